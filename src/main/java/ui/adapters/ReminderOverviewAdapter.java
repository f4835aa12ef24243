/*
 * Builds a reminder overview table with an empty bottom row list. Each bound row colors column 1
 * with the highlight color and sends a tap on it to the listener with that row's item.
 */
package ui.adapters;

import android.content.Context;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;
import java.util.ArrayList;
import kotlin.Unit;
import titles.TitleItem;
import table.ReportTableAdapter;
import welratec.trakzee.models.ReminderOverviewItem;

public final class ReminderOverviewAdapter extends ReportTableAdapter<ReminderOverviewItem> {

    private final ReminderClickListener clickListener;
    private final Context appContext;

    public interface ReminderClickListener {
        void onReminderClick(ReminderOverviewItem item);
    }

    public ReminderOverviewAdapter(
            FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titles,
            String cornerText,
            ReminderClickListener listener) {
        super(fixTableLayout, titles, new ArrayList<>(), cornerText);
        this.clickListener = listener;
        // Holds the table layout's context, used while binding to resolve the highlight color.
        this.appContext = fixTableLayout.getContext();

        setRowBinder((position, textViews, imageViews) -> {
            final ReminderOverviewItem item = getItem(position);
            TextView nameText = textViews.get(1);
            nameText.setTextColor(
                    ContextCompat.getColor(
                            appContext,
                            R.color.color_highlight));
            // The listener is called without a null check, so it must be non-null before a name
            // cell is tapped; the item passed is the one captured at bind time.
            nameText.setOnClickListener(v -> clickListener.onReminderClick(item));
            return Unit.INSTANCE;
        });
    }
}
