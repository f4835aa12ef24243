/*
 * Adapts temperature detail summary rows to a fixed report table. Its row binder fills the AC and
 * ignition columns from IdleIconFactory status data through the inherited bindStatusView.
 */
package ui.adapters;

import kotlin.Unit;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import welratec.trakzee.models.MasterTemperatureDetailSummaryItem;

import table.ReportTableAdapter;
import utils.IdleIconFactory;
import titles.TitleItem;

public final class TemperatureTableAdapter extends ReportTableAdapter<MasterTemperatureDetailSummaryItem> {
    private final IdleIconFactory statusFormatter;

    public TemperatureTableAdapter(@NonNull FixTableLayout fixTableLayout, @NonNull ArrayList<TitleItem> titles, @NonNull ArrayList<TitleItem> bottomText, @NonNull String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);
        this.statusFormatter = new IdleIconFactory(fixTableLayout.getContext());

        // Columns 2 and 3 are fixed by index, so each row needs at least four text views and four
        // image views, and the titles must place AC and ignition there.
        setRowBinder((position, textViews, imageViews) -> {
            MasterTemperatureDetailSummaryItem item = getItem(position);
            TextView acTextView = textViews.get(2);
            TextView ignitionTextView = textViews.get(3);
            ImageView acImageView = imageViews.get(2);
            ImageView ignitionImageView = imageViews.get(3);
            // The first argument selects which kind of status getStatusData interprets.
            bindStatusView(statusFormatter.getStatusData("ac", item.getAcStatus()), acImageView, acTextView);
            bindStatusView(statusFormatter.getStatusData("ignition", item.getIgnitionStatus()), ignitionImageView, ignitionTextView);
            return Unit.INSTANCE;
        });
    }
}
