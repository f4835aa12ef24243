/*
 * Shows an RPM detail summary table for one vehicle over a date range, built on
 * BaseReportDetailActivity. setupViews reads the vehicle id, the vehicle number and the from/to
 * times from the intent into the base class state, then starts observing the view model's RPM
 * detail data. refreshData requests that data for the stored range and vehicle, then clears both
 * adapters. The observer later ends the loading state and either fills the table and chart
 * adapters with the same list or passes a failure to ErrorHandler.
 */
package welratec.trakzee.reports.rpm;

import kotlin.jvm.internal.Intrinsics;

import app.list.BaseListAdapter;
import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.RPMDetailSummaryItem;

import table.ReportTableAdapter;

import titles.TitleItem;

import errors.ErrorHandler;

public final class RPMSummaryDetailActivity extends BaseReportDetailActivity<RPMDetailSummaryItem> {

    @Override
    public String pageSubtitle() {
        // The vehicle number stored by setupViews serves as both the subtitle and the report
        // title.
        return getUnit();
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    public String getReportKey() {
        return "rpm_detail_summary";
    }

    @Override
    public String reportId() {
        return "1865";
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public String getReportId() {
        return "1867";
    }

    @Override
    public void setupViews() {
        // The record count field carries the vehicle id here. refreshData passes it, as a string,
        // to loadRpmDetailSummary.
        setRecordCount(getIntent().getIntExtra("vehicle_id",0));
        String vehicleNo = getIntent().getStringExtra("vehicle_number");
        // A missing vehicle number becomes an empty title rather than null.
        if (vehicleNo == null) {
            vehicleNo = "";
        }
        setUnit(vehicleNo);
        // A missing extra defaults to 0, which sets the calendar to the start of the Unix epoch.
        getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
        getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
        // Registers an observer tied to this activity's lifecycle, so results delivered later
        // reach handleResult.
        observeData();
    }

    @Override
    public void refreshData() {
        getViewModel().loadRpmDetailSummary(getFromCalendar(), getToCalendar(), String.valueOf(getRecordCount()));
        Unit unit = Unit.INSTANCE;
        // Cleared after the request is issued, so stale rows do not stay on screen while the
        // new ones load.
        ReportTableAdapter tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter listAdapter = getChartAdapter();
        if (listAdapter != null) {
            listAdapter.clearItems();
        }
    }

    @Override
    public BaseListAdapter<RPMDetailSummaryItem, ?> createCardAdapter() {
        // No card adapter is created for this report.
        return null;
    }

    @Override
    public String getTableConfig() {
        String string = getString(R.string.from_working_date);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.from_working_date)");
        return string;
    }

    @Override
    public ReportTableAdapter<RPMDetailSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList titleItems, ArrayList bottomTextItems, String cornerText) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new ReportTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    public void observeData() {
        getViewModel().getRpmDetailData().observe(this, resource -> handleResult(this, resource));
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        // Column titles are derived from the headers passed in, together with this activity.
        return RPMDetailSummaryItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public void onItemClick(RPMDetailSummaryItem rpmDetailSummaryItem) {
    }

    @Override
    public String getScreenTitle() {
        String string = getString(R.string.rpm_detail_summary);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.rpm_detail_summary)");
        return string;

    }



    /**
     * Each result first ends the loading state. On success the same list goes to the table adapter
     * and to the chart adapter, each only if it exists. On failure ErrorHandler reports it against
     * this activity. Any other Resource type causes nothing beyond onLoadStopped.
     */
    private static final void handleResult(RPMSummaryDetailActivity activity, Resource resource) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onLoadStopped();
        if (resource instanceof Resource.Success) {
            ReportTableAdapter tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
            BaseListAdapter listAdapter = activity.getChartAdapter();
            if (listAdapter != null) {
                listAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            Resource.Failure failure = (Resource.Failure) resource;
            Intrinsics.checkNotNullExpressionValue(resource, "it");
            ErrorHandler.handle(failure, activity);
        }
    }

}
