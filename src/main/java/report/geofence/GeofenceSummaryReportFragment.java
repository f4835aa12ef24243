package report.geofence;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.cards.ReportExporter;
import app.filter.FilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.util.ArrayList;
import java.util.List;

import oc.m_2;

import result.Resource;

import welratec.trakzee.models.GeofenceSummaryReportItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.geofence.GeofenceReportDetailActivity;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import config.AppConfig;

import dialog.LoadingDialog;

import tableitems.TitleItem;

public final class GeofenceSummaryReportFragment extends BaseReportFragment<GeofenceSummaryReportItem> implements FilterDialog.FilterListener {
    private String vehicleIds;

    /**
     * Loading stops for every result. A Resource that is neither Success nor Failure does nothing
     * further.
     */
    private static final void onResultChanged(GeofenceSummaryReportFragment fragment, Resource resource) {
        fragment.onLoadStopped();
        if (resource instanceof Resource.Success) {
            // The paginator cursor is reset after every successful load, as it is when opening the
            // detail screen.
            fragment.getPaginator().setCursor("");
            ReportTableAdapter<GeofenceSummaryReportItem> tableAdapter = fragment.getTableAdapter();
            // Either adapter may be null. Each one that exists gets the same result list.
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
        // The observer is bound to the view lifecycle, so the fragment is attached here and
        // requireActivity does not throw.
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

    @Override
    public String getSecondaryReportId() {
        return "2317";
    }

    @Override
    public String getCategoryName() {
        return "Overview";
    }

    @Override
    public String getReportKey() {
        return "geofence_history_summary";
    }

    @Override
    public m_2<Integer, Integer> getShimmerRange() {
        return new m_2<>(R.layout.lay_address_summary_card_shimmer_item, 6);
    }

    @Override
    public String getMasterObjectTitle() {
        FragmentActivity activity = requireActivity();
        return activity.getString(R.string.master_object);
    }

    @Override
    public ArrayList<TitleItem> createTitleItems(List<Header> headers) {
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
        return new FilterDialog(activity, this, 0, 4, null);
    }

    @Override
    public ReportExporter createExporter() {
        FragmentActivity activity = requireActivity();
        return new ReportExporter(activity);
    }

    @Override
    public void openDetailActivity(GeofenceSummaryReportItem data) {
        FragmentActivity activity = requireActivity();
        // The item is sent with the current from/to range and date position so the detail screen
        // uses the same window.
        startActivity(new Intent(activity, GeofenceReportDetailActivity.class).putExtra("geofenceReportData", data).putExtra("from", getFromDate().getTime().getTime()).putExtra("to", getToDate().getTime().getTime()).putExtra("datePosition", getDatePosition()));
        getPaginator().setCursor("");
    }

    @Override
    public void loadData() {
        // super.loadData runs first, then the fetch. Old rows are cleared right after the request
        // so stale data is not shown while it loads.
        super.loadData();
        // vehicleIds has no initial value, so it is null until a filter is applied.
        getViewModel().fetchReport(getFromDate(), getToDate(), this.vehicleIds, getTitle());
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
        // The observer follows the view lifecycle and stops receiving results once the view is
        // destroyed.
        getViewModel().getResult().observe(getViewLifecycleOwner(), resource -> onResultChanged(this, resource));
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        // Only the vehicle selection is kept; company and branch ids are not stored.
        this.vehicleIds = vehicleIds;
        // Redraws the options menu to reflect the filtered state before the reload starts.
        requireActivity().invalidateOptionsMenu();
        setTitle("Filter");
        loadData();
        trackEvent("report_filter", getReportKey());
    }

    @Override
    public void onRefreshRequested() {
        // When the flag is set, refresh reloads at once. Otherwise the filter dialog opens, and
        // loading waits for onFilterApplied.
        if (AppConfig.flags.isFilterSupported()) {
            loadData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // The observer is registered on every refresh, whichever branch ran.
        observeData();
    }
}
