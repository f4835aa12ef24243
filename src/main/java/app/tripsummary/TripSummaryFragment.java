package app.tripsummary;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.filter.FilterDialog;

import cards.TripSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

import common.ShimmerConfig;

import data.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TripSummaryItem;
import welratec.trakzee.reports.tripsummary.TripDetailActivity;

import config.AppConfig;

import app.list.BaseListAdapter;

import app.reports.BaseReportFragment;

import dialogs.LoadingDialog;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import titles.TitleItem;

public final class TripSummaryFragment extends BaseReportFragment<TripSummaryItem> implements FilterDialog.FilterListener {
    private String vehicleIds;

    private static final void handleResult(TripSummaryFragment fragment, Resource resource) {
        // Loading is hidden for every result, including ones that are neither Success nor Failure.
        fragment.hideLoading();
        if (resource instanceof Resource.Success) {
            // The search query is cleared on each successful load, so new rows are not shown under
            // an old query.
            fragment.getReportActivity().setSearchQuery("");
            ReportTableAdapter<TripSummaryItem> tableAdapter = fragment.getTableAdapter();
            // Either adapter may be null. Each one that exists gets the same result list.
            if (tableAdapter != null) {
                tableAdapter.setData((ArrayList) ((Resource.Success) resource).getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            Resource.Failure failure = (Resource.Failure) resource;
            FragmentActivity activity = fragment.requireActivity();
            ErrorHandler.handleFailure(failure, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> createTitleItems(List<Header> list) {
        TripSummaryItem.Companion companion = TripSummaryItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, list);
    }

    @Override
    public String getReportKey() {
        return "trip_summary";
    }

    @Override
    public void refreshData() {
        // The base refresh runs first, then the new load is requested, then both views are
        // notified.
        super.refreshData();
        getViewModel().loadTripSummary(getFromDate(), getToDate(), this.vehicleIds, getTitle());
        ReportTableAdapter<TripSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
        BaseListAdapter<TripSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.notifyChanged();
        }
    }

    @Override
    public String getObjectLabel() {
        String string = requireActivity().getString(R.string.master_object);
        return string;
    }

    @Override
    public ReportTableAdapter<TripSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> arrayList, ArrayList<TitleItem> arrayList2, String str) {
        return new ReportTableAdapter<>(fixTableLayout, arrayList, arrayList2, str);
    }

    @Override
    public String getReportCode() {
        return "1362";
    }

    @Override
    public TripSummaryAdapter createCardAdapter() {
        FragmentActivity activity = requireActivity();
        return new TripSummaryAdapter(activity);
    }

    @Override
    public FilterDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        return new FilterDialog(activity, this, 0, 4, null);
    }

    public void observeResults() {
        getViewModel().getTripSummaryData().observe(getViewLifecycleOwner(), resource -> handleResult(this, resource));
    }

    @Override
    public void onItemClick(TripSummaryItem tripSummaryItem) {
        // The from and to dates are sent as epoch milliseconds, converted from Calendar to Date to
        // long.
        startActivity(new Intent(getActivity(), TripDetailActivity.class).putExtra("tripSummaryData", tripSummaryItem).putExtra("from", getFromDate().getTime().getTime()).putExtra("to", getToDate().getTime().getTime()).putExtra("datePosition", getDatePosition()));
        getReportActivity().setSearchQuery("");
    }

    @Override
    public void onFilterApplied(String str, String str2, String str3) {
        // vehicleIds stays null until a filter is applied, and a null value is passed on unchanged
        // to loadTripSummary.
        this.vehicleIds = str3;
        requireActivity().invalidateOptionsMenu();
        // The title must be set before refreshData, because refreshData passes getTitle() into the
        // trip summary request.
        setTitle("Filter");
        refreshData();
        logEvent("report_filter", getReportKey());
    }

    @Override
    public void onLoadData() {
        // Load right away when allowed, otherwise ask for a filter first
        if (AppConfig.Flags.isAutoLoadEnabled()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // The observer is tied to the view lifecycle, so results stop arriving once the view is
        // destroyed. It is registered on both paths, including when only the filter dialog is
        // shown.
        observeResults();
    }

    @Override
    public ShimmerConfig<Integer, Integer> getShimmerRange() {
        return new ShimmerConfig<>(Integer.valueOf(R.layout.lay_trip_summary_card_shimmer_item), 6);
    }

    @Override
    public String getCardReportCode() {
        return "1374";
    }

    @Override
    public String getSubtitle() {
        return "Overview";
    }

    @Override
    public String getToolbarTitle() {
        String string = requireActivity().getString(R.string.trip_summary);
        return string;
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.TRIP_SUMMARY);
        return string;
    }
}
