/*
 * Shows a per-vehicle RPM summary for the date range held by the base report fragment, using the
 * base class's shared report view model rather than a view model of its own. refreshData sends the
 * from and to calendars and the vehicle filter to loadSummary and clears both adapters.
 * observeViewModel routes each result to handleState, which fills the table and card adapters on
 * success or passes failures to ErrorHandler. Tapping a row opens a detail screen for that vehicle
 * over the same date range.
 */
package app.rpm;

import androidx.fragment.app.FragmentActivity;

import app.filter.FilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.dialog.LoadingDialog;

import titles.TitleItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import network.Resource;

import welratec.trakzee.models.RPMSummaryItem;
import welratec.trakzee.reports.rpm.RPMSummaryDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import welratec.trakzee.models.Header;

public final class RpmSummaryFragment extends BaseReportFragment<RPMSummaryItem> implements FilterDialog.FilterListener {
    /**
     * Vehicle filter sent to loadSummary; "0" until onFilterApplied replaces it.
     */
    private String vehicleIds = "0";

    /* ---------------- TABLE SETUP ---------------- */

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return RPMSummaryItem.Companion.getTitleItems(requireActivity(), headers);
    }

    /* ---------------- UI ---------------- */

    @Override
    public String getScreenName() {
        return "rpm_summary";
    }

    /* ---------------- DATA ---------------- */

    @Override
    public void refreshData() {

        super.refreshData();

        // The date range comes from the base class calendars, so changing the range there alters
        // what this call requests.
        getMBaseReportViewModel().loadSummary(
                getFromCalendar(),
                getToCalendar(),
                vehicleIds
        );

        ReportTableAdapter<RPMSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }

        // Card adapter is cleared as well, with the same null check as the table adapter.
        BaseListAdapter<RPMSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    /* ---------------- ADAPTERS ---------------- */

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public ReportTableAdapter<RPMSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList titleItems, ArrayList bottomTextItems, String cornerText) {
        return new ReportTableAdapter<RPMSummaryItem>(
                fixTableLayout,
                titleItems,
                bottomTextItems,
                cornerText
        );
    }

    /* ---------------- REPORT META ---------------- */

    @Override
    public String getReportId() {
        // Unlike the status screen, report id and module id differ here.
        return "1867";
    }

    public String getModuleId() {
        // Module id, distinct from the report id above.
        return "1865";
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.rpm_summary);
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.rpm_summary);
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    /* ---------------- CLICK ---------------- */

    @Override
    public void onItemClick(RPMSummaryItem item) {
        // Dates travel as epoch milliseconds taken from each Calendar; a null item leaves both
        // vehicle extras null instead of throwing.
        startActivity(
                new android.content.Intent(getActivity(), RPMSummaryDetailActivity.class)
                        .putExtra("from", getFromCalendar().getTime().getTime())
                        .putExtra("to", getToCalendar().getTime().getTime())
                        .putExtra("vehicle_number", item == null ? null : item.getVehicle())
                        .putExtra("vehicle_id", item != null ? Integer.valueOf(item.getVehicleId()) : null));

        // Search text is reset once the detail screen has been launched.
        getSessionManager().setSearchText("");
    }

    /* ---------------- SUMMARY (NOT USED) ---------------- */

    @Override
    public BaseListAdapter<RPMSummaryItem, ?> createCardAdapter() {
        return null;
    }

    @Override
    public LoadingDialog createFilterDialog() {
        return new FilterDialog(
                (FragmentActivity) requireActivity(),
                this
        );
    }

    @Override
    public void onFilterApplied(
            @NotNull String companyId,
            @NotNull String branchId,
            @NotNull String vehicleId) {

        // Only the vehicle id is used; company and branch ids are dropped.
        this.vehicleIds = vehicleId;

        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    /* ---------------- SETUP ---------------- */

    @Override
    public void refreshAdapters() {
        // No view model to create here, since the base class supplies it, so loading or the filter
        // dialog follows directly.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else{
            if (getFilterDialog() != null) {
                getFilterDialog().show();
            }
        }
        // Observer registered after the load request; LiveData still delivers the latest value on
        // registration.
        observeViewModel();
    }

    /* ---------------- VIEWMODEL ---------------- */

    public void observeViewModel() {

        // Removing earlier observers stops duplicate handling when refreshAdapters runs again for
        // the same view.
        getMBaseReportViewModel().getSummaryLiveData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getSummaryLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        it -> handleState(this, it));
    }

    private static void handleState(
            RpmSummaryFragment fragment,
            Resource<? extends ArrayList<RPMSummaryItem>> it) {

        // The loading indicator is hidden for every emitted state, whatever its type.
        fragment.updateLoading(false);

        if (it instanceof Resource.Success) {

            // Session search text is cleared on each successful load, before the new rows are
            // shown.
            fragment.getSessionManager().setSearchText("");

            ReportTableAdapter<RPMSummaryItem> tableAdapter = fragment.getTableAdapter();

            if (tableAdapter != null) {
                tableAdapter.setItems(
                        ((Resource.Success<ArrayList<RPMSummaryItem>>) it).getData()
                );
            }

            BaseListAdapter<RPMSummaryItem, ?> cardAdapter = fragment.getCardAdapter();

            if (cardAdapter != null) {
                // The same success list feeds the card adapter when one exists.
                cardAdapter.setItems(
                        ((Resource.Success<ArrayList<RPMSummaryItem>>) it).getData()
                );
            }
        } else if (it instanceof Resource.Failure) {

            // Failures are handed to ErrorHandler with the activity; neither adapter is touched,
            // so it keeps the rows cleared by refreshData.
            ErrorHandler.handle(
                    (Resource.Failure) it,
                    fragment.requireActivity()
            );
        }
    }
}
