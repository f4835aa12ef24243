package prirenor;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import app.list.BaseListAdapter;
import app.cards.TravelTableAdapter;
import common.ShimmerConfig;
import config.AppConfig;
import data.Resource;
import dialogs.LoadingDialog;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import app.reports.BaseReportFragment;
import table.ReportTableAdapter;
import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TravelAndStopSummaryItem;
import welratec.trakzee.reports.prirenor.TravelDetailActivity;

/**
 * Travel summary report shown as a table and as cards. Vehicle ids for each fetch come from the
 * filter dialog.
 */
public final class PrireNorFragment extends BaseReportFragment<TravelAndStopSummaryItem> implements FilterDialog.FilterListener {
    /**
     * Null until onFilterApplied sets it. reloadData passes the current value to the fetch.
     */
    private String vehicleIds;

    public PrireNorFragment() {
        super();
    }

    /**
     * hideLoading runs for every result, success or error. On success the search query is reset,
     * and the one result list is given to both the table and the card adapter where present. An
     * error is passed to ErrorHandler.
     */
    private static final void observeData$handleResult(PrireNorFragment fragment, Resource<?> result) {
        fragment.hideLoading();
        if (result instanceof Resource.Success) {
            fragment.getBaseActivity().setSearchQuery("");
            ReportTableAdapter<TravelAndStopSummaryItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
        } else if (result instanceof Resource.Error) {
            Resource.Error error = (Resource.Error) result;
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
    public String getFragmentTag() {
        return "travel_summary";
    }

    @Override
    public void reloadData() {
        // The fetch starts after the base reload. Old rows are then cleared from both adapters, so
        // only the new result is shown when it arrives.
        super.reloadData();
        getReportViewModel().fetchPrireNor(getStartCalendar(), getEndCalendar(), vehicleIds, getExtraFilter());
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
    public String getSubtitle() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public ReportTableAdapter<TravelAndStopSummaryItem> createTable(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "1229";
    }

    @Override
    public TravelTableAdapter createTableAdapter() {
        FragmentActivity activity = requireActivity();
        return new TravelTableAdapter(activity);
    }

    public void observeData() {
        getReportViewModel().getPrireNor().observe(getViewLifecycleOwner(),
                result -> observeData$handleResult(this, result));
    }

    @Override
    public void onItemClick(TravelAndStopSummaryItem prireNorItem) {
        // The detail activity gets the item plus the same date range, as epoch milliseconds, and
        // the date position.
        startActivity(new Intent(getActivity(), TravelDetailActivity.class).putExtra("prireNorData", prireNorItem)
                .putExtra("from", getStartCalendar().getTime().getTime())
                .putExtra("to", getEndCalendar().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        getBaseActivity().setSearchQuery("");
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // The field must be set before reloadData, which sends it with the fetch. Company and
        // branch ids are not stored. The request source is marked "Filter" before the reload.
        this.vehicleIds = vehicleIds;
        requireActivity().invalidateOptionsMenu();
        setRequestSource("Filter");
        reloadData();
        logEvent("report_filter", getFragmentTag());
    }

    @Override
    public void onResumeLoad() {
        // load straight away, or ask for a filter first
        if (AppConfig.instance.isAutoLoadEnabled()) {
            reloadData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        observeData();
    }

    @Override
    public ShimmerConfig<Integer, Integer> getShimmerRange() {
        return new ShimmerConfig<>(R.layout.lay_travel_summary_card_shimmer_item, 3);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        return new FilterDialog(activity, this, 0, 4, null);
    }

    @Override
    public String getReportCode() {
        return "1228";
    }

    @Override
    public String getCategory() {
        return "Overview";
    }

    @Override
    public String getTitle() {
        return requireActivity().getString(R.string.travel_summary);
    }

    @Override
    public String getShortTitle() {
        return requireActivity().getString(R.string.TRAVEL_SUMMARY);
    }
}
