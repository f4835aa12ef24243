/*
 * Shows scheduled commands in a fixed report table through a row binder installed in the
 * constructor. For every row, the binder puts a history icon in column 5 and sizes it to a 20 dp
 * height. A tap on that icon hands the row's item to the ScheduleCommandListener.
 */
package ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import kotlin.Unit;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.ScheduleCommandItem;

public final class ScheduleCommandAdapter extends ReportTableAdapter<ScheduleCommandItem> {

    private final Context context;
    private final ScheduleCommandListener listener;

    public interface ScheduleCommandListener {
        void sendCommand(ScheduleCommandItem item);
    }

    public ScheduleCommandAdapter(
        FixTableLayout fixTableLayout,
        ArrayList<TitleItem> titles,
        ArrayList<TitleItem> bottomText,
        String cornerText,
        ScheduleCommandListener listener
    ) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.listener = listener;
        Context context = fixTableLayout.getContext();
        this.context = context;

        // The command cell is fixed at index 5, so the titles must provide at least six columns.
        // Only the icon's height is set here; its width keeps its layout value.
        setRowBinder(
                (position, textViews, imageViews) -> {

                    ScheduleCommandItem item = getItem(position);

                    TextView tvCommand = textViews.get(5);
                    ImageView ivCommand = imageViews.get(5);
                    setCellIcon(R.drawable.ic_history, ivCommand, tvCommand);

                    ivCommand.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                    ivCommand.requestLayout();

                    // The listener captures the item for this position, so each bind rewires the
                    // icon to its current row.
                    ivCommand.setOnClickListener(view -> {
                        listener.sendCommand(item);
                    });

                    return Unit.INSTANCE;
                }
        );
    }
}
