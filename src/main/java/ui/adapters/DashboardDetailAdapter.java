/*
 * Shows dashboard vehicle rows in a fixed report table by installing one row binder on the
 * ReportTableAdapter base in the constructor. For each row the binder finds each status column by
 * its title key, then sets icons from the IdleIconFactory for ignition, power, AC, GPS and vehicle
 * status. It also formats the battery text and turns the location cell into a link to the map
 * screen. Rows that are expired, suspended or in private mode are left as the base adapter renders
 * them. The context, session and icon factory are created once and shared by every row bind.
 */
package ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import kotlin.Unit;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.DashboardDetailItem;
import welratec.trakzee.reports.objectstatus.ObjectStatusMapActivity;

import utils.IdleIconFactory;
import utils.SessionManager;

public final class DashboardDetailAdapter extends ReportTableAdapter<DashboardDetailItem> {

    private final Context context;
    /**
     * Singleton session store for this context; the binder uses it only to clear the stored
     * location after opening the map screen.
     */
    private final SessionManager locationHelper;
    /**
     * Maps a status kind and value, or a vehicle type and status, to the drawable shown in a cell.
     */
    private final IdleIconFactory iconProvider;

    public DashboardDetailAdapter(
        FixTableLayout tableLayout,
        ArrayList<TitleItem> mTitle,
        ArrayList<TitleItem> alBottomText,
        String cornerText
    ) {
        super(tableLayout, mTitle, alBottomText, cornerText);

        Context context = tableLayout.getContext();
        iconProvider = new IdleIconFactory(context);
        this.context = tableLayout.getContext();
        locationHelper = SessionManager.getInstance(tableLayout.getContext());

        try {

            // The try covers only registering the binder; the lambda body runs later, each time a
            // row is bound.
            setRowBinder(
                    (position, textViews, imageViews) -> {

                        int userType = welratec.trakzee.extra.AttachmentHolder.currentAppId();
                        // AC icon is not shown for this user type
                        boolean hideAC = userType == 48;

                        // Each index starts at 0, so a key missing from the titles makes that
                        // field use the first column's views. If a key appears twice, the later
                        // column wins.
                        int indexIGN = 0;
                        int indexPower = 0;
                        int indexGPS = 0;
                        int indexBattery = 0;
                        int indexAC = 0;
                        int indexStatus = 0;
                        int indexLocation = 0;
                        int index = 0;

                        // Column positions follow the order of mTitle. For example, titles [name,
                        // status, location] give indexStatus 1 and indexLocation 2.
                        for (TitleItem titleItem : mTitle) {

                            if ("ignition_status".equals(titleItem.getKey())) {
                                indexIGN = index;
                            }

                            if ("power_status".equals(titleItem.getKey())) {
                                indexPower = index;
                            }

                            if ("gps_status".equals(titleItem.getKey())) {
                                indexGPS = index;
                            }

                            if ("ac".equals(titleItem.getKey())) {
                                indexAC = index;
                            }

                            if ("status".equals(titleItem.getKey())) {
                                indexStatus = index;
                            }

                            if ("battery_percentage".equals(titleItem.getKey())) {
                                indexBattery = index;
                            }

                            if ("location".equals(titleItem.getKey())) {
                                indexLocation = index;
                            }

                            index++;
                        }

                        DashboardDetailItem item = getItem(position);

                        // Returning here skips every icon, battery and location update for this
                        // row.
                        if (item.isExpire() || item.isVehicleSuspend() || item.isPrivateMode()) {
                            return Unit.INSTANCE;
                        }

                        TextView tvIGN = textViews.get(indexIGN);
                        TextView tvPower = textViews.get(indexPower);
                        TextView tvAc = textViews.get(indexAC);
                        TextView tvGps = textViews.get(indexGPS);
                        TextView tvStatus = textViews.get(indexStatus);
                        TextView tvBattery = textViews.get(indexBattery);
                        ImageView ivIGN = imageViews.get(indexIGN);
                        ImageView ivPower = imageViews.get(indexPower);
                        ImageView ivAC = imageViews.get(indexAC);
                        ImageView ivGPS = imageViews.get(indexGPS);
                        ImageView ivStatus = imageViews.get(indexStatus);

                        // getStatusData returns a pair, and only its first element, the icon, is
                        // passed to the cell.
                        setCellIcon(iconProvider.getStatusData("ignition", item.getIgnition()).getFirst(), ivIGN, tvIGN);
                        setCellIcon(iconProvider.getStatusData("power", item.getPower()).getFirst(), ivPower, tvPower);

                        if (!hideAC) {
                            setCellIcon(iconProvider.getStatusData("ac", item.getAc()).getFirst(), ivAC, tvAc);
                        }

                        setCellIcon(iconProvider.getStatusData("gps", item.getGps()).getFirst(), ivGPS, tvGps);
                        setCellIcon(iconProvider.getIcon(item.getVehicletype(), item.getVehiclestatus()), ivStatus, tvStatus);

                        // Converts 20 dp to pixels with the screen density and truncates; at
                        // density 2.0 this is 40 px. requestLayout below is needed so the new size
                        // is applied.
                        ivStatus.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                        ivStatus.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                        ivStatus.requestLayout();

                        // "--" (exact) and "na" (any case) are shown unchanged. Any other value
                        // gets a percent suffix, so "76" becomes "76 %".
                        tvBattery.setText(("--".equals(item.getBattery()) || StringsKt.equals(item.getBattery(), "na", true)) ? item.getBattery() : item.getBattery() + " %");

                        TextView tvLocation = textViews.get(indexLocation);
                        // An empty location ("--", any case) keeps the theme font color. A real
                        // location is highlighted to mark it as tappable.
                        tvLocation.setTextColor(ContextCompat.getColor(context, StringsKt.equals(item.getLocation(), "--", true) ?
                                R.color.colorThemeFont : R.color.color_highlight));

                        // A listener is set on every bind, but it only acts when the location is
                        // not "--". It passes the whole item as the "dataItem" extra and then
                        // resets the session location to an empty string.
                        tvLocation.setOnClickListener(view -> {
                            if (!StringsKt.equals(item.getLocation(), "--", true)) {
                                context.startActivity(new Intent(context, ObjectStatusMapActivity.class).putExtra("dataItem", item));
                                locationHelper.setLocation("");
                            }
                        });

                        return Unit.INSTANCE;
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
