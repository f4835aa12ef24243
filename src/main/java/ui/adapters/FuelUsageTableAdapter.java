/*
 * Feeds fuel usage detail items into a fixed report table through ReportTableAdapter. The
 * constructor passes the titles, bottom texts and corner text to the base class, keeps the table's
 * context, and registers a row binder. For each row, the binder fills slot 11 with a path icon
 * when the item has one, or with "--" otherwise. Tapping that slot's image hands the row's item to
 * the optional FuelUsageItemListener.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import welratec.trakzee.models.FuelUsageDetailItem;

import table.ReportTableAdapter;
import utils.SessionManager;

import kotlin.jvm.functions.Function3;

import titles.TitleItem;

import kotlin.Unit;

public final class FuelUsageTableAdapter extends ReportTableAdapter<FuelUsageDetailItem> {
    /**
     * May be null; the constructor does not check it, and onShowPathClick skips the call when it
     * is null.
     */
    private final FuelUsageItemListener listener;
    private final Context context;

    public interface FuelUsageItemListener {
        void onItemClick(FuelUsageDetailItem item);
    }

    public FuelUsageTableAdapter(FixTableLayout fixTableLayout,
                                 ArrayList<TitleItem> titles,
                                 ArrayList<TitleItem> bottomText, String cornerText,
                                 final FuelUsageItemListener listener) {
        super(fixTableLayout, titles, bottomText, cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(bottomText, "bottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        this.listener = listener;
        Context tableContext = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(tableContext, "fixTableLayout.context");
        SessionManager.getInstance(tableContext);
        Context adapterContext = fixTableLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(adapterContext, "fixTableLayout.context");
        // The table's context supplies the display metrics used to size the path icon.
        this.context = adapterContext;

        // Called by the base adapter with a row position and that row's text and image views; both
        // lists need at least 12 entries because slot 11 is read directly.
        final class CellBinder extends Lambda implements Function3 {
            CellBinder() {
                super(3);
            }

            @Override
            public Object invoke(Object num, Object arrayList, Object arrayList2) {
                bindCell(((Number) num).intValue(), (ArrayList) arrayList, (ArrayList) arrayList2);
                return Unit.INSTANCE;
            }

            public final void bindCell(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                Intrinsics.checkNotNullParameter(textViews, "textViews");
                Intrinsics.checkNotNullParameter(imageViews, "imageViews");
                // The item is captured here for use by the click handler set below.
                final FuelUsageDetailItem item = FuelUsageTableAdapter.this.getItem(position);
                View view = imageViews.get(11);
                Intrinsics.checkNotNullExpressionValue(view, "imageViews[11]");
                ImageView ivImage = (ImageView) view;
                View view2 = textViews.get(11);
                Intrinsics.checkNotNullExpressionValue(view2, "textViews[11]");
                TextView tvDate = (TextView) view2;
                if (item.isShowPath()) {
                    FuelUsageTableAdapter.this.setCellIcon(com.marutigpsindia.marutigpstrack.R.drawable.ic_draw_path, ivImage, tvDate);
                    // This is 20dp. At density 2.0 that gives 40px,
                    // truncated to an int.
                    ivImage.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, FuelUsageTableAdapter.this.context.getResources().getDisplayMetrics());
                    ivImage.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, FuelUsageTableAdapter.this.context.getResources().getDisplayMetrics());
                    // Requested so that the changed height and width take effect.
                    ivImage.requestLayout();
                } else {
                    tvDate.setText("--");
                }
                // The click handler is set in both branches, so tapping the image still reports
                // the item when isShowPath is false.
                ivImage.setOnClickListener(clicked -> onShowPathClick(FuelUsageTableAdapter.this, item, clicked));
            }
        }
        // Registers the binder with the base adapter, which decides when rows are filled.
        setRowBinder(new CellBinder());
    }

    private static void onShowPathClick(FuelUsageTableAdapter fuelUsageTableAdapter, FuelUsageDetailItem fuelUsageDetailItem, View view) {
        Intrinsics.checkNotNullParameter(fuelUsageTableAdapter, "this$0");
        Intrinsics.checkNotNullParameter(fuelUsageDetailItem, "$item");
        FuelUsageItemListener listener = fuelUsageTableAdapter.listener;
        if (listener != null) {
            listener.onItemClick(fuelUsageDetailItem);
        }
    }
}
