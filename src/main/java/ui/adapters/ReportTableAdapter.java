/*
 * The constructor finds the column whose title key is "comment", then installs a row renderer. For
 * each row, the renderer gets the row index and that row's cell views, looks up the row's event
 * and puts a 20dp comment icon in that column. Events not coloured "red" also get a tint, and
 * tapping the icon passes the event to the listener, if one is set.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import welratec.trakzee.models.ADASDetailModel.AdasEventDetail;


import titles.TitleItem;

import kotlin.jvm.functions.Function3;

/**
 * Report table for ADAS event rows. A cell renderer puts a clickable comment icon in the
 * "comment" column, and a click hands that row's entry to the listener.
 */
public final class ReportTableAdapter extends table.ReportTableAdapter<AdasEventDetail> {
    private final Context context;
    private final CommentClickListener listener;

    public ReportTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText, CommentClickListener listener) {
        super(fixTableLayout, titles, bottomText, cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        // This is the only constructor argument that may be null. With no listener, icon taps do
        // nothing.
        this.listener = listener;
        Context context = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fixTableLayout.context");
        this.context = context;
        // index of the "comment" column
        final IntRef intRef = new IntRef();
        int i = 0;
        // If several titles have the key "comment", the last one wins. If none has it, the index
        // stays 0 and the icon goes into the first column.
        for (Object obj : titles) {
            int i2 = i + 1;
            // Kotlin's guard for indexed loops; the index can only go negative after more than
            // Integer.MAX_VALUE titles.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (Intrinsics.areEqual(((TitleItem) obj).getKey(), "comment")) {
                intRef.element = i;
            }
            i = i2;
        }
        // A local class, so it can read the column index holder and the enclosing adapter.
        final class CommentCellRenderer extends Lambda<Unit> implements Function3<Integer, ArrayList<TextView>, ArrayList<ImageView>, Unit> {
            CommentCellRenderer() {
                super(3);
            }

            private static void onCommentIconClick(ReportTableAdapter this$0, AdasEventDetail item, View view) {
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                CommentClickListener listener2 = this$0.listener;
                if (listener2 != null) {
                    listener2.onCommentClick(item);
                }
            }

            /**
             * i3 is the row index used for getItem. Both view lists are indexed by column, so each
             * must have an entry at the comment column index.
             */
            public final void render(int i3, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                final AdasEventDetail item = ReportTableAdapter.this.getItem(i3);
                ImageView imageView = imageViews.get(intRef.element);
                Intrinsics.checkNotNullExpressionValue(imageView, "imageViews[comment]");
                ImageView imageView2 = imageView;
                TextView textView = textViews.get(intRef.element);
                Intrinsics.checkNotNullExpressionValue(textView, "textViews[comment]");
                TextView textView2 = textView;
                // Both branches set the same icon. A colour of null, or anything other than "red",
                // also takes the tint branch.
                if (Intrinsics.areEqual(item.getColor(), "red")) {
                    ReportTableAdapter.this.setCellIcon(R.drawable.ic_comment, imageView2, textView2);
                } else {
                    ReportTableAdapter.this.setCellIcon(R.drawable.ic_comment, imageView2, textView2);
                    imageView2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ReportTableAdapter.this.context, R.color.report_start_text_color)));
                }
                // 20dp becomes, for example, 40 px at
                // density 2.0; the cast truncates any fraction.
                imageView2.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 20, ReportTableAdapter.this.context.getResources().getDisplayMetrics());
                imageView2.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 20, ReportTableAdapter.this.context.getResources().getDisplayMetrics());
                // Needed so the new 20dp width and height take effect.
                imageView2.requestLayout();
                final ReportTableAdapter reportTableAdapter = ReportTableAdapter.this;
                // The lambda captures this row's event, so a tap reports the event that was bound
                // last.
                imageView2.setOnClickListener(view -> onCommentIconClick(reportTableAdapter, item, view));
            }

            @Override // kotlin.jvm.functions.Function3
            public Unit invoke(Integer num, ArrayList<TextView> arrayList, ArrayList<ImageView> arrayList2) {
                render(num.intValue(), arrayList, arrayList2);
                return Unit.INSTANCE;
            }
        }
        // Installs the renderer as the row binder of the table adapter base class.
        setRowBinder((Function3) new CommentCellRenderer());
    }

    /**
     * Called with the event of the row whose comment icon was tapped.
     */
    public interface CommentClickListener {
        void onCommentClick(AdasEventDetail adasDmsEntry);
    }
}
