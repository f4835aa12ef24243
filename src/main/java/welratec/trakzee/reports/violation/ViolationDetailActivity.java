/*
 * Shows the violations of one vehicle over a period as a table and as cards inside the shared
 * report detail screen, and opens a map for a tapped violation. setupViews reads the vehicle and
 * period from the intent and registers the observer. refreshData requests rows for that vehicle
 * id, date range and load action, shows loading and empties both views. The observer then fills
 * both views with the same list. The record count holds the vehicle id, and the unit holds the
 * vehicle name.
 */
package welratec.trakzee.reports.violation;

import android.content.Intent;

import app.cards.ViolationDetailAdapter;

import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.ViolationDetailItem;
import welratec.trakzee.models.ViolationSummaryItem;

public final class ViolationDetailActivity extends BaseReportDetailActivity<ViolationDetailItem> {
    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return ViolationDetailItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public String getTableConfig() {
        // The master_date_time text is handed to the base class as the table config.
        return getString(R.string.master_date_time);
    }

    @Override
    public ReportTableAdapter<ViolationDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public ViolationDetailAdapter createCardAdapter() {
        return new ViolationDetailAdapter(this);
    }

    @Override
    public void refreshData() {
        // The request is issued before the old rows are cleared. It sends the int vehicle id, both
        // calendars and the load action, and the observer fills the new rows in.
        getViewModel().loadViolationDetail(getRecordCount(), getFromCalendar(), getToCalendar(), getLoadAction());
        // observeViolations calls onLoadStopped for each result that arrives.
        showLoading(true);
        // Either adapter can be null, so each is checked before it is emptied.
        if (getTableAdapter() != null)
            getTableAdapter().clearItems();
        if (getChartAdapter() != null)
            getChartAdapter().clearItems();
    }

    @Override
    public String reportId() {
        // reportId and getReportId return two separate constants, independent of the vehicle.
        return "3230";
    }

    @Override
    public String getReportId() {
        return "3231";
    }

    public String getReportKey() {
        return "violation_detail";
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getScreenTitle() {
        // The screen title is a fixed string, while title and subtitle show the vehicle name.
        return getString(R.string.violation_detail);
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public void setupViews() {
        // Vehicle and period come from the summary screen
        if (getIntent().getSerializableExtra("violationSummaryData") != null) {
            ViolationSummaryItem violationSummary = (ViolationSummaryItem) getIntent()
                    .getSerializableExtra("violationSummaryData");
            setUnit(violationSummary.getVehicleName());
            // The vehicle id arrives as a string and is parsed, so "57" becomes 57. A non-numeric
            // or null id throws NumberFormatException before the observer is registered.
            setRecordCount(Integer.parseInt(violationSummary.getVehicleId()));

            // A missing from or to extra gives 0, the epoch, and a missing datePosition gives 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        // Registered even when the summary extra is absent.
        observeViolations();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the placeholder card layout with 4 for the base class to use.
        return new Pair<>(R.layout.lay_violation_detail_card_shimmer_item, 4);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with finish instead of calling the superclass handler.
        finish();
    }

    @Override
    public void onItemClick(ViolationDetailItem item) {
        // The vehicle id from the record count is sent under the vehicleNo key, next to the tapped
        // item itself.
        startActivity(new Intent(this, ViolationMapActivity.class)
                .putExtra("vehicleNo", getRecordCount())
                .putExtra("violationDetailData", item));
    }

    public void observeViolations() {
        // Fill table and list with the loaded rows, or report the failure
        getViewModel().getViolationDetail().observe(this, it -> {
            // Runs before the type check, so every emitted value reaches it.
            onLoadStopped();
            if (it instanceof Resource.Success) {
                // Both views receive the same list from the Success result.
                if (getTableAdapter() != null)
                    getTableAdapter().setItems(((Resource.Success<ArrayList<ViolationDetailItem>>) it).getData());
                if (getChartAdapter() != null)
                    getChartAdapter().setItems(((Resource.Success<ArrayList<ViolationDetailItem>>) it).getData());
            } else if (it instanceof Resource.Failure) {
                // A Failure goes to ErrorHandler with this activity, and any other value only
                // triggers onLoadStopped.
                ErrorHandler.handle((Resource.Failure) it, this);
            }
        });
    }
}
