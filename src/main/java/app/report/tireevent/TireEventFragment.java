/*
 * Supplies the tire-event summary report to the shared report base class: titles, adapters, filter
 * dialog, fixed ids and the load cycle. refreshData asks the view model for a summary by company,
 * branch, filter index and status, then empties both adapters. observeResults routes each
 * live-data result to handleLoadResult, which fills the adapters or reports the failure. Filter
 * state starts at company "0", branch "0", index 0 and status "Open"; onFilterApplied replaces it
 * and switches the status to "Filter" before reloading.
 */
package app.report.tireevent;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.cards.TireEventCardAdapter;
import app.filter.TireEventFilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TireEventSummaryItem;
import welratec.trakzee.reports.tireevent.TireEventDetail;
import welratec.trakzee.widget.MySearchView;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import utils.Flags;

import titles.TitleItem;

/**
 * Implements only the filter dialog's listener; the table adapter is built without a callback.
 */
public final class TireEventFragment extends BaseReportFragment<TireEventSummaryItem> implements TireEventFilterDialog.Listener {

    /**
     * Defaults used by every load until a filter is applied.
     */
    private String branchFilter = "0";
    private String statusFilter = "Open";
    private String companyFilter = "0";
    private int filterIndex;
    private MySearchView searchView2;

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.TIRE_EVENT_SUMMARY);
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.TIRE_EVENT_SUMMARY);
    }

    @Override
    public TireEventCardAdapter createCardAdapter() {
        return new TireEventCardAdapter(requireActivity());
    }

    @NonNull
    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the shimmer placeholder layout with the count 7 for the base class.
        return new Pair<>(R.layout.lay_tire_event_summary_card_shimmer_item, 7);
    }

    @NonNull
    @Override
    public ReportTableAdapter<TireEventSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        // Plain ReportTableAdapter built with no listener argument.
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return TireEventSummaryItem.Companion.getTitleItems(requireActivity(), headers);
    }


    @Override
    public LoadingDialog createFilterDialog() {
        return new TireEventFilterDialog(requireActivity(), this);
    }

    @Override
    public void refreshAdapters() {
        new TireEventFilterDialog(requireActivity(), this);
        // Offline, no load is started; the base class's filter dialog is shown instead, when there
        // is one.
        if (isNetworkAvailable()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // Runs on both paths, so a result posted later still reaches handleLoadResult.
        observeResults();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Status is "Open" until a filter is applied and "Filter" after; filterIndex goes in as an
        // int.
        getMBaseReportViewModel().loadSummary(companyFilter, branchFilter, filterIndex, statusFilter);
        // Both adapters are emptied right after the request, so old rows disappear until
        // handleLoadResult sets the new list; either adapter may still be null.
        ReportTableAdapter<TireEventSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<TireEventSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public void onFilterApplied(@NonNull String companyIds, @NonNull String branchIds, int index) {
        // The dialog's ids replace the "0" defaults; for index 3 the next load sends 3 with status
        // "Filter".
        companyFilter = companyIds;
        branchFilter = branchIds;
        filterIndex = index;
        // Asks Android to rebuild the options menu.
        requireActivity().invalidateOptionsMenu();
        // Set before refreshData so the reload already carries the filtered status.
        statusFilter = "Filter";
        refreshData();
        logEvent("report_filter", getScreenName());
    }


    /**
     * Loading is turned off first for any result. Success clears the saved search text and gives
     * the same list to the table and the card adapter; Failure goes to ErrorHandler; any other
     * Resource only ends loading.
     */
    private void handleLoadResult(final Resource<ArrayList<TireEventSummaryItem>> it) {
        updateLoading(false);
        if (it instanceof Resource.Success) {
            getSessionManager().setSearchText("");
            ReportTableAdapter<TireEventSummaryItem> tableAdapter = getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems(((Resource.Success<ArrayList<TireEventSummaryItem>>) it).getData());
            }
            BaseListAdapter<TireEventSummaryItem, ?> cardAdapter = getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems(((Resource.Success<ArrayList<TireEventSummaryItem>>) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            ErrorHandler.handle(((Resource.Failure) it), requireActivity());
        }
    }

    @Override
    public String getReportId() {
        // Fixed report id read by the base class.
        return "2672";
    }

    public String getSecondaryId() {
        return "2671";
    }

    @Override
    public String getScreenName() {
        return "tire_event_summary";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.serial_no);
    }

    @Override
    public void onItemClick(@NonNull TireEventSummaryItem item) {
        // Only the item itself goes to the detail screen, with no date range.
        startActivity(new Intent(getActivity(), TireEventDetail.class)
                .putExtra("tireEventData", item)
        );
        getSessionManager().setSearchText("");
        // Hides the soft keyboard for the root view and drops focus from searchView2 when it is
        // set.
        Flags.INSTANCE.hideKeyboard(requireActivity(), getBinding().getRoot());
        if (searchView2 != null) {
            searchView2.clearFocus();
        }
    }

    public void observeResults() {
        // LiveData.removeObservers drops every observer tied to the view lifecycle owner, so
        // repeated refreshAdapters calls do not stack observers.
        getMBaseReportViewModel().getTireEventSummaryLiveData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getTireEventSummaryLiveData().observe(getViewLifecycleOwner(), this::handleLoadResult);
    }
}
