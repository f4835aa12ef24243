/*
 * Shows the toll distance rows of one vehicle over a period, as a table and as a card list, inside
 * the shared report detail screen. setupViews reads the vehicle and period from the launching
 * intent and registers the observer. refreshData then asks the view model for rows and empties
 * both views, and the observer fills both with the same list once a result arrives. The record
 * count holds the vehicle id throughout, and the unit holds the vehicle number that titles the
 * screen. Taps on rows do nothing.
 */
package welratec.trakzee.reports.tolldistance;

import app.cards.TollDistanceDetailAdapter;

import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import network.Resource;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TollDistanceDetailItem;
import welratec.trakzee.models.TollDistanceItem;

public final class TollDistanceDetailActivity extends BaseReportDetailActivity<TollDistanceDetailItem> {
    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return TollDistanceDetailItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public String getTableConfig() {
        // The master_no text is handed to the base class as this table's config.
        return getString(R.string.master_no);
    }

    @Override
    public ReportTableAdapter<TollDistanceDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public TollDistanceDetailAdapter createCardAdapter() {
        return new TollDistanceDetailAdapter(this);
    }

    @Override
    public void refreshData() {
        // The vehicle id is sent as a string here. The request goes out before the old rows are
        // cleared. The observer set up in setupViews fills the new rows in.
        getViewModel().loadTollDistanceDetail(String.valueOf(getRecordCount()), getFromCalendar(), getToCalendar());
        // Loading is shown after the request is issued, and observeDetails calls onLoadStopped for
        // each result that comes back.
        showLoading(true);
        // Either adapter can be null here, so each is checked before it is emptied.
        if (getTableAdapter() != null)
            getTableAdapter().clearItems();
        if (getChartAdapter() != null)
            getChartAdapter().clearItems();
    }

    @Override
    public String reportId() {
        // reportId and getReportId return two separate constants, and neither depends on the
        // vehicle being shown.
        return "3465";
    }

    @Override
    public String getReportId() {
        return "3466";
    }

    public String getReportKey() {
        return "toll_distance_detail";
    }

    @Override
    public String getReportTitle() {
        // Title, subtitle and screen title all show the vehicle number, so they depend on
        // setupViews having read it from the intent.
        return getUnit();
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getScreenTitle() {
        return getUnit();
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public void setupViews() {
        // Vehicle and period come from the summary screen
        if (getIntent().getSerializableExtra("tollSummaryData") != null) {
            TollDistanceItem tollDistanceSummary = (TollDistanceItem) getIntent()
                    .getSerializableExtra("tollSummaryData");
            setUnit(tollDistanceSummary.getVehicleNo());
            // parseInt needs a numeric vehicle id, so "12" gives 12. A non-numeric or null id
            // throws NumberFormatException and stops setup before the observer is registered.
            setRecordCount(Integer.parseInt(tollDistanceSummary.getVehicleId()));

            // A missing from or to extra defaults to 0, which sets the calendar to the epoch. A
            // missing datePosition becomes 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }

        // Registered even when the summary extra is absent, so the screen still listens for
        // results.
        observeDetails();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with finish instead of calling the superclass handler.
        finish();
    }

    /**
     * Card and row taps are ignored on this screen.
     */
    @Override
    public void onItemClick(TollDistanceDetailItem item) {}

    public void observeDetails() {
        // Fill table and list with the loaded rows, or report the failure
        getViewModel().getTollDistanceDetail().observe(this, it -> {
            // Called before the type check, so it runs for every emitted value, including any that
            // are neither Success nor Failure.
            onLoadStopped();
            if (it instanceof Resource.Success) {
                // Both views receive the same list from the Success result.
                if (getTableAdapter() != null)
                    getTableAdapter().setItems(((Resource.Success<ArrayList<TollDistanceDetailItem>>) it).getData());
                if (getChartAdapter() != null)
                    getChartAdapter().setItems(((Resource.Success<ArrayList<TollDistanceDetailItem>>) it).getData());
            } else if (it instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) it, this);
            }
        });
    }
}
