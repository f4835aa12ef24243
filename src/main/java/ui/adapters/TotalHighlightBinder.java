/*
 * Binds the payment history rows. On each bind it reads the column index that
 * PaymentHistoryAdapter stored in the shared IntRef and colors that cell with the highlight color.
 * It also sets a click handler that looks up the row's item and passes it to the adapter's
 * listener.
 */
package ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;
import app.pellatra.PellaTraListener;

/* Highlights the "total_object" column and reports a tap on it to the payment detail listener. */
final class TotalHighlightBinder extends Lambda implements Function3 {

    /**
     * Read at every bind rather than copied, so it reflects the index the adapter computed.
     */
    final IntRef indexRef;
    final FixTableLayout layout;
    final PaymentHistoryAdapter adapter;

    TotalHighlightBinder(IntRef indexRef, FixTableLayout layout,
                         PaymentHistoryAdapter adapter) {
        super(3);
        this.indexRef = indexRef;
        this.layout = layout;
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The base table calls this with the row position and that row's text and image view
        // lists.
        styleTotalCell(((Number) obj).intValue(),
                (ArrayList) obj2, (ArrayList) obj3);
        return Unit.INSTANCE;
    }

    public final void styleTotalCell(int itemIndex, ArrayList<TextView> textViews,
                                     ArrayList<ImageView> imageViews) {
        Intrinsics.checkNotNullParameter(textViews, "textViews");
        Intrinsics.checkNotNullParameter(imageViews, "$noName_2");
        // Throws if the stored index is not below the row's text view count.
        Object obj = textViews.get(indexRef.element);
        Intrinsics.checkNotNullExpressionValue(obj, "textViews[indexObject]");
        TextView totalCell = (TextView) obj;
        totalCell.setTextColor(ContextCompat.getColor(
                layout.getContext(), R.color.color_highlight));
        totalCell.setOnClickListener(v -> onDetailClick(adapter, itemIndex, v));
    }

    /**
     * Looks the item up by position when tapped; with no listener set, the tap does nothing.
     */
    private static void onDetailClick(PaymentHistoryAdapter adapter, int i, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        PellaTraListener callback = adapter.getCallback();
        if (callback != null) {
            callback.onShowObjects(adapter.getItem(i));
        }
    }
}
