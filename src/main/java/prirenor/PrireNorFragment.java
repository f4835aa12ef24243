/*
 * Loads a report of TravelAndStopSummaryItem rows and shows them both in a table and as cards, on
 * top of BaseReportFragment. refreshAdapters either fetches at once or opens the filter dialog
 * first, and then registers the observer. refreshData starts a view model fetch for the current
 * date range, vehicle ids and title name, and empties both adapters. handleResult fills the
 * adapters when the result arrives. Applying a filter stores the vehicle ids and reloads, and
 * tapping a row opens TravelDetailActivity with the item and the date range.
 */
package prirenor;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import app.list.BaseListAdapter;
import app.cards.TravelTableAdapter;
import kotlin.Pair;
import config.AppConfig;
import network.Resource;
import app.dialog.LoadingDialog;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import app.reports.BaseReportFragment;
import table.ReportTableAdapter;
import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TravelAndStopSummaryItem;
import welratec.trakzee.reports.prirenor.TravelDetailActivity;

public final class PrireNorFragment extends BaseReportFragment<TravelAndStopSummaryItem> implements FilterDialog.FilterListener {
    /**
     * Null until onFilterApplied sets it. refreshData passes the current value to the fetch.
     */
    private String vehicleIds;

    public PrireNorFragment() {
        super();
    }

    /**
     * Loading stops for every result, success or error. On success the search text is reset,
     * and the one result list is given to both the table and the card adapter where present. An
     * error is passed to ErrorHandler.
     */
    private static final void handleResult(PrireNorFragment fragment, Resource<?> result) {
        fragment.updateLoading(false);
        if (result instanceof Resource.Success) {
            fragment.getSessionManager().setSearchText("");
            ReportTableAdapter<TravelAndStopSummaryItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                // The data is cast to a raw ArrayList with no check on its element type. getData
                // is read again for each adapter, so the table and the cards get the same result.
                tableAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
        } else if (result instanceof Resource.Failure) {
            Resource.Failure error = (Resource.Failure) result;
            FragmentActivity activity = fragment.requireActivity();
            ErrorHandler.handle(error, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        TravelAndStopSummaryItem.Companion companion = TravelAndStopSummaryItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public String getScreenName() {
        return "travel_summary";
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The fetch only starts the request; rows arrive later through the observer registered in
        // observeData. Until a filter has been applied, vehicleIds is passed as null. The adapters
        // are emptied right after, so old rows are not shown while the new result is pending.
        getMBaseReportViewModel().fetchPrireNor(getFromCalendar(), getToCalendar(), vehicleIds, getTitleName());
        ReportTableAdapter<TravelAndStopSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<TravelAndStopSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public String getTableConfig() {
        // The table config is the text of a string resource, so it needs an attached activity.
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public ReportTableAdapter<TravelAndStopSummaryItem> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "1229";
    }

    @Override
    public TravelTableAdapter createCardAdapter() {
        FragmentActivity activity = requireActivity();
        return new TravelTableAdapter(activity);
    }

    public void observeData() {
        // Removing earlier observers first keeps repeated refreshAdapters calls from stacking
        // observers. Stacked observers would run handleResult several times for one result.
        getMBaseReportViewModel().getPrireNor().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getPrireNor().observe(getViewLifecycleOwner(),
                result -> handleResult(this, result));
    }

    @Override
    public void onItemClick(TravelAndStopSummaryItem prireNorItem) {
        // from and to are sent as epoch milliseconds taken from the Calendars. The item goes in as
        // an extra, so its type has to be one that Intent.putExtra accepts, such as Parcelable or
        // Serializable.
        startActivity(new Intent(getActivity(), TravelDetailActivity.class).putExtra("prireNorData", prireNorItem)
                .putExtra("from", getFromCalendar().getTime().getTime())
                .putExtra("to", getToCalendar().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        // The search text is cleared as the detail screen opens, the same as after a successful
        // load.
        getSessionManager().setSearchText("");
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // The field must be set before refreshData, which sends it with the fetch. Company and
        // branch ids are not stored. The request source is marked "Filter" before the reload.
        this.vehicleIds = vehicleIds;
        // The options menu is rebuilt so it reflects the newly applied filter.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        // The event is logged after the reload has been started, with the screen name
        // "travel_summary".
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // load straight away, or ask for a filter first
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // observeData runs on both branches, so the result of a fetch started later by the filter
        // dialog is still handled.
        observeData();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the travel card shimmer layout with the number 3.
        return new Pair<>(R.layout.lay_travel_summary_card_shimmer_item, 3);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        // The fragment is passed as the listener, so applying the dialog calls onFilterApplied on
        // it.
        return new FilterDialog(activity, this);
    }

    public String getReportCode() {
        return "1228";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.travel_summary);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.TRAVEL_SUMMARY);
    }
}
