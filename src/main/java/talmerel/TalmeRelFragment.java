/*
 * Loads a report of TalmeRelItem rows and shows them both in a table and as IdleTableAdapter
 * cards, on top of BaseReportFragment. refreshAdapters either calls refreshData right away or
 * shows the filter dialog, and in both cases it then attaches the observer. refreshData asks the
 * view model for the date range and the stored vehicle ids and clears both adapters. The observer
 * sends each result to handleResult, which fills or reports. onFilterApplied stores the vehicle
 * ids before reloading, and a row click opens IdleDetail with the item and the date range.
 */
package talmerel;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import app.list.BaseListAdapter;
import app.cards.IdleTableAdapter;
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
import welratec.trakzee.models.TalmeRelItem;
import welratec.trakzee.reports.idle.IdleDetail;

public final class TalmeRelFragment extends BaseReportFragment<TalmeRelItem> implements FilterDialog.FilterListener {
    /**
     * Starts as an empty string rather than null, so refreshData sends "" until the filter dialog
     * supplies ids.
     */
    private String vehicleIds = "";

    public TalmeRelFragment() {
        super();
    }

    /**
     * Loading is hidden for every result, errors included. On success the search text is cleared,
     * and the same list fills whichever of the table and card adapters exist. Errors go to
     * ErrorHandler with the activity.
     */
    private static final void handleResult(TalmeRelFragment fragment, Resource<?> result) {
        fragment.updateLoading(false);
        if (result instanceof Resource.Success) {
            fragment.getSessionManager().setSearchText("");
            ReportTableAdapter<TalmeRelItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                // The cast to a raw ArrayList is unchecked. The same data is read a second time
                // for the card adapter below.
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
        TalmeRelItem.Companion companion = TalmeRelItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public String getScreenName() {
        return "idle_summary";
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Results are not returned here; they reach handleResult through the observer from
        // observeData. The adapters are cleared after the request starts, so the earlier rows
        // disappear while the request runs.
        getMBaseReportViewModel().fetchTalmeRel(getFromCalendar(), getToCalendar(), vehicleIds, getTitleName());
        ReportTableAdapter<TalmeRelItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<TalmeRelItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }

    @Override
    public ReportTableAdapter<TalmeRelItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems,
            ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "1247";
    }

    @Override
    public IdleTableAdapter createCardAdapter() {
        FragmentActivity activity = requireActivity();
        return new IdleTableAdapter(activity);
    }

    public void observeData() {
        // Existing observers are detached first, because refreshAdapters may run more than once.
        // Otherwise each result would be handled once per registered observer.
        getMBaseReportViewModel().getTalmeRel().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getTalmeRel().observe(getViewLifecycleOwner(),
                result -> handleResult(this, result));
    }

    @Override
    public void onItemClick(TalmeRelItem talmeRelItem) {
        // The date range is passed as epoch milliseconds together with the date position. The item
        // extra must be of a type that Intent.putExtra accepts.
        startActivity(new Intent(getActivity(), IdleDetail.class).putExtra("talmeRelData", talmeRelItem)
                .putExtra("from", getFromCalendar().getTime().getTime())
                .putExtra("to", getToCalendar().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        getSessionManager().setSearchText("");
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Only the vehicle ids are kept; company and branch ids are ignored. They must be stored
        // before refreshData, which reads the field.
        this.vehicleIds = vehicleIds;
        // The menu is invalidated so it is redrawn with the filter state.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        // The filter event is logged with the screen name "idle_summary".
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
        // The observer is attached whether or not the load was automatic, so a fetch triggered
        // later by the filter dialog is caught.
        observeData();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the idle card shimmer layout with the number 4.
        return new Pair<>(R.layout.lay_idle_summary_card_shimmer_item, 4);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        // Passes this fragment as the listener, which routes the dialog's apply action to
        // onFilterApplied.
        return new FilterDialog(activity, this);
    }

    public String getReportCode() {
        return "1246";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.idle_summary);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.idle);
    }
}
