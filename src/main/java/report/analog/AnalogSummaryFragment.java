/*
 * Shows the analog data summary report as both a table and a card list, built on
 * BaseReportFragment. refreshAdapters starts a load through the shared report view model and then
 * subscribes handleResult to its results. handleResult fills both adapters or reports the error.
 * The vehicle choice from FilterDialog is kept in vehicleIds and passed to every later load,
 * together with the base class date range and title name. Tapping an item opens
 * AnalogDataDetailActivity with that item and the current date range.
 */
package report.analog;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.welratec.report.overview.FixTableLayout;

import kotlin.jvm.internal.Intrinsics;

import app.filter.FilterDialog;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import cardadapters.AnalogCardAdapter;

import kotlin.Pair;

import network.Resource;

import app.reports.BaseReportFragment;

import welratec.trakzee.models.AnalogDataSummaryItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.analogdata.AnalogDataDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import titles.TitleItem;

public final class AnalogSummaryFragment extends BaseReportFragment<AnalogDataSummaryItem> implements FilterDialog.FilterListener {
    /**
     * Vehicle ids from the last applied filter. This is null until onFilterApplied runs, and that
     * null is what refreshData passes to load.
     */
    private String vehicleIds;

    /**
     * Observer body for the view model's results. Loading is turned off for every state. Success
     * clears the saved search text and replaces the rows of whichever adapters exist with the same
     * data list. Failure is handed to ErrorHandler with the host activity. Any other Resource
     * subtype only hides loading.
     */
    private static final void handleResult(AnalogSummaryFragment fragment, Resource it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.updateLoading(false);
        if (it instanceof Resource.Success) {
            fragment.getSessionManager().setSearchText("");
            ReportTableAdapter<AnalogDataSummaryItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                cardAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            Resource.Failure failure = (Resource.Failure) it;
            FragmentActivity requireActivity = fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            ErrorHandler.handle(failure, requireActivity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        // Column titles come from AnalogDataSummaryItem's companion, built from the given headers
        // and the activity.
        Intrinsics.checkNotNullParameter(headers, "headers");
        AnalogDataSummaryItem.Companion companion = AnalogDataSummaryItem.Companion;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        return companion.getTitleItems(requireActivity, headers);
    }

    @Override
    public String getScreenName() {
        return "analog_summary";
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The load uses the base class date range, the filtered vehicle ids and the current title
        // name. Both adapters are then emptied, so old rows do not stay on screen while the new
        // result comes back through handleResult.
        getMBaseReportViewModel().load(getFromCalendar(), getToCalendar(), this.vehicleIds, getTitleName());
        ReportTableAdapter<AnalogDataSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<AnalogDataSummaryItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public ReportTableAdapter<AnalogDataSummaryItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "1398";
    }

    @Override
    public AnalogCardAdapter createCardAdapter() {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        return new AnalogCardAdapter(requireActivity);
    }

    public void observeResults() {
        // Removing earlier observers first leaves exactly one observer however often this runs, as
        // it does on each refreshAdapters call, so a single result is not applied twice.
        getMBaseReportViewModel().getResults().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getResults().observe(getViewLifecycleOwner(), it -> handleResult(this, it));
    }

    @Override
    public void onItemClick(AnalogDataSummaryItem data) {
        // The date range travels as epoch milliseconds from each Calendar, along with the selected
        // date position, so the detail screen gets the same period. The search text is cleared
        // after the launch.
        startActivity(new Intent(getActivity(), AnalogDataDetailActivity.class).putExtra("AnalogDataSummaryData", data).putExtra("from", getFromCalendar().getTime().getTime()).putExtra("to", getToCalendar().getTime().getTime()).putExtra("datePosition", getDatePosition()));
        getSessionManager().setSearchText("");
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        Intrinsics.checkNotNullParameter(companyIds, "companyIds");
        Intrinsics.checkNotNullParameter(branchIds, "branchIds");
        Intrinsics.checkNotNullParameter(vehicleIds, "vehicleIds");
        this.vehicleIds = vehicleIds;
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // Reloads first and then re-subscribes, so the observer is attached to the results of the
        // load just started.
        refreshData();
        observeResults();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the placeholder card layout with the value 5 for the base class.
        return new Pair<>(Integer.valueOf(com.marutigpsindia.marutigpstrack.R.layout.lay_analog_summary_card_shimmer_item), 5);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // The listener is this fragment, so the dialog's choice arrives in onFilterApplied. The
        // number passed is parsed from the same string that getCardReportId returns.
        return new FilterDialog(requireActivity, this, Integer.parseInt("1397"));
    }

    public String getCardReportId() {
        return "1397";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.analog_summary);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…(R.string.analog_summary)");
        return string;
    }

    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.object);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getString(R.string.`object`)");
        return string;
    }

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(com.marutigpsindia.marutigpstrack.R.string.ANALOG_SUMMARY);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…(R.string.ANALOG_SUMMARY)");
        return string;
    }

    @Override
    public boolean shouldRestore() {
        return true;
    }
}
