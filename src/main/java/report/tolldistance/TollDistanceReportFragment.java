/*
 * Shows the toll distance summary as a table and a card list, in the same way as the other report
 * fragments but with its own data path. refreshData calls fetchTollReport with the stored company
 * and vehicle ids plus the date range and starts the loading state. observeData listens to the
 * separate toll result LiveData, and onResultChanged fills both adapters or reports a failure.
 * onFilterApplied stores the new ids and reloads. Rows open the toll detail screen, and exports
 * are produced as PDF.
 */
package report.tolldistance;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import export.PdfExporter;
import app.filter.FilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TollDistanceItem;
import welratec.trakzee.reports.tolldistance.TollDistanceDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import config.AppConfig;

import app.dialog.LoadingDialog;

import titles.TitleItem;

public final class TollDistanceReportFragment extends BaseReportFragment<TollDistanceItem> implements FilterDialog.FilterListener {
    /**
     * Both ids start as empty strings, not null, so a fetch made before any filter sends empty
     * values.
     */
    private String companyIds = "";
    private String vehicleIds = "";

    /**
     * Unlike the geofence report, success does not clear the search text. Either adapter may
     * be null, and loading stops for every result.
     */
    private static final void onResultChanged(TollDistanceReportFragment fragment, Resource resource) {
        fragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            ReportTableAdapter<TollDistanceItem> tableAdapter = fragment.getTableAdapter();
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
        // A failure is passed to ErrorHandler with the hosting activity; any other Resource
        // subtype is left alone.
        Resource.Failure failure = resource instanceof Resource.Failure ? (Resource.Failure) resource : null;
        if (failure != null) {
            FragmentActivity activity = fragment.requireActivity();
            ErrorHandler.handle(failure, activity);
        }
    }

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(R.string.toll_distance);
        return string;
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.toll_distance_summary);
        return string;
    }

    @Override
    public String getReportId() {
        return "3466";
    }

    public String getSecondaryReportId() {
        return "3465";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }
    
    @Override
    public String getScreenName() {
        return "toll_distance_summary";
    }

    @Override
    public String getTableConfig() {
        FragmentActivity activity = requireActivity();
        return activity.getString(R.string.master_object);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        TollDistanceItem.Companion companion = TollDistanceItem.Companion;
        FragmentActivity activity = requireActivity();
        return companion.getTitleItems(activity, headers);
    }

    @Override
    public ReportTableAdapter<TollDistanceItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public FilterDialog createFilterDialog() {
        FragmentActivity activity = requireActivity();
        return new FilterDialog(activity, this);
    }

    public PdfExporter createExporter() {
        // This report exports to PDF, while the geofence report exports to Excel.
        return new PdfExporter(requireActivity());
    }

    public void observeData() {
        // This is a different LiveData from the one the geofence report observes. Removing
        // observers first keeps repeated refreshAdapters calls from adding duplicates.
        getMBaseReportViewModel().getTollResult().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getTollResult().observe(getViewLifecycleOwner(), resource -> onResultChanged(this, resource));
    }

    @Override
    public void onItemClick(TollDistanceItem item) {
        // Unlike the geofence screen, opening the detail screen leaves the search text unchanged.
        // The date range is passed as epoch milliseconds together with the date position.
        startActivity(new Intent(getActivity(), TollDistanceDetailActivity.class).putExtra("tollSummaryData", item).putExtra("from", getFromCalendar().getTime().getTime()).putExtra("to", getToCalendar().getTime().getTime()).putExtra("datePosition", getDatePosition()));
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Vehicle and company ids are both kept for fetchTollReport; branch ids are dropped.
        this.vehicleIds = vehicleIds;
        this.companyIds = companyIds;
        // The options menu is rebuilt so it can reflect the applied filter.
        requireActivity().invalidateOptionsMenu();
        setTitleName("Filter");
        refreshData();
        // The filter event is logged after the reload has been started.
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void refreshAdapters() {
        // With auto load on, the fetch runs at once with the stored ids, which are empty strings
        // before any filter. Otherwise the dialog is shown and loading waits for onFilterApplied.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // observeData runs in both branches, so the toll result observer is registered whether or
        // not a fetch was started.
        observeData();
    }

    @Override
    public void refreshData() {
        // super.refreshData is not called, so this method starts the loading state itself, right
        // after issuing the fetch.
        getMBaseReportViewModel().fetchTollReport(this.companyIds, this.vehicleIds, getFromCalendar(), getToCalendar());
        updateLoading(true);
        // Old rows are cleared once the request is out, so stale results are not shown during
        // loading.
        ReportTableAdapter<TollDistanceItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<TollDistanceItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }
}
