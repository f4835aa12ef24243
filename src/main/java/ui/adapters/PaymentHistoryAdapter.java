/*
 * Builds a payment history table and finds the column whose title key is "total_object" once, at
 * construction. It hands that index through a shared IntRef to a TotalHighlightBinder, which
 * styles that cell on every row and calls the listener exposed by getCallback.
 */
package ui.adapters;

import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import app.pellatra.PellaTraListener;
import titles.TitleItem;
import table.ReportTableAdapter;
import welratec.trakzee.models.PaymentHistoryItem;

public final class PaymentHistoryAdapter extends ReportTableAdapter<PaymentHistoryItem> {

    private final PellaTraListener callback;

    public PaymentHistoryAdapter(FixTableLayout fixTableLayout,
                                 ArrayList<TitleItem> titles,
                                 ArrayList<TitleItem> bottomText,
                                 String cornerText,
                                 PellaTraListener listener) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.callback = listener;

        // Column index of the "total_object" title
        IntRef objectIndex = new IntRef();
        {
            int index = 0;
            for (Object it : titles) {
                // index turns negative only after int overflow, which the Kotlin helper reports by
                // throwing.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                index++;
                if (Intrinsics.areEqual(((TitleItem) it).getKey(), "total_object")) {
                    // index was already incremented, so the third title gives 3 - 1 = 2. A later
                    // duplicate key overwrites an earlier match, and with no match the element
                    // stays 0.
                    objectIndex.element = index - 1;
                }
            }
        }

        setRowBinder(new TotalHighlightBinder(objectIndex, fixTableLayout, this));
    }

    public final PellaTraListener getCallback() {
        return callback;
    }
}
