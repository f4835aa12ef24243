/*
 * Lists vehicles by live status, filtered by a status tab and an optional set of vehicle ids, as
 * both a table and cards. refreshAdapters reads the tab and ids from the fragment arguments,
 * refreshes the data and re-subscribes to the dashboard data. handleDashboardResult marks each
 * vehicle as suspended or expired from a shared per-vehicle cache before filling the adapters. The
 * filter dialog calls onFilterApplied, which replaces the status and ids and reloads. A row tap
 * then opens an expiry dialog, a suspension dialog, the single-vehicle map, or a no-data message.
 */
package welratec.trakzee.reports.objectstatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import expirymodels.ExpiredVehicleItem;

import app.filter.FilterDialog;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ui.adapters.DashboardDetailAdapter;

import app.cards.ObjectStatusAdapter;

import app.reports.BaseReportFragment;

import fi.FilterArgs;

import app.dialog.LoadingDialog;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import network.Resource;

import welratec.trakzee.extra.AttachmentHolder;
import welratec.trakzee.main.SingleVehicleActivity;
import welratec.trakzee.models.DashboardDetailItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.models.LiveTrackingModel;

import table.ReportTableAdapter;

import config.AppConfig;

import app.list.BaseListAdapter;

import app.timer.ApiTimer;

import titles.TitleItem;

import errors.ErrorHandler;

public final class ObjectStatus extends BaseReportFragment<DashboardDetailItem> implements FilterDialog.FilterListener {
    private boolean hideFilter;
    private int selectedTabPosition;

    private FilterDialog filterDialog;

    private String vehicleIds = "";

    /**
     * Status code sent with the dashboard request; it always comes from statusLabels at the
     * selected tab index.
     */
    private String statusFilter = "TOTAL";
    /**
     * The index matches the tab position, so tab 2 means "IDLE"; any tab outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException wherever this array is indexed.
     */
    private final String[] statusLabels = new String[]{"TOTAL", "RUNNING", "IDLE", "STOP", "INACTIVE", "NODATA"};

    @Override
    public void refreshAdapters() {
        setRefreshEnabled(true);

        Bundle args = getArguments();
        if (args != null) {
            FilterArgs filterArgs = FilterArgs.Companion.fromBundle(args);
            selectedTabPosition = filterArgs.getTabPosition();
            hideFilter = filterArgs.isFilterHidden();
            // An id list of "0" is ignored, so the field keeps its earlier value, which is the
            // empty string on first use.
            if (!Objects.equals(filterArgs.getVehicleIds(), "0")) vehicleIds = filterArgs.getVehicleIds();
        }

        if (filterDialog != null) {
            // The dialog shows the localized label at the same index as the status code, so
            // R.array.object_status must follow the order of statusLabels.
            String str = requireContext().getResources().getStringArray(R.array.object_status)[selectedTabPosition];
            filterDialog.setStatusLabel(str);
        }
        statusFilter = statusLabels[selectedTabPosition];

        MenuItem filterMenuItem = getMenuFilter();
        // Arguments can hide the filter action, for example when the screen is opened already
        // filtered.
        if (filterMenuItem != null) filterMenuItem.setVisible(!hideFilter);

        // This report has no date range, so the date filter is hidden before the visibility is
        // recomputed.
        setDateFilterVisible(false);
        updateDateFilterVisibility();

        // Loading is started before observing, and the observer also sees a value the view model
        // already holds.
        refreshData();
        observeViewModel();
    }

    public void observeViewModel() {
        // Old observers are removed first so repeated refreshAdapters calls never stack several
        // handlers on one lifecycle owner.
        getMBaseReportViewModel().getDashboardData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getDashboardData().observe(getViewLifecycleOwner(), it -> handleDashboardResult(ObjectStatus.this, it));
    }

    /**
     * A null result only ends the loading state. Each Success item is changed in place, so the
     * same list that goes to the adapters carries the new flags.
     */
    private static final void handleDashboardResult(ObjectStatus fragment, Resource it) {
        fragment.updateLoading(false);
        if (it != null) {
            if (it instanceof Resource.Success) {
                Iterable items = (Iterable) ((Resource.Success) it).getData();
                Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));

                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    DashboardDetailItem item = (DashboardDetailItem) next;

                    boolean expired = false;
                    boolean suspended = false;
                    // Suspension and expiry are taken from the cached per-vehicle info, if present
                    AttachmentHolder companion = AttachmentHolder.INSTANCE;
                    // A vehicle missing from the cache is treated as neither suspended nor
                    // expired.
                    if (companion.getVehicleInfoMap().containsKey(item.getVehicleId())) {
                        ExpiredVehicleItem expiredVehicleItem = companion.getVehicleInfoMap().get(item.getVehicleId());

                        if (expiredVehicleItem.isSuspended()) suspended = true;
                        else suspended = false;
                    }
                    item.setVehicleSuspend(suspended);

                    // Expiry is only checked for vehicles that are not suspended, so a suspended
                    // item keeps whatever expiry fields it arrived with.
                    if (!item.isVehicleSuspend()) {
                        if (companion.getVehicleInfoMap().containsKey(item.getVehicleId())) {
                            ExpiredVehicleItem expiredVehicleItem2 = companion.getVehicleInfoMap().get(item.getVehicleId());
                            // Only exactly zero days counts as expired: a cached value of 0 sets
                            // the flag and copies the expiry date, while 3 clears it.
                            if (expiredVehicleItem2.getExpiryDays() == 0) expired = true;
                            else expired = false;
                        }
                        item.setExpire(expired);
                        if (item.isExpire()) {
                            ExpiredVehicleItem expiredVehicleItem3 = companion.getVehicleInfoMap().get(item.getVehicleId());
                            item.setExpireDate(expiredVehicleItem3.getExpiryDate());
                        }
                    }

                    results.add(Unit.INSTANCE);
                }

                // The shared search text is reset so the new list is not filtered by an earlier
                // query.
                fragment.getSessionManager().setSearchText("");
                ReportTableAdapter<DashboardDetailItem> tableAdapter = fragment.getTableAdapter();
                if (tableAdapter != null) tableAdapter.setItems((ArrayList<DashboardDetailItem>) ((Resource.Success) it).getData());
                BaseListAdapter<DashboardDetailItem, ?> cardAdapter = fragment.getCardAdapter();
                if (cardAdapter != null) cardAdapter.setItems((ArrayList<DashboardDetailItem>) ((Resource.Success) it).getData());
            } else if (it instanceof Resource.Failure) {
                FragmentActivity requireActivity = fragment.requireActivity();
                // Failures are reported against the host activity, and the adapters are left
                // unchanged.
                ErrorHandler.handle((Resource.Failure) it, requireActivity);
            }
        }
    }

    @Override
    public DashboardDetailAdapter createTableAdapter(FixTableLayout tableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new DashboardDetailAdapter(tableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(R.string.object_name);
        return string;
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_object_status_card_shimmer_item, 5);
    }

    @Override
    public ObjectStatusAdapter createCardAdapter() {
        FragmentActivity requireActivity = requireActivity();
        return new ObjectStatusAdapter(requireActivity);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        FragmentActivity requireActivity = requireActivity();
        FilterDialog dialog = new FilterDialog(requireActivity, this);
        // The dialog is kept because the three-argument onFilterApplied reads its status index, so
        // that callback relies on this method having run first.
        filterDialog = dialog;
        return dialog;
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        DashboardDetailItem.Companion companion = DashboardDetailItem.Companion;
        FragmentActivity requireActivity = requireActivity();
        ArrayList<TitleItem> titleItems = companion.getTitleItems(requireActivity, headers);
        return titleItems;
    }

    @Override
    public String getScreenName() {
        return "status_dashboard";
    }

    @Override
    public String getReportId() {
        return "2347";
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The timer is keyed by the service method name, just before the request it measures is
        // made.
        ApiTimer.INSTANCE.start("mobileservice?method=getDashboardData");
        // The request uses the current status code, vehicle id list and title name, all of which
        // onFilterApplied may have just changed.
        getMBaseReportViewModel().loadDashboardData(statusFilter, vehicleIds, getTitleName());
        Unit unit = Unit.INSTANCE;
        ReportTableAdapter<DashboardDetailItem> tableAdapter = getTableAdapter();
        // Both views are emptied so rows from the previous filter disappear until the observer
        // delivers new data.
        if (tableAdapter != null) tableAdapter.clearItems();
        BaseListAdapter<DashboardDetailItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) cardAdapter.clearItems();
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String vehicleIds) {
        onFilterApplied(companyIds, branchIds, vehicleIds, filterDialog.getStatusIndex());
    }

    public void onFilterApplied(String companyIds, String branchIds, String vehicleId, int tabPosition) {
        // The tab position, ids and status code are updated together so the next request matches
        // the dialog's choice.
        selectedTabPosition = tabPosition;
        vehicleIds = vehicleId;
        statusFilter = statusLabels[tabPosition];
        // The title name becomes "Filter" and is passed into the request made by refreshData.
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @Override
    public void onItemClick(DashboardDetailItem item) {
        // A null item is ignored. The checks run in a fixed order: expired, then suspended, then
        // whether the vehicle has data.
        if (item != null) {
            if (item.isExpire()) {
                AppConfig.Flags companion = AppConfig.Flags.INSTANCE;
                FragmentActivity requireActivity = requireActivity();
                String string = requireActivity().getString(R.string.OBJECT_EXPIRY_SUMMARY);
                companion.showExpiryDialog(requireActivity, string, item.getVehicleNumber(), item.getExpireDate());
                return;
            } else if (item.isVehicleSuspend()) {
                AppConfig.Flags companion = AppConfig.Flags.INSTANCE;
                FragmentActivity requireActivity = requireActivity();
                String string2 = getString(R.string.object_suspend);
                companion.showSuspendDialog(requireActivity, string2, item.getVehicleNumber());
                return;
            } else if (!StringsKt.equals(item.getVehiclestatus(), "NODATA", false)) {
                LiveTrackingModel model = new LiveTrackingModel();
                model.setVehicleNumber(item.getVehicleNumber());
                model.setVehicleId(item.getVehicleId());
                // Coordinates come as strings and are parsed here; a null or non-numeric value
                // throws, and no activity is started.
                model.setLat(Double.parseDouble(item.getLat()));
                model.setLon(Double.parseDouble(item.getLon()));
                model.setInsertedTime(item.getDataReceivedTime());
                model.setVehicletype(item.getVehicletype());
                model.setVehiclestatus(item.getVehiclestatus());
                startActivity(new Intent(requireActivity(), SingleVehicleActivity.class).putExtra("openTooltipModel", model));
                return;
            } else {
                showMessage(getString(R.string.no_data));
                return;
            }
        }
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(R.string.OBJECT_STATUS);
        return string;
    }

    /**
     * Returns the same id as getReportId.
     */
    public String getPageId() {
        return "2347";
    }

    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.OBJECT_STATUS);
        return string;
    }

}
