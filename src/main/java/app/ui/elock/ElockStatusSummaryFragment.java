/*
 * Shows the e-lock status report both as a table and as cards, by overriding the hooks of
 * BaseReportFragment. refreshAdapters either loads at once or opens the filter dialog, and then
 * subscribes to the view model's e-lock status LiveData. Each refreshData asks the view model to
 * load with the current vehicle, company, branch and status values and empties both adapters. The
 * observer then fills the adapters from a Success or hands a Failure to ErrorHandler. Applying a
 * filter stores its choices, switches the status to "Filter" and reloads.
 */
package app.ui.elock;

import android.content.Intent;

import ui.adapters.ElockStatusTableAdapter;
import app.cards.ElockStatusCardAdapter;
import config.AppConfig;
import network.Resource;
import app.dialog.LoadingDialog;
import errors.ErrorHandler;
import filter.ElockFilterDialog;
import titles.TitleItem;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import welratec.trakzee.models.ElockStatusItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.elockstatus.ElockStatusMapActivity;

public final class ElockStatusSummaryFragment extends BaseReportFragment<ElockStatusItem> implements ElockFilterDialog.FilterListener {
    /**
     * Stays empty within this class; it is sent to the loader and put into the map screen's intent
     * unchanged.
     */
    private String vehicleNo = "";
    /**
     * Status sent with each load: "Open" until the first filter is applied, and "Filter" from then
     * on.
     */
    private String reportStatus = "Open";
    private int filterIndex;
    /** The companies and branches the filter chose (all: none). */
    private String companyIds = "";
    private String branchIds = "";

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.ELOCK_STATUS_SUMMARY);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.elock_status);
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getReportId() {
        return "3229";
    }

    @Override
    public String getScreenName() {
        return "elock_status_summary";
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return ElockStatusItem.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        return new ElockFilterDialog(requireActivity(), this);
    }

    @Override
    public ElockStatusCardAdapter createCardAdapter() {
        return new ElockStatusCardAdapter(requireActivity());
    }

    @Override
    public ElockStatusTableAdapter createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems,
                                                    ArrayList<TitleItem> bottomTextItems, String cornerText) {

        return new ElockStatusTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // super.refreshData runs first. The load is then requested, and the old rows are cleared
        // while the new result is still pending; that result arrives through the observer.
        getMBaseReportViewModel().loadElockStatus(vehicleNo, companyIds, branchIds, reportStatus);
        if (getTableAdapter() != null)
            getTableAdapter().clearItems();
        if (getCardAdapter() != null)
            getCardAdapter().clearItems();
    }

    public void observeViewModel() {
        ElockStatusSummaryFragment fragment = this;
        // Earlier observers are removed first, so repeated refreshAdapters calls don't stack up
        // several observers that would each set the items again.
        fragment.getMBaseReportViewModel().getElockStatusData().removeObservers(fragment.getViewLifecycleOwner());
        fragment.getMBaseReportViewModel().getElockStatusData().observe(fragment.getViewLifecycleOwner(), it -> {
            fragment.updateLoading(false);
            // Loading ends on every emission. On success, the saved search text is reset and both
            // adapters get the same list; states other than Success and Failure are ignored.
            if (it instanceof Resource.Success) {
                fragment.getSessionManager().setSearchText("");
                if (fragment.getTableAdapter() != null)
                    fragment.getTableAdapter().setItems((ArrayList<ElockStatusItem>) ((Resource.Success) it).getData());
                if (fragment.getCardAdapter() != null)
                    fragment.getCardAdapter().setItems((ArrayList<ElockStatusItem>) ((Resource.Success) it).getData());
            } else if (it instanceof Resource.Failure) {

                ErrorHandler.handle(((Resource.Failure) it), fragment.requireActivity());

            }
        });
    }

    @Override
    public void onItemClick(ElockStatusItem data) {
        startActivity(new Intent(getContext(), ElockStatusMapActivity.class)
                .putExtra("vehicleNo", vehicleNo)
                .putExtra("elockStatusItem", data));
    }

    @Override
    public String getSelectedVehicle() {
        return "";
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, int periodIndex) {
        // periodIndex is kept in filterIndex, and the company and branch ids replace the earlier
        // ones. The options menu is rebuilt, and the reload uses the new values because
        // refreshData reads these fields.
        this.filterIndex = periodIndex;
        this.companyIds = companyIds;
        this.branchIds = branchIds;
        requireActivity().invalidateOptionsMenu();
        this.reportStatus = "Filter";
        refreshData();

        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        new ElockFilterDialog(requireActivity(), this);
        // Load right away when allowed, otherwise ask for a filter first.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            if (getFilterDialog() != null)
                getFilterDialog().show();
        }

        // Subscribing after the load request still gets the result, because LiveData hands its
        // latest value to a newly added observer.
        observeViewModel();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_elock_status_summary_card_shimmer_item, 4);
    }

}
