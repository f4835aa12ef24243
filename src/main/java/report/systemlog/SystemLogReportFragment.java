/*
 * Shows a system log report as a table of logs for the chosen vehicles, filtered by error status.
 * refreshAdapters builds the detail dialog and then either loads at once or shows the filter
 * dialog, which reports back through onFilterChanged. Results from the view model's logs LiveData
 * reach handleLogResult, which stores the full list in alSort and lets refreshList derive the
 * visible rows from filterIndex. A new load is requested only when the vehicle ids change or the
 * table is empty; otherwise only the stored list is filtered again. Tapping a row opens a dialog
 * with that log's error status, data string and error list.
 */
package report.systemlog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.binding.DialogSystemLogBinding;
import network.Resource;
import app.dialog.LoadingDialog;
import errors.ErrorHandler;
import app.filter.SystemLogFilterDialog;
import app.item.ReportItem;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;
import table.ReportTableAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ui.adapters.SystemLogErrorAdapter;

import welratec.trakzee.models.SystemLogReportItem;

public final class SystemLogReportFragment extends BaseReportFragment implements SystemLogFilterDialog.FilterListener {

    /**
     * Full, unfiltered result of the last successful load; refreshList always filters from this
     * list, so changing the status filter needs no new request.
     */
    private ArrayList<SystemLogReportItem> alSort;
    /**
     * Vehicle ids passed to loadLogs; null until onFilterChanged has run once.
     */
    private String selectedVehicleIds;
    /**
     * Filter dialog index that refreshList turns into a status key; it starts at 0, which shows
     * every log.
     */
    private int filterIndex;
    private AlertDialog dialog;
    private DialogSystemLogBinding bindingDialog;
    /**
     * Vehicle ids of the last load request, compared in onFilterChanged to choose between a reload
     * and a refilter.
     */
    private String lastVehicleIds = "";
    /**
     * Single adapter reused by the detail dialog; showDetail replaces its items for each tapped
     * log.
     */
    private SystemLogErrorAdapter errorAdapter = new SystemLogErrorAdapter();


    @NonNull
    @Override
    public LoadingDialog createFilterDialog() {
        return new SystemLogFilterDialog(requireActivity(), this);
    }

    @NonNull
    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_object);
    }

    @NonNull
    @Override
    public String getReportParams() {
        return "Overview";
    }

    @NonNull
    @Override
    public String getReportId() {
        return "1288";
    }

    @NonNull
    public String getParentReportId() {
        return "1288";
    }

    @Nullable
    @Override
    public BaseListAdapter createCardAdapter() {
        return null;
    }

    @NonNull
    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.system_log);
    }

    @NonNull
    @Override
    public ReportTableAdapter createTableAdapter(@NonNull FixTableLayout fixTableLayout, @NonNull ArrayList titleItems, @NonNull ArrayList bottomTextItems, @NonNull String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @NonNull
    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.system_log);
    }

    @NonNull
    @Override
    public ArrayList buildTitleItems(@NonNull List headers) {
        return SystemLogReportItem.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public void refreshAdapters() {

        alSort = new ArrayList<>();
        // The dialog and its binding must exist before any row tap, because showDetail writes into
        // bindingDialog.
        setupDialog();

        // Without auto load the filter dialog is shown, and its onFilterChanged callback triggers
        // the first load.
        if (getUserSettings().isAutoLoadReport()) refreshData();
        else if (getFilterDialog() != null) getFilterDialog().show();


        // Runs on both paths, so a result from either an automatic or a filter-driven load reaches
        // handleLogResult.
        observeData();

    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Requests the logs asynchronously; the rows arrive later through the observer set up in
        // observeData.
        getMBaseReportViewModel().loadLogs(selectedVehicleIds, getTitleName());
        ReportTableAdapter<SystemLogReportItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            // Clears the table so the previous rows do not stay visible while the new request
            // runs.
            tableAdapter.clearItems();
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "system_log_summary";
    }

    private void refreshList() {
        ReportTableAdapter<SystemLogReportItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }

        // Index 0 shows every log, 13 the logs with several errors, any other index one error id.
        String str;
        switch (filterIndex) {
            case 0:
                str = "all";
                break;
            case 13:
                str = "n";
                break;
            default:
                // For example, index 5 gives "4", so filterByStatus keeps the single-error logs
                // whose error id is "4".
                str = String.valueOf(filterIndex - 1);
                break;
        }
        filterByStatus(str);
    }

    /**
     * Static handler that gets the fragment passed in explicitly. The loading indicator is turned
     * off for every resource, whatever its state; a success replaces alSort and reapplies the
     * current filter, and a failure is passed to ErrorHandler while the table stays as refreshData
     * left it.
     */
    private static void handleLogResult(SystemLogReportFragment systemLogReportFragment, Resource resource) {
        Intrinsics.checkNotNullParameter(systemLogReportFragment, "this$0");
        systemLogReportFragment.updateLoading(false);
        if (resource instanceof Resource.Success) {
            systemLogReportFragment.getSessionManager().setSearchText("");
            // A fresh list, so each load drops the logs of the one before instead of appending to
            // them.
            systemLogReportFragment.alSort = new ArrayList<>();

            systemLogReportFragment.alSort.addAll((Collection<SystemLogReportItem>) ((Resource.Success) resource).getData());
            systemLogReportFragment.refreshList();
        } else if (resource instanceof Resource.Failure) {
            Resource.Failure it = (Resource.Failure) resource;
            FragmentActivity requireActivity = systemLogReportFragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            ErrorHandler.handle(it, requireActivity);
        }
    }

    public void observeData() {
        // Removing earlier observers first means that a repeated refreshAdapters does not register
        // a second handler that would process each result twice.
        getMBaseReportViewModel().getLogs().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getLogs().observe(getViewLifecycleOwner(), resource -> handleLogResult(this, resource));
    }

    private void setupDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            bindingDialog = DialogSystemLogBinding.inflate(getLayoutInflater());
            builder.setView(bindingDialog.getRoot());
            builder.setTitle(getString(R.string.system_log_detail));
            bindingDialog.errorRecycler.setAdapter(errorAdapter);
            builder.setPositiveButton(getString(R.string.close), (di, i) -> {
                di.dismiss();
            });
            // If building fails, the exception is only printed and dialog can stay null, which
            // showDetail checks before showing.
            dialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Status text is "n" for several errors, the error id for one error, or "0" when that single
     * id is empty, which also hides the error list. A log with no statuses leaves the status text
     * and error layout as the previously shown log set them.
     */
    private void showDetail(SystemLogReportItem sl) {
        if (sl.getErrorStatuses().size() > 1) {
            bindingDialog.statusText.setText("n");
            bindingDialog.errorLayout.setVisibility(View.VISIBLE);
        } else if (sl.getErrorStatuses().size() == 1) {
            if (Intrinsics.areEqual(sl.getErrorStatuses().get(0).getErrorId(), "")) {
                bindingDialog.statusText.setText("0");
                bindingDialog.errorLayout.setVisibility(View.GONE);
            } else {
                bindingDialog.statusText.setText(sl.getErrorStatuses().get(0).getErrorId());
                bindingDialog.errorLayout.setVisibility(View.VISIBLE);
            }
        }
        bindingDialog.dataText.setText(sl.getDataString());
        errorAdapter.setItems(sl.getErrorStatuses());
        if (dialog != null) dialog.show();

    }

    private void filterByStatus(String status) {
        ArrayList<SystemLogReportItem> filteredList;

        // "all" copies every log, "n" keeps logs with more than one status, and any other key
        // keeps logs with exactly one status whose error id equals the key. A log with no statuses
        // appears only under "all".
        if (status.equals("all")) {
            filteredList = new ArrayList<>(alSort);
        } else if (status.equals("n")) {
            filteredList = new ArrayList<>();
            for (SystemLogReportItem log : alSort) {
                if (log.getErrorStatuses().size() > 1) {
                    filteredList.add(log);
                }
            }
        } else {
            filteredList = new ArrayList<>();
            for (SystemLogReportItem log : alSort) {
                if (log.getErrorStatuses().size() == 1) {
                    for (SystemLogReportItem.ErrorStatus errorStatus : log.getErrorStatuses()) {
                        if (Intrinsics.areEqual(errorStatus.getErrorId(), status)) {
                            filteredList.add(log);
                            break;
                        }
                    }
                }
            }
        }

        ReportTableAdapter<SystemLogReportItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.setItems(filteredList);
        }
    }

    public void showItemDetail(@Nullable SystemLogReportItem item) {
        if (item != null) showDetail(item);
    }

    @Override
    public void onItemClick(@NonNull ReportItem item) {
        // The cast assumes that every row in this table is a SystemLogReportItem.
        showItemDetail((SystemLogReportItem) item);
    }

    @Override
    public void onFilterChanged(@NonNull String companyIds, @NonNull String branchIds, @NonNull String vehicleIds, int index) {
        Intrinsics.checkNotNullParameter(companyIds, "companyIds");
        Intrinsics.checkNotNullParameter(branchIds, "branchIds");
        Intrinsics.checkNotNullParameter(vehicleIds, "vehicleIds");

        // Only vehicleIds and index are stored; the company and branch ids are only checked for
        // null.
        selectedVehicleIds = vehicleIds;
        requireActivity().invalidateOptionsMenu();

        filterIndex = index;

        requireActivity().invalidateOptionsMenu();

        // Same vehicles as before: filter the loaded logs again unless nothing is loaded yet.
        if (Intrinsics.areEqual(lastVehicleIds, vehicleIds)) {
            ReportTableAdapter<SystemLogReportItem> tableAdapter = getTableAdapter();
            Boolean isEmpty = null;
            if (tableAdapter != null) {
                ArrayList<SystemLogReportItem> items = tableAdapter.getItems();
                if (items != null) {
                    isEmpty = items.isEmpty();
                }
            }
            // Throws when there is no table adapter or item list, so this path needs the table to
            // exist.
            Intrinsics.checkNotNull(isEmpty);

            if (!isEmpty) {
                refreshList();
            } else {
                refreshData();
            }
        } else {
            // Recorded before the load, so the next change with the same ids only refilters.
            lastVehicleIds = vehicleIds;
            setTitleName("Filter");
            refreshData();
        }

        // Logged after every filter change, whichever branch ran.
        logEvent("report_filter", getScreenName());
    }
}
