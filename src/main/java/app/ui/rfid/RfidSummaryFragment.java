/*
 * Shows the RFID summary report both as a table and as cards on top of BaseReportFragment, with
 * shouldRestore returning true. refreshAdapters loads at once when the user settings allow
 * auto-loading; otherwise it opens the filter dialog. In both cases it then subscribes to the view
 * model's RFID summary LiveData. Each refreshData passes the current company, branch and vehicle
 * ids to the view model and empties both adapters. The observer fills them from a Success or sends
 * a Failure to ErrorHandler, and the filter dialog's choices replace those ids and trigger a
 * reload.
 */
package app.ui.rfid;

import app.cards.RfidCardAdapter;
import config.AppConfig;
import network.Resource;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import titles.TitleItem;
import app.reports.BaseReportFragment;
import table.ReportTableAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.RFIDDataItem;

public final class RfidSummaryFragment extends BaseReportFragment<RFIDDataItem> implements FilterDialog.FilterListener {
    /**
     * Starts as null, unlike the two id strings below, so a load made before any filter is applied
     * passes null for the vehicles.
     */
    private String vehicleIds;
    private String companyIds = "";
    private String branchIds = "";

    @Override
    public boolean shouldRestore() {
        return true;
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.rfid_summary);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.rfid_summary);
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getReportId() {
        return "1785";
    }

    @Override
    public String getScreenName() {
        return "rfid_summary";
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return RFIDDataItem.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public FilterDialog createFilterDialog() {
        // 1785 is the same value that getReportId returns.
        return new FilterDialog(requireActivity(), this, 1785);
    }

    @Override
    public RfidCardAdapter createCardAdapter() {
        return new RfidCardAdapter(requireActivity());
    }

    @Override
    public ReportTableAdapter<RFIDDataItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems,
                                                             ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Arguments go in the order company, branch, vehicle, then an empty string. The adapters
        // are cleared after the load starts, while its result is still pending.
        getMBaseReportViewModel().loadRfidSummary(companyIds, branchIds, vehicleIds, "");
        if (getTableAdapter() != null)
            getTableAdapter().clearItems();
        if (getCardAdapter() != null)
            getCardAdapter().clearItems();
    }

    @Override
    public String getSelectedVehicle() {
        return "";
    }

    @Override
    public void onItemClick(RFIDDataItem data) {
    }

    public void observeViewModel() {
        RfidSummaryFragment fragment = this;
        // Old observers are removed first, so calling refreshAdapters again leaves only one
        // subscriber.
        fragment.getMBaseReportViewModel().getRfidSummaryData().removeObservers(fragment.getViewLifecycleOwner());
        fragment.getMBaseReportViewModel().getRfidSummaryData().observe(fragment.getViewLifecycleOwner(), it -> {
            fragment.updateLoading(false);
            // Every emission ends the loading state; a Success also clears the saved search text
            // and gives both adapters the same list.
            if (it instanceof Resource.Success) {
                fragment.getSessionManager().setSearchText("");
                if (fragment.getTableAdapter() != null)
                    fragment.getTableAdapter().setItems((ArrayList<RFIDDataItem>) ((Resource.Success) it).getData());
                if (fragment.getCardAdapter() != null)
                    fragment.getCardAdapter().setItems((ArrayList<RFIDDataItem>) ((Resource.Success) it).getData());
            } else if (it instanceof Resource.Failure) {

                ErrorHandler.handle(((Resource.Failure) it), fragment.requireActivity());

            }
        });
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // The chosen vehicles, with their companies and branches, are kept for the reloads.
        this.vehicleIds = vehicleIds;
        this.companyIds = companyIds;
        this.branchIds = branchIds;
        requireActivity().invalidateOptionsMenu();
        // Unlike the e-lock summary, this report marks the filtered state through the title, not
        // through a status value sent to the loader.
        this.setTitleName("Filter");
        refreshData();

        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // Load right away when allowed, otherwise ask for a filter first.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            if (getFilterDialog() != null)
                getFilterDialog().show();
        }
        // Observation starts after the load request; LiveData still hands a newly added observer
        // its latest value.
        observeViewModel();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_rfid_summary_card_shimmer_item, 4);
    }

}
