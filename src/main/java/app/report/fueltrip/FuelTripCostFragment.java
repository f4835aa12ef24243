/*
 * Supplies the fuel-trip cost report to the shared report base class: titles, card and table
 * adapters, filter dialog and fixed ids, plus the load cycle. refreshAdapters calls refreshData
 * when the network is up and otherwise shows the filter dialog. refreshData asks the view model
 * for data using the stored date range, vehicleFilter and filterIndex, then empties both adapters.
 * observeResults routes each live-data result to handleLoadResult, which fills both adapters on
 * success or passes a failure to ErrorHandler. Item clicks and playback requests open the detail
 * or playback screen.
 */
package app.report.fueltrip;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.cards.FuelTripCardAdapter;
import app.filter.FuelTripFilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.tables.FuelTripTableAdapter;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.main.PlaybackActivity;
import welratec.trakzee.models.FuelTripSummaryItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.fueltripcostsummary.FuelTripDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;


import titles.TitleItem;

/**
 * Passes itself to the card adapter, the table adapter and the filter dialog, so filter choices
 * and table actions call back into this fragment.
 */
public final class FuelTripCostFragment extends BaseReportFragment<FuelTripSummaryItem> implements FuelTripFilterDialog.Listener, FuelTripTableAdapter.Listener {

    /**
     * Vehicle ids from the last applied filter; null until onFilterApplied runs, and passed to
     * loadData as is.
     */
    private String vehicleFilter;
    /**
     * Filter index kept as text: empty before any filter, and index 2 from the dialog is stored as
     * "2".
     */
    private String filterIndex = "";

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.fuel_trip_cost_summary);
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.TRIP_FUEL_COST);
    }


    @Override
    public FuelTripCardAdapter createCardAdapter() {
        return new FuelTripCardAdapter(requireActivity(), this);
    }

    @NonNull
    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the shimmer placeholder layout with the count 4 for the base class.
        return new Pair<>(R.layout.lay_fuel_trip_summary_card_shimmer_item, 4);
    }

    @NonNull
    @Override
    public FuelTripTableAdapter createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        // Hands this fragment to the table adapter as its listener.
        return new FuelTripTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return FuelTripSummaryItem.Companion.getTitleItems(requireActivity(), headers);
    }


    @Override
    public FuelTripFilterDialog createFilterDialog() {
        return new FuelTripFilterDialog(requireActivity(), this);
    }

    @Override
    public void refreshAdapters() {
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
        // getTitleName() is passed through, so after onFilterApplied the request carries "Filter".
        getMBaseReportViewModel().loadData(getFromCalendar(),getToCalendar(), vehicleFilter, getTitleName(), filterIndex);
        // Both adapters are emptied right after the request, so old rows disappear until
        // handleLoadResult sets the new list; either adapter may still be null.
        ReportTableAdapter<FuelTripSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<FuelTripSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public void onFilterApplied(@NonNull String companyIds, @NonNull String branchIds, @NonNull String vehicleIds, int index) {
        // Only vehicleIds and index are kept; companyIds and branchIds are not used by this
        // report.
        vehicleFilter = vehicleIds;
        filterIndex = String.valueOf(index);
        // Asks Android to rebuild the options menu.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        // Logged after the reload has been requested.
        logEvent("report_filter", getScreenName());
    }


    /**
     * Loading is turned off first for any result. Success clears the saved search text and gives
     * the same list to the table and the card adapter; Failure goes to ErrorHandler; any other
     * Resource only ends loading.
     */
    private void handleLoadResult(final Resource<ArrayList<FuelTripSummaryItem>> it) {
        updateLoading(false);
        if (it instanceof Resource.Success) {
            getSessionManager().setSearchText("");
            ReportTableAdapter<FuelTripSummaryItem> tableAdapter = getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems(((Resource.Success<ArrayList<FuelTripSummaryItem>>) it).getData());
            }
            BaseListAdapter<FuelTripSummaryItem, ?> cardAdapter = getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems(((Resource.Success<ArrayList<FuelTripSummaryItem>>) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            ErrorHandler.handle(((Resource.Failure) it), requireActivity());
        }
    }

    @Override
    public String getReportId() {
        // Fixed report id read by the base class.
        return "3288";
    }

    public String getSecondaryId() {
        return "3287";
    }

    @Override
    public String getScreenName() {
        return "fuel_trip_cost_summary";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }


    @Override
    public void onItemClick(@NonNull FuelTripSummaryItem item) {
        // Sends the clicked item, the fragment's from and to calendars as epoch milliseconds, and
        // the date position to the detail screen.
        startActivity(new Intent(getActivity(), FuelTripDetailActivity.class)
                .putExtra("fuelTripSummaryData", item)
                .putExtra("from", getFromCalendar().getTimeInMillis())
                .putExtra("to", getToCalendar().getTimeInMillis())
                .putExtra("datePosition", getDatePosition())
        );
        // Saved search text is cleared once the detail screen has been started.
        getSessionManager().setSearchText("");
    }

    @Override
    public void openPlayback(@NonNull FuelTripSummaryItem item) {
        // Hands the trip's range to the playback; the fragment's own range stays for later loads.
        startActivity(new Intent(getActivity(), PlaybackActivity.class)
                .putExtra("vehicleId", item.getVehicleId())
                .putExtra("speedUnit", item.getSpedUnit())
                .putExtra("vehicleType", item.getVehicleType())
                .putExtra("fromTripDetail", true)
                .putExtra("from", item.getFromMillis())
                .putExtra("to", item.getToMillis())
        );
    }

    public void observeResults() {
        // LiveData.removeObservers drops every observer tied to the view lifecycle owner, so
        // repeated refreshAdapters calls do not stack observers and run handleLoadResult several
        // times per result.
        getMBaseReportViewModel().getFuelTripSummaryLiveData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getFuelTripSummaryLiveData().observe(getViewLifecycleOwner(), this::handleLoadResult);
    }
}
