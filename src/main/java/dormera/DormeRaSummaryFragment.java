/*
 * Runs a driver alert summary report built on the shared report fragment, showing the same rows as
 * cards and as a table. refreshAdapters always loads straight away and then attaches the observer
 * that fills both adapters from the view model's result. refreshData sends the date range, the
 * selected vehicle ids and the title name. The filter callback stores new vehicle ids and reloads,
 * and a row tap opens the detail screen with the item and the range.
 */
package dormera;

import android.content.Intent;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.filter.FilterDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.models.DormeRaSummaryModel;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.dormera.DormeRaDetailActivity;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import app.reports.BaseReportFragment;

import titles.TitleItem;

import app.dialog.LoadingDialog;

import cards.DriverAlertCardAdapter;

import errors.ErrorHandler;

public final class DormeRaSummaryFragment extends BaseReportFragment<DormeRaSummaryModel>
        implements FilterDialog.FilterListener {

    /**
     * Null until the filter dialog reports a selection, so loads before that send null vehicle
     * ids.
     */
    private String vehicleIds;

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.driver);
    }

    public String getMenuId() {
        return "2329";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.driver_alert_summary);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.DRIVER_ALERT);
    }

    @Override
    public String getScreenName() {
        return "driver_alert_summary";
    }

    @Override
    public String getReportId() {
        // The report id returned here is a different value from getMenuId.
        return "2333";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_object_alert_summary_card_shimmer_item, 4);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        return new FilterDialog(requireActivity(), this, 0);
    }

    @Override
    public DriverAlertCardAdapter createCardAdapter() {
        return new DriverAlertCardAdapter(requireActivity());
    }

    @Override
    public ReportTableAdapter<DormeRaSummaryModel> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return DormeRaSummaryModel.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public void onItemClick(DormeRaSummaryModel driverSummaryData) {
        // Dates go out as epoch milliseconds from the report calendars, together with the date
        // position, so the detail screen opens on the same range.
        startActivity(new Intent(getActivity(), DormeRaDetailActivity.class)
                .putExtra("DormeRaSummaryData", driverSummaryData)
                .putExtra("from", getFromCalendar().getTime().getTime())
                .putExtra("to", getToCalendar().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        // The search text is cleared when the detail screen is opened, the same as after a
        // successful load.
        getSessionManager().setSearchText("");
    }

    @Override
    public void refreshData() {
        // The base refresh runs first. The old rows are cleared after the request is issued, so stale
        // data is not shown while waiting.
        super.refreshData();
        getMBaseReportViewModel().getDormeRaSummary(
                getFromCalendar(),
                getToCalendar(),
                vehicleIds,
                getTitleName()
        );
        // A null adapter is skipped; new rows come later through the observer.
        ReportTableAdapter<DormeRaSummaryModel> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }

        BaseListAdapter<DormeRaSummaryModel, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public void refreshAdapters() {
        // Data is always requested before the observer is attached; there is no auto-load check on
        // this screen.
        refreshData();
        observeViewModel();
    }

    public void observeViewModel() {
        final DormeRaSummaryFragment fragment = this;
        // Removing this owner's observers first keeps a single observer, so repeated
        // refreshAdapters calls do not apply each result several times.
        getMBaseReportViewModel().getDormeRaSummaryData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getDormeRaSummaryData().observe(getViewLifecycleOwner(), result -> {
            // Loading ends for every result before its type is checked.
            updateLoading(false);
            // On success the search text is cleared and the same cast list goes to both adapters;
            // a failure goes to the error handler, and other results change nothing more.
            if (result instanceof Resource.Success) {
                getSessionManager().setSearchText("");
                ReportTableAdapter<DormeRaSummaryModel> tableAdapter = fragment.getTableAdapter();
                if (tableAdapter != null) {
                    tableAdapter.setItems((ArrayList<DormeRaSummaryModel>) ((Resource.Success) result).getData());
                }

                BaseListAdapter<DormeRaSummaryModel, ?> cardAdapter = fragment.getCardAdapter();
                if (cardAdapter != null) {
                    cardAdapter.setItems((ArrayList<DormeRaSummaryModel>) ((Resource.Success) result).getData());
                }
            } else if (result instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) result, requireActivity());
            }
        });
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Only the vehicle ids are kept; this screen does not use the company and branch ids
        // passed in.
        this.vehicleIds = vehicleIds;
        requireActivity().invalidateOptionsMenu();
        // The title set here is sent as getTitleName() with the request.
        setTitleName("Filter");

        refreshData();
        logEvent("report_filter", getScreenName());
    }
}
