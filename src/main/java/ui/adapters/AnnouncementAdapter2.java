/*
 * Fills each row of an announcement report table with clickable cells. Column 0 is blue text that
 * runs the title callback, and column 1 is a view icon that runs the view callback. Column 6 is a
 * 14 dp user icon that calls the constructor's listener. Column 7 gets an edit icon only when the
 * item's schedule type is not 0. Each tap reads the current callback through its getter, so a
 * setter call after binding still takes effect.
 */
package ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import titles.TitleItem;
import table.ReportTableAdapter;
import welratec.trakzee.models.AnnouncementOverViewItem;

@SuppressLint("ResourceAsColor")
public final class AnnouncementAdapter2 extends ReportTableAdapter<AnnouncementOverViewItem> {

    /**
     * Called on each tap of the column 6 icon without a null check, so it must be non-null before
     * any such tap.
     */
    private final AnnouncementActionListener listener;
    private final Context context;
    /**
     * The three callback fields stay null until set; a null callback makes the matching tap do
     * nothing.
     */
    private Function1<? super AnnouncementOverViewItem, Unit> titleCallback;
    private Function1<? super AnnouncementOverViewItem, Unit> viewCallback;
    private Function1<? super AnnouncementOverViewItem, Unit> editCallback;

    public interface AnnouncementActionListener {
        void onAnnouncementAction(AnnouncementOverViewItem item);
    }

    /**
     * The row binder reads index 7 of each row's text and image view lists, so every row must hold
     * at least eight of each.
     */
    public AnnouncementAdapter2(FixTableLayout fixTableLayout,
                               ArrayList<TitleItem> titles,
                               ArrayList<TitleItem> bottomText,
                               String cornerText,
                               AnnouncementActionListener listener) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.listener = listener;

        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;

        setRowBinder((position, textViews, imageViews) -> {
            // Captured once per bind, so every handler set below reports the item that was at this
            // position when the row was bound.
            final AnnouncementOverViewItem item = getItem(position);

            TextView actionText = textViews.get(6);
            ImageView actionIcon = imageViews.get(6);
            // The width is 14 dp, for example 42 px at
            // density 3.0.
            actionIcon.getLayoutParams().width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14.0f,
                    context.getResources().getDisplayMetrics());
            // Setting the same params again makes the view apply the width that was changed in
            // place above.
            actionIcon.setLayoutParams(actionIcon.getLayoutParams());
            setCellIcon(R.drawable.ic_user, actionIcon, actionText);
            actionIcon.setOnClickListener(v -> listener.onAnnouncementAction(item));

            TextView titleText = textViews.get(0);
            titleText.setOnClickListener(v -> {
                // Read at click time, so a title callback set after the row was bound still
                // applies.
                Function1<AnnouncementOverViewItem, Unit> callback = getTitleCallback();
                if (callback != null) {
                    callback.invoke(item);
                }
            });
            titleText.setTextColor(Color.parseColor("#0079ff"));

            TextView viewText = textViews.get(1);
            ImageView viewIcon = imageViews.get(1);
            setCellIcon(R.drawable.ic_view_announcement, viewIcon, viewText);
            viewIcon.setOnClickListener(v -> {
                Function1<AnnouncementOverViewItem, Unit> callback = getViewCallback();
                if (callback != null) {
                    callback.invoke(item);
                }
            });

            TextView editText = textViews.get(7);
            ImageView editIcon = imageViews.get(7);
            // With schedule type 0, no edit icon or click handler is set, and the cell shows "--"
            // instead.
            if (item.getScheduleType() != 0) {
                setCellIcon(R.drawable.ic_edit, editIcon, editText);
                editIcon.setOnClickListener(v -> {
                    Function1<AnnouncementOverViewItem, Unit> callback = getEditCallback();
                    if (callback != null) {
                        callback.invoke(item);
                    }
                });
            } else {
                editText.setText("--");
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The getters cast the wildcard field types back to the exact item type; the stored functions
     * accept any supertype of the item, so invoking them with an item works.
     */
    public final Function1<AnnouncementOverViewItem, Unit> getEditCallback() {
        return (Function1<AnnouncementOverViewItem, Unit>) editCallback;
    }

    public final Function1<AnnouncementOverViewItem, Unit> getTitleCallback() {
        return (Function1<AnnouncementOverViewItem, Unit>) titleCallback;
    }

    public final Function1<AnnouncementOverViewItem, Unit> getViewCallback() {
        return (Function1<AnnouncementOverViewItem, Unit>) viewCallback;
    }

    public final void setEditCallback(Function1<? super AnnouncementOverViewItem, Unit> callback) {
        editCallback = ((Function1<? super AnnouncementOverViewItem, Unit>) callback);
    }

    public final void setViewCallback(Function1<? super AnnouncementOverViewItem, Unit> callback) {
        viewCallback = ((Function1<? super AnnouncementOverViewItem, Unit>) callback);
    }

    public final void setTitleCallback(Function1<? super AnnouncementOverViewItem, Unit> callback) {
        titleCallback = ((Function1<? super AnnouncementOverViewItem, Unit>) callback);
    }
}
