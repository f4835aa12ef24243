/*
 * Shows the efficiency detail of one vehicle as a table and as cards, for the vehicle and date
 * range chosen on the summary screen. setupViews copies the vehicle id into both the record count
 * and vehicleId, and the vehicle number into the unit. It also loads the calendars and date
 * position from the intent, then registers the observer. refreshData requests the report from the
 * two calendars and vehicleId, then clears both adapters. handleDetailResult fills them with the
 * received list or sends a failure to ErrorHandler. Because the title and subtitle both read the
 * unit, they stay at the base default if the summary extra is missing.
 */
package welratec.trakzee.reports.efficiency;

import android.util.Log;

import app.reports.BaseReportDetailActivity;

import cards.ObjectEfficiencyDetailAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import app.list.BaseListAdapter;

import table.ReportTableAdapter;

import network.Resource;

import titles.TitleItem;

import welratec.trakzee.models.EfficiencySummaryItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.models.ObjectEfficiencyDetailItem;

public final class ObjectEfficiencyDetailActivity extends BaseReportDetailActivity<ObjectEfficiencyDetailItem> {
    /**
     * Kept as a String because loadEfficiencyDetailReport takes the id in that form;
     * String.valueOf converts it in setupViews.
     */
    private String vehicleId = "";

    /**
     * Stops the loading state on every result, then on Success gives the same list to both
     * adapters, each only if it exists; a non-ArrayList payload fails the cast.
     */
    private static void handleDetailResult(ObjectEfficiencyDetailActivity activity, Resource result) {
        activity.onLoadStopped();
        if (result instanceof Resource.Success) {
            ReportTableAdapter<ObjectEfficiencyDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
            BaseListAdapter chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
            Log.e("Dataaaaaaa", "it.data + " + ((Resource.Success) result).getData());
        } else if (result instanceof Resource.Failure) {
            ErrorHandler.handle((Resource.Failure) result, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return ObjectEfficiencyDetailItem.Companion.getTitleItems(this, headers);
    }

    public String getReportType() {
        return "object_efficiency_detail";
    }

    @Override
    public String getTableConfig() {
        return getString(R.string.date);
    }

    @Override
    public ReportTableAdapter<ObjectEfficiencyDetailItem> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        // Uses the generic table adapter; no click listener is passed to it.
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "3339";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // The card shimmer layout, paired with the count 8 for the base class.
        return new Pair<>(R.layout.lay_object_efficiency_detail_card_shimmer_item, 8);
    }

    @Override
    public String getReportTitle() {
        // Title and subtitle both show the unit, which setupViews sets to the vehicle number.
        return getUnit();
    }

    public void observeData() {
        ObjectEfficiencyDetailActivity activity = this;
        getViewModel().getObjectEfficiencyDetails().observe(this, result -> handleDetailResult(activity, result));
    }

    @Override
    public String reportId() {
        return "2891";
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public void refreshData() {
        // The arguments go in the order from calendar, vehicle id, to calendar, and no load action
        // is passed; the range is what setupViews or the date filter left in the calendars.
        getViewModel().loadEfficiencyDetailReport(getFromCalendar(), vehicleId, getToCalendar());
        ReportTableAdapter<ObjectEfficiencyDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<ObjectEfficiencyDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public ObjectEfficiencyDetailAdapter createCardAdapter() {
        return new ObjectEfficiencyDetailAdapter(this);
    }

    @Override
    public void onItemClick(ObjectEfficiencyDetailItem item) {}

    @Override
    public void setupViews() {
        // Without this extra, vehicleId stays "", so the request in refreshData is sent with an empty
        // id.
        Serializable extra = getIntent().getSerializableExtra("objectEfficiencySummaryData");
        if (extra != null) {
            EfficiencySummaryItem efficiencySummaryItem = (EfficiencySummaryItem) extra;
            // The record count slot of the base class carries the vehicle id here.
            setRecordCount(efficiencySummaryItem.getVehicleId());
            vehicleId = String.valueOf(efficiencySummaryItem.getVehicleId());
            setUnit(efficiencySummaryItem.getVehicleNo());
            // A missing "from" or "to" extra sets that calendar to the Unix epoch, and a missing
            // date position becomes 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0L));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0L));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        observeData();
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.object_efficiency);
    }
}
