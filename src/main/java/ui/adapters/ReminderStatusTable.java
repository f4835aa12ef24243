/*
 * Shows reminder status rows in a report table with no bottom text. The constructor scans the
 * column titles once for the key "ack_reminder" and keeps its index. The row binder uses that
 * index to find the acknowledgement cell, highlights it and makes it clickable when it holds a
 * value. Column 0 always gets the theme font colour.
 */
package ui.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import org.jetbrains.annotations.NotNull;

import titles.TitleItem;

import table.ReportTableAdapter;

import welratec.trakzee.models.ReminderStatusReportItem;

public final class ReminderStatusTable extends ReportTableAdapter<ReminderStatusReportItem> {
    private final ReminderActionListener listener;
    private final Context context;

    public ReminderStatusTable(@NotNull FixTableLayout fixTableLayout, @NotNull ArrayList<TitleItem> titles, @NotNull String cornerText, @NotNull ReminderActionListener listener) {
        super(fixTableLayout, titles, new ArrayList<>(), cornerText);
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titles, "titles");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        context = fixTableLayout.getContext();
        // The index is held in an IntRef so the row lambda can read it. If no title has the key it
        // stays 0, so the acknowledgement styling lands on column 0. With duplicate keys, the last
        // match wins.
        IntRef indexAck = new IntRef();
        int index = 0;
        for (Object element : titles) {
            // Stops with an error if the counter wraps past Integer.MAX_VALUE and turns negative.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            TitleItem item = (TitleItem) element;
            if (Intrinsics.areEqual(item.getKey(), "ack_reminder")) {
                indexAck.element = index;
            }
            index++;
        }
        setRowBinder((rowIndex, textViewList, imageViewList) -> {
            ReminderStatusReportItem item = getItem(rowIndex);
            TextView imei = (TextView) textViewList.get(0);
            imei.setTextColor(ContextCompat.getColor(context, R.color.colorThemeFont));
            TextView ackView = (TextView) textViewList.get(indexAck.element);
            // A value counts as present only if it is neither "--" nor empty. Then it gets the
            // highlight colour, and a tap calls the listener with this row's item.
            if (!Intrinsics.areEqual(item.getAckReminder(), "--") && !item.getAckReminder().isEmpty()) {
                ackView.setTextColor(ContextCompat.getColor(context, R.color.color_highlight));
                ackView.setOnClickListener(v -> listener.onReminderAcknowledged(item));
            } else {
                // A cell without a value gets the normal font colour instead of the highlight.
                ackView.setTextColor(ContextCompat.getColor(context, R.color.colorThemeFont));
            }
            return Unit.INSTANCE;
        });
    }

    public interface ReminderActionListener {
        void onReminderAcknowledged(@NotNull ReminderStatusReportItem item);
    }
}
