/*
 * Builds the eco-driving summary table on top of ReportTableAdapter. It finds which title columns
 * hold the rating and the total violation count, then installs EcoDrivingCellRenderer to style
 * those columns and send violation clicks to the given listener.
 */
package ui.adapters;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import listeners.ViolationClickListener;

import welratec.trakzee.models.EcoDrivingSummaryItem;

import table.ReportTableAdapter;

import titles.TitleItem;

/**
 * Displays eco-driving summary rows with star rating and a clickable total-violation column.
 */
public final class EcoDrivingTableAdapter extends ReportTableAdapter<EcoDrivingSummaryItem.EcoDrivingSummary> {

    private final ViolationClickListener listener;

    public EcoDrivingTableAdapter(
            FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titles,
            ArrayList<TitleItem> bottomText,
            String cornerText,
            ViolationClickListener listener
    ) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.listener = listener;

        final IntRef indexRating = new IntRef();
        final IntRef indexViolations = new IntRef();
        int index = 0;
        // The index is raised before the key check, so index - 1 is the zero-based column. For
        // titles date, rating, total_violation the results are 1 and 2. A missing key leaves its
        // IntRef at 0, and a repeated key keeps the last match.
        for (TitleItem item : titles) {
            index++;
            if (Intrinsics.areEqual(item.getKey(), "rating")) {
                indexRating.element = index - 1;
            }
            if (Intrinsics.areEqual(item.getKey(), "total_violation")) {
                indexViolations.element = index - 1;
            }
        }

        setRowBinder(new EcoDrivingCellRenderer(indexRating, this, fixTableLayout, indexViolations));
    }

    /**
     * May return null, since the constructor stores the listener without a check; the renderer
     * tests for null before use.
     */
    public final ViolationClickListener getListener() {
        return listener;
    }
}
