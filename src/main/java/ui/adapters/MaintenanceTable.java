/*
 * Shows maintenance records in a fixed report table. The title binder gives every column title the
 * theme font colour. The row binder fills column 3 with whether the vehicle is in or out of
 * maintenance, and it touches no other cell.
 */
package ui.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import titles.TitleItem;

import table.ReportTableAdapter;

import welratec.trakzee.models.MaintenanceDetailItem;

public final class MaintenanceTable extends ReportTableAdapter<MaintenanceDetailItem> {
    private final Context context;
    public MaintenanceTable(@NotNull FixTableLayout tableLayout, @NotNull ArrayList<TitleItem> mTitle, @NotNull ArrayList<TitleItem> alBottomText, @NotNull String cornerText) {
        super(tableLayout, mTitle, alBottomText, cornerText);
        Intrinsics.checkNotNullParameter(tableLayout, "tableLayout");
        Intrinsics.checkNotNullParameter(mTitle, "mTitle");
        Intrinsics.checkNotNullParameter(alBottomText, "alBottomText");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        context = tableLayout.getContext();
        super.setTitleViewBinder((rowIndex, textView, imageView, imageViewDropdown) -> {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorThemeFont));
            return Unit.INSTANCE;
        });
        super.setRowBinder((rowIndex, textViewList, imageViewList) -> {
            MaintenanceDetailItem item = getItem(rowIndex);
            // Column 3 is taken as the status column. Its text is chosen from the item's boolean
            // as fixed English strings, not from resources.
            TextView textView  = textViewList.get(3);
            textView.setText(
                    item.isVehicleInMaintenance() ? "Vehicle In Maintenance" :"Vehicle Out of Maintenance"
            );
            return Unit.INSTANCE;
        });
    }
}
