/*
 * Binds each row of a fixed report table of AddObjectOverview items, turning text cell 9 into a
 * KYC status label that can also be tapped. The constructor keeps the layout's context, the
 * SessionManager instance and a listener that may be null, then registers a RowBinder through
 * setRowBinder. When KYC is enabled in the session settings, the binder reads the row's item, sets
 * the status text and colour, and either attaches a click that sends the item to the listener or
 * removes the cell's click listener. When KYC is disabled, the binder leaves the row alone.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import welratec.trakzee.models.AddObjectOverview;

import table.ReportTableAdapter;
import utils.SessionManager;

import titles.TitleItem;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class AddObjectOverviewTableAdapter extends ReportTableAdapter<AddObjectOverview> {
    private final Context context;
    private final SessionManager settings;
    /**
     * Not null-checked in the constructor: a null listener is allowed, and clicks are then ignored
     * in RowBinder.onItemClick.
     */
    private final AddObjectOverviewTableAdapter.OnOverviewClickListener listener;

    public AddObjectOverviewTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titles, ArrayList<TitleItem> bottomText, String cornerText, AddObjectOverviewTableAdapter.OnOverviewClickListener onOverviewClickListener) {
        super(fixTableLayout, titles, bottomText, cornerText);

        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        this.listener = onOverviewClickListener;
        // Read again on every bind, so a change to the KYC setting shows on the next bind without
        // rebuilding the adapter.
        this.settings = SessionManager.getInstance(fixTableLayout.getContext());
        this.context = fixTableLayout.getContext();

        // Extends Lambda with arity 3 and implements Function3, so it can be passed wherever a
        // three-argument Kotlin function is taken; invoke forwards to bind.
        final class RowBinder extends Lambda<Unit> implements Function3<Integer, List<? extends TextView>, List<? extends ImageView>, Unit> {
            RowBinder() {
                super(3);
            }

            /**
             * Receives the adapter and item explicitly rather than capturing them, and forwards
             * the item only when a listener was given.
             */
            private static final void onItemClick(AddObjectOverviewTableAdapter adapter, AddObjectOverview overviewItem, View it) {
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(overviewItem, "$item");
                OnOverviewClickListener l = adapter.listener;
                if (l != null) {
                    l.onItemClick(overviewItem);
                }
            }

            /**
             * The image view list is checked for null but otherwise unused; only text cell 9 is
             * changed.
             */
            public final void bind(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "$noName_2");
                // With KYC off, the return comes before the text, colour and click listener are
                // touched, so cell 9 keeps whatever it already shows.
                if (!settings.isKycEnabled()) {
                    return;
                }
                final AddObjectOverview overviewItem = (AddObjectOverview) AddObjectOverviewTableAdapter.this.getItem(position);
                // The row must have at least ten text views, or get(9) throws
                // IndexOutOfBoundsException.
                TextView tvKycStatus = textViews.get(9);
                Intrinsics.checkNotNullExpressionValue(tvKycStatus, "textViews[9]");
                // Only a verified KYC status leaves the cell without a click action
                boolean canCallKyc = true;
                // A status outside 0 to 3 matches no case: the text is not changed, canCallKyc
                // stays true, and the cell still gets a click listener; for example, status 5
                // keeps the old text but forwards taps.
                switch(overviewItem.getKycStatus()) {
                    case 0:
                        tvKycStatus.setText(context.getString(R.string.pending));
                        tvKycStatus.setTextColor(ContextCompat.getColor(context, R.color.color_highlight));
                        canCallKyc = true;
                        break;
                    case 1:
                        tvKycStatus.setText(context.getString(R.string.inprocess));
                        tvKycStatus.setTextColor(ContextCompat.getColor(context, R.color.color_highlight));
                        canCallKyc = true;
                        break;
                    case 2:
                        // Verified sets no colour, so the cell keeps the colour it already had.
                        tvKycStatus.setText(context.getString(R.string.verified));
                        canCallKyc = false;
                        break;
                    case 3:
                        tvKycStatus.setText(context.getString(R.string.rejected));
                        tvKycStatus.setTextColor(ContextCompat.getColor(context, R.color.color_highlight));
                        canCallKyc = true;
                        break;
                }
                if (canCallKyc) {
                    tvKycStatus.setOnClickListener(view -> {
                        onItemClick(AddObjectOverviewTableAdapter.this, overviewItem, view);
                    });
                } else {
                    // Passing null replaces any listener the view already holds, so a verified row
                    // cannot reach the callback.
                    tvKycStatus.setOnClickListener((View.OnClickListener) null);

                }
            }

            @Override
            public Unit invoke(Integer o, List<? extends TextView> o2, List<? extends ImageView> o3) {
                // The lists are cast to ArrayList, so a List of another class passed in throws
                // ClassCastException; a null position throws when unboxed.
                bind(o, (ArrayList<TextView>) o2, (ArrayList<ImageView>) o3);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }

    /**
     * Called with the row's item when a non-verified KYC cell is tapped.
     */
    public interface OnOverviewClickListener {
        void onItemClick(AddObjectOverview addObjectOverview);
    }
}
