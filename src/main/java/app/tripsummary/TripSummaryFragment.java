/*
 * Shows the trip summary report as both a table and a card list on top of a shared base report
 * fragment. refreshAdapters either loads at once or opens the filter dialog, then subscribes to
 * the view model's trip summary data. Each emitted Resource goes to handleResult, which fills both
 * adapters on success or passes failures to ErrorHandler. onFilterApplied stores the chosen
 * vehicle ids, which every later load request reads, sets the title and reloads. Tapping an item
 * opens the trip detail screen with that item and the current date range.
 */
package app.tripsummary;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.filter.FilterDialog;

import app.cards.TripSummaryCardAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TripSummaryItem;
import welratec.trakzee.reports.tripsummary.TripDetailActivity;

import config.AppConfig;

import app.list.BaseListAdapter;

import app.reports.BaseReportFragment;

import app.dialog.LoadingDialog;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import titles.TitleItem;

public final class TripSummaryFragment extends BaseReportFragment<TripSummaryItem> implements FilterDialog.FilterListener {
    /**
     * Stays null until onFilterApplied sets it, so a load made before any filter sends null as the
     * vehicle ids.
     */
    private String vehicleIds;

    /**
     * The loading state is turned off before the result type is checked, so a Resource that is
     * neither Success nor Failure only hides the loading indicator and leaves both adapters
     * unchanged.
     */
    private static final void handleResult(TripSummaryFragment fragment, Resource resource) {
        fragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            fragment.getSessionManager().setSearchText("");
            ReportTableAdapter<TripSummaryItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                // The table and the card list are both given the same data object from the Success
                // result.
                tableAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            Resource.Failure failure = (Resource.Failure) resource;
            FragmentActivity activity = fragment.requireActivity();
            ErrorHandler.handle(failure, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> list) {
        TripSummaryItem.Companion companion = TripSummaryItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, list);
    }

    @Override
    public String getScreenName() {
        return "trip_summary";
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The request reads the current date range, vehicleIds and title. The adapters below only
        // redraw what they already hold, and new items reach them through the observer set in
        // observeResults rather than through this method.
        getMBaseReportViewModel().loadTripSummary(getFromCalendar(), getToCalendar(), this.vehicleIds, getTitleName());
        ReportTableAdapter<TripSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.getFixTableLayout().refresh();
        }
        BaseListAdapter<TripSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(R.string.master_object);
        return string;
    }

    @Override
    public ReportTableAdapter<TripSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> arrayList, ArrayList<TitleItem> arrayList2, String str) {
        return new ReportTableAdapter<>(fixTableLayout, arrayList, arrayList2, str);
    }

    @Override
    public String getReportId() {
        return "1362";
    }

    @Override
    public TripSummaryCardAdapter createCardAdapter() {
        FragmentActivity activity = requireActivity();
        return new TripSummaryCardAdapter(activity);
    }

    @Override
    public FilterDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        return new FilterDialog(activity, this);
    }

    public void observeResults() {
        // Observers are removed before one is added, so calling this repeatedly, as
        // refreshAdapters does, leaves a single observer and each result is handled once.
        getMBaseReportViewModel().getTripSummaryData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getTripSummaryData().observe(getViewLifecycleOwner(), resource -> handleResult(this, resource));
    }

    @Override
    public void onItemClick(TripSummaryItem tripSummaryItem) {
        // The from and to extras are epoch milliseconds taken from each Calendar's Date.
        startActivity(new Intent(getActivity(), TripDetailActivity.class).putExtra("tripSummaryData", tripSummaryItem).putExtra("from", getFromCalendar().getTime().getTime()).putExtra("to", getToCalendar().getTime().getTime()).putExtra("datePosition", getDatePosition()));
        getSessionManager().setSearchText("");
    }

    @Override
    public void onFilterApplied(String str, String str2, String str3) {
        // Only the third argument is kept, and the first two are ignored here.
        this.vehicleIds = str3;
        // invalidateOptionsMenu makes the activity rebuild its options menu.
        requireActivity().invalidateOptionsMenu();
        // The title must be set before refreshData, because refreshData passes getTitleName() into the
        // trip summary request.
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // Load right away when allowed, otherwise ask for a filter first
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // The observer is attached in both branches, so a load started later by applying a filter
        // is still received.
        observeResults();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // The pair holds the shimmer placeholder layout and the count 6.
        return new Pair<>(Integer.valueOf(R.layout.lay_trip_summary_card_shimmer_item), 6);
    }

    public String getCardReportCode() {
        return "1374";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(R.string.trip_summary);
        return string;
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.TRIP_SUMMARY);
        return string;
    }
}
