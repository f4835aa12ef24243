/*
 * Shows the geofence summary report as both a table and a card list on top of the shared report
 * fragment. refreshData sends a fetch through the base report view model, and the result comes
 * back through the LiveData that observeData subscribes to. onResultChanged then fills both
 * adapters or hands a failure to ErrorHandler. The filter dialog reports back through
 * onFilterApplied, which keeps the chosen vehicle ids and reloads. refreshAdapters either loads at
 * once or asks for a filter first, and tapping a row opens the detail screen for the same date
 * range.
 */
package report.geofence;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import export.ExcelExporter;
import app.filter.FilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.models.GeofenceSummaryReportItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.geofence.GeofenceReportDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import config.AppConfig;

import app.dialog.LoadingDialog;

import titles.TitleItem;

public final class GeofenceSummaryReportFragment extends BaseReportFragment<GeofenceSummaryReportItem> implements FilterDialog.FilterListener {
    /**
     * Written only by onFilterApplied, so it is null until a filter has been applied, and it is
     * passed to fetchReport as it stands.
     */
    private String vehicleIds;

    /**
     * Loading ends for every result. Success data is cast to a raw ArrayList and given to each
     * adapter that exists. A Resource that is neither success nor failure only clears the loading
     * state.
     */
    private static final void onResultChanged(GeofenceSummaryReportFragment fragment, Resource resource) {
        fragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            // The search text is cleared after every successful load, as it is when opening the
            // detail screen.
            fragment.getSessionManager().setSearchText("");
            ReportTableAdapter<GeofenceSummaryReportItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                Resource.Success success = (Resource.Success) resource;
                tableAdapter.setItems((ArrayList) success.getData());
            }
            BaseListAdapter cardAdapter = fragment.getCardAdapter();
            if (cardAdapter != null) {
                Resource.Success cardSuccess = (Resource.Success) resource;
                cardAdapter.setItems((ArrayList) cardSuccess.getData());
            }
            return;
        }
        Resource.Failure failure = resource instanceof Resource.Failure ? (Resource.Failure) resource : null;
        if (failure != null) {
            FragmentActivity activity = fragment.requireActivity();
            ErrorHandler.handle(failure, activity);
        }
    }

    @Override
    public String getScreenTitle() {
        FragmentActivity activity = requireActivity();
        return activity.getString(R.string.geofence_history);
    }

    @Override
    public String getReportTitle() {
        FragmentActivity activity = requireActivity();
        return activity.getString(R.string.GEOFENCE_REPORT);
    }

    @Override
    public String getReportId() {
        return "2318";
    }

    public String getSecondaryReportId() {
        return "2317";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenName() {
        return "geofence_history_summary";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_address_summary_card_shimmer_item, 6);
    }

    @Override
    public String getTableConfig() {
        FragmentActivity activity = requireActivity();
        return activity.getString(R.string.master_object);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        // Column titles are built from the headers by the item type's companion, using the
        // activity as context.
        GeofenceSummaryReportItem.Companion companion = GeofenceSummaryReportItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public ReportTableAdapter<GeofenceSummaryReportItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        // The dialog is given this fragment as its listener, so a confirmed filter arrives in
        // onFilterApplied.
        return new FilterDialog(activity, this);
    }

    public ExcelExporter createExporter() {
        FragmentActivity activity = requireActivity();
        return new ExcelExporter(activity);
    }

    @Override
    public void onItemClick(GeofenceSummaryReportItem data) {
        FragmentActivity activity = requireActivity();
        // The range is sent as epoch milliseconds, taken from Calendar through Date, along with
        // the date position. The detail screen therefore gets the same period this list shows.
        startActivity(new Intent(activity, GeofenceReportDetailActivity.class).putExtra("geofenceReportData", data).putExtra("from", getFromCalendar().getTime().getTime()).putExtra("to", getToCalendar().getTime().getTime()).putExtra("datePosition", getDatePosition()));
        getSessionManager().setSearchText("");
    }

    @Override
    public void refreshData() {
        // super.refreshData runs first, then the fetch. Old rows are cleared right after the request
        // so stale data is not shown while it loads.
        super.refreshData();
        // If no filter has been applied yet, vehicleIds is still null at this point.
        getMBaseReportViewModel().fetchReport(getFromCalendar(), getToCalendar(), this.vehicleIds, getTitleName());
        ReportTableAdapter<GeofenceSummaryReportItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<GeofenceSummaryReportItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    public void observeData() {
        // All observers tied to this view lifecycle are removed first. Repeated calls from
        // refreshAdapters would otherwise stack observers and handle each result more than once.
        getMBaseReportViewModel().getResult().removeObservers(getViewLifecycleOwner());
        // A new LiveData observer receives the current value once its owner is active, so an
        // earlier result may be rendered straight away.
        getMBaseReportViewModel().getResult().observe(getViewLifecycleOwner(), resource -> onResultChanged(this, resource));
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Company and branch ids are dropped; only vehicle ids reach the geofence fetch.
        this.vehicleIds = vehicleIds;
        // The options menu is rebuilt so it can reflect the new filter state.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        // The event is logged after the reload has been started, tagged with this screen's name.
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // With auto load on, the report is fetched at once using the current ids. Otherwise the
        // filter dialog is shown and the fetch waits for onFilterApplied.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // The observer is registered in both branches, after the fetch has been started or the
        // dialog shown.
        observeData();
    }
}
