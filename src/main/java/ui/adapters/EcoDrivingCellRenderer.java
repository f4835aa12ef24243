/*
 * Fills two cells of an eco-driving report row each time the table binds it. The rating column
 * becomes a string of star characters. The violations column becomes highlighted text that, when
 * tapped, passes the row's item to the adapter's ViolationClickListener. The column positions come
 * from IntRef holders that EcoDrivingTableAdapter fills from its title keys before it hands this
 * renderer to setRowBinder.
 */
package ui.adapters;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import listeners.ViolationClickListener;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

final class EcoDrivingCellRenderer extends Lambda implements Function3 {
    final IntRef
            ratingIndex;
    final EcoDrivingTableAdapter
            table;
    final FixTableLayout
            layout;
    final IntRef
            violationIndex;

    EcoDrivingCellRenderer(IntRef
                                   ratingIndex, EcoDrivingTableAdapter
                                   table, FixTableLayout layout, IntRef
                                   violationIndex) {
        super(3);
        this.ratingIndex = ratingIndex;
        this.table = table;
        this.layout = layout;
        this.violationIndex = violationIndex;
    }

    /**
     * Looks up the listener at click time and does nothing when the adapter was built without one.
     */
    private static final void onViolationsClick(EcoDrivingTableAdapter adapter, int row, View view) {
        if (adapter.getListener() != null) {
            ViolationClickListener listener = adapter.getListener();
            Intrinsics.checkNotNull(listener);
            listener.onViolationClick(adapter.getItem(row));
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        bindCells(((Number) obj).intValue(), (ArrayList) obj2, (ArrayList) obj3);
        return Unit.INSTANCE;
    }

    public final void bindCells(final int row, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
        Intrinsics.checkNotNullParameter(textViews, "textViews");
        Intrinsics.checkNotNullParameter(imageViews, "$noName_2");
        // If no title had the "rating" key, the IntRef is still 0, so the first column is used.
        Object obj = textViews.get(this.ratingIndex.element);
        Intrinsics.checkNotNullExpressionValue(obj, "textViews[indexRating]");
        TextView textViewRating = (TextView) obj;
        int rating = this.table.getItem(row).getRating();
        String ratingStars = "";
        int count = 0;
        // Adds the star string once per rating point, so a rating of 3 gives three stars and a
        // rating of 0 or below leaves the cell empty.
        while (count < rating) {
            count++;
            ratingStars = Intrinsics.stringPlus(ratingStars, this.layout.getContext().getString(R.string.rating_star));
        }
        textViewRating.setText(ratingStars);
        textViewRating.setTextColor(ContextCompat.getColor(this.layout.getContext(), R.color.colorEcoDrivingRating));
        Object obj2 = textViews.get(this.violationIndex.element);
        Intrinsics.checkNotNullExpressionValue(obj2, "textViews[indexViolations]");
        TextView textViewViolations = (TextView) obj2;
        textViewViolations.setTextColor(ContextCompat.getColor(this.layout.getContext(), R.color.color_highlight));
        // A new listener is set on every bind and captures this row's index, so a reused text view
        // reports the row it shows now.
        textViewViolations.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onViolationsClick(table, row, it);
            }
        });
    }
}
