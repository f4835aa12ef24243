/*
 * Shows one vehicle's ignition records as a table and a chart. setupViews reads the ignition
 * summary extra and the date range into the base activity's state and subscribes to the view
 * model's ignition detail data. refreshData requests a load with the vehicle id and calendars,
 * then clears the adapters. onDataResult hands successful lists to both adapters and failures to
 * ErrorHandler. Two click handlers open IgnitionDetailMapActivity for one record, passing the
 * record's own start and reach times as the range.
 */
package welratec.trakzee.reports.ignition;

import android.content.Intent;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cards.IgnitionDetailAdapter;

import kotlin.Pair;

import network.Resource;

import app.reports.BaseReportDetailActivity;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.IgnitionDetailItem;
import welratec.trakzee.models.IgnitionSummaryItem;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import titles.TitleItem;

import errors.ErrorHandler;

public final class IgnitionDetailActivity extends BaseReportDetailActivity<IgnitionDetailItem> {

    @Override
    public String getReportId() {
        return "1428";
    }

    @Override
    public String reportId() {
        return "1427";
    }

    public String getReportKey() {
        return "ignition_detail";
    }

    @Override
    public String getReportTitle() {
        String string = getString(R.string.ignition_detail);
        return string;
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public IgnitionDetailAdapter createCardAdapter() {
        return new IgnitionDetailAdapter(this);
    }

    @Override
    public ReportTableAdapter<IgnitionDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    public void observeResults() {
        // Uses the activity as lifecycle owner; each result goes to the static onDataResult along
        // with this activity.
        getViewModel().getIgnitionDetailData().observe(this, result -> onDataResult(this, result));
    }

    private static final void onDataResult(IgnitionDetailActivity activity, Resource it) {
        // Loading stops for any result, even one that is neither Success nor Failure.
        activity.onLoadStopped();
        if (it instanceof Resource.Success) {
            ReportTableAdapter<IgnitionDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                // No numbering is done here; the same data list goes to the table and then to the
                // chart, and it must be an ArrayList or the raw cast throws ClassCastException.
                tableAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
            BaseListAdapter<?, ?> chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            // After a failure the adapters keep their contents, which refreshData has already
            // cleared.
            ErrorHandler.handle((Resource.Failure) it, activity);
        }
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the ignition detail shimmer layout with the value 4.
        return new Pair<>(Integer.valueOf(R.layout.lay_ignition_detail_card_shimmer_item), 4);
    }

    @Override
    public String getScreenTitle() {
        // Title and pageSubtitle both return the unit, which is the vehicle number set in
        // setupViews.
        return getUnit();
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return IgnitionDetailItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getTableConfig() {
        // The table configuration comes from the status string resource.
        String string = getString(R.string.status);
        return string;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onCardItemClick(IgnitionDetailItem ignitionDetailItem) {
        // Unlike onItemClick, this tolerates a null item: both time extras are then null Long
        // values, while a real item gives its boxed start and reach millis. The boxed Long
        // arguments resolve to the Serializable overload of putExtra.
        startActivity(new Intent(this, IgnitionDetailMapActivity.class).
                putExtra("ignitionDetailData", ignitionDetailItem).
                putExtra("vehicleId", getRecordCount()).
                putExtra("vehicleNo", getUnit()).
                putExtra("from", ignitionDetailItem == null ? null : Long.valueOf(ignitionDetailItem.getStartMillis())).
                putExtra("to", ignitionDetailItem != null ? Long.valueOf(ignitionDetailItem.getReachMillis()) : null));
    }

    @Override
    public void refreshData() {
        // The load is requested first. Each adapter that exists is then emptied.
        getViewModel().loadIgnitionDetail(getRecordCount(), getFromCalendar(), getToCalendar(), getLoadAction());
        // Clearing follows the load request, so rows from the earlier range are gone while the new
        // result is pending.
        ReportTableAdapter<IgnitionDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<IgnitionDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public void setupViews() {
        // The extra is cast to IgnitionSummaryItem, so a different type throws ClassCastException;
        // without it, vehicle, unit and dates keep their earlier values.
        Serializable stoppageSummaryData = getIntent().getSerializableExtra("ignitionSummaryData");
        if (stoppageSummaryData != null) {
            IgnitionSummaryItem ignitionSummaryItem = (IgnitionSummaryItem) stoppageSummaryData;
            setRecordCount(ignitionSummaryItem.getVehicleId());
            setUnit(ignitionSummaryItem.getVehicleNo());
            // A missing "from" or "to" defaults to 0 milliseconds, and datePosition defaults to 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        // Subscribing outside the if keeps results flowing even without the summary extra.
        observeResults();
    }

    @Override
    public void onItemClick(IgnitionDetailItem item) {
        // The item must be non-null, because its getters are called directly; here the start and
        // reach times go in as plain values rather than boxed Longs.
        startActivity(new Intent(this, IgnitionDetailMapActivity.class)
                .putExtra("ignitionDetailData", item)
                .putExtra("vehicleId", getRecordCount())
                .putExtra("vehicleNo", getUnit())
                .putExtra("from", item.getStartMillis())
                .putExtra("to", item.getReachMillis()));
    }
}
