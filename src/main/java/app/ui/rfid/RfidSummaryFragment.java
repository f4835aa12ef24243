package app.ui.rfid;

import cards.RfidCardAdapter;
import config.AppConfig;
import data.Resource;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import items.TitleItem;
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
     * Stays null until a filter is applied, so an auto-load at start sends null vehicle ids.
     */
    private String vehicleIds;

    @Override
    public boolean shouldRestore() {
        return true;
    }

    @Override
    public String getSummaryTitle() {
        return requireActivity().getString(R.string.rfid_summary);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.rfid_summary);
    }

    @Override
    public String getTabName() {
        return "Overview";
    }

    @Override
    public String getReportId() {
        return "1785";
    }

    @Override
    public String getReportKey() {
        return "rfid_summary";
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return RFIDDataItem.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public FilterDialog createFilterDialog() {
        // Uses the same number as getReportId; change both together.
        return new FilterDialog(requireActivity(), this, 1785);
    }

    @Override
    public RfidCardAdapter createHeaderAdapter() {
        return new RfidCardAdapter(requireActivity());
    }

    @Override
    public ReportTableAdapter<RFIDDataItem> createTableModel(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems,
                                                             ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getObjectLabel() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        getViewModel().loadRfidSummary(getSelectedCompanyIds(), getSelectedBranchIds(), vehicleIds, getSelectedGroupIds());
        if (getTableAdapter() != null)
            getTableAdapter().clearData();
        if (getCardAdapter() != null)
            getCardAdapter().clearData();
    }

    @Override
    public String getSelectedVehicles() {
        return "";
    }

    @Override
    public void onItemClick(RFIDDataItem data) {
    }

    public void observeViewModel() {
        RfidSummaryFragment fragment = this;
        // Observes on the view lifecycle so updates stop with the view. Loading is hidden on every
        // result, including failure.
        fragment.getViewModel().getRfidSummaryData().observe(fragment.getViewLifecycleOwner(), it -> {
            fragment.hideLoading();
            if (it instanceof Resource.Success) {
                fragment.getBinding().setMessage("");
                if (fragment.getTableAdapter() != null)
                    fragment.getTableAdapter().setData((ArrayList<RFIDDataItem>) ((Resource.Success) it).getData());
                if (fragment.getCardAdapter() != null)
                    fragment.getCardAdapter().setData((ArrayList<RFIDDataItem>) ((Resource.Success) it).getData());
            } else if (it instanceof Resource.Failure) {

                ErrorHandler.handleError(((Resource.Failure) it), fragment.requireActivity());

            }
        });
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Only the vehicle ids are kept from the filter. Company and branch come from the base
        // class on reload.
        this.vehicleIds = vehicleIds;
        // Rebuilds the options menu and retitles the screen before reloading with the new vehicle
        // ids.
        requireActivity().invalidateOptionsMenu();
        this.setTitle("Filter");
        reloadData();

        logEvent("report_filter", getReportKey());
    }

    @Override
    public void initView() {
        // Load right away when allowed, otherwise ask for a filter first.
        if (AppConfig.settings.isAutoLoadReport()) {
            reloadData();
        } else {
            if (getFilterDialog() != null)
                getFilterDialog().show();
        }
        // Observing after the first request still delivers its result, since the latest value is
        // handed over once the view is active.
        observeViewModel();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_rfid_summary_card_shimmer_item, 4);
    }

}
