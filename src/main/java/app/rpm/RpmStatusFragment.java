/*
 * Shows RPM status rows in a table report, loaded through a view model shared with the hosting
 * activity and filtered by a vehicle id string. refreshAdapters must run first: it creates
 * viewModel2, then either loads at once (auto-load setting) or opens the filter dialog, and then
 * registers the observer. The filter dialog reports back through onFilterApplied, which stores the
 * vehicle id and reloads. Each state the LiveData emits hides the loading indicator; success rows
 * fill the table adapter and failures go to ErrorHandler.
 */
package app.rpm;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.filter.FilterDialog;
import app.reports.BaseReportFragment;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.dialog.LoadingDialog;

import titles.TitleItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import network.Resource;

import welratec.trakzee.models.RPMStatusItem;

import errors.ErrorHandler;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import welratec.trakzee.models.Header;

public final class RpmStatusFragment extends BaseReportFragment<RPMStatusItem>
        implements FilterDialog.FilterListener {

    /**
     * Assigned only in refreshAdapters; refreshData and observeViewModel dereference it, so
     * neither may run before that assignment.
     */
    private RpmStatusViewModel viewModel2;
    /**
     * Vehicle filter passed to loadStatus; holds "0" until onFilterApplied replaces it with the
     * dialog's choice.
     */
    private String vehicleIds = "0";

    /* ---------------- TABLE SETUP ---------------- */

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        // Column titles come from the server-supplied headers, mapped by the item type's companion
        // helper.
        return RPMStatusItem.Companion.getTitleItems(requireActivity(), headers);
    }

    /* ---------------- UI ---------------- */

    @Override
    public String getScreenName() {
        return "rpm_status";
    }

    /* ---------------- DATA ---------------- */

    @Override
    public void refreshData() {
        super.refreshData();
        // The load is requested before the old rows are cleared; new rows arrive later through the
        // observer set in observeViewModel.
        viewModel2.loadStatus(vehicleIds);

        ReportTableAdapter<RPMStatusItem> tableAdapter = getTableAdapter();
        // The table adapter may not exist yet, so clearing is skipped rather than failing.
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
    }

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.status);
    }

    /* ---------------- ADAPTER ---------------- */

    @Override
    public ReportTableAdapter<RPMStatusItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList titleItems, ArrayList bottomTextItems, String cornerText) {
        return new ReportTableAdapter<RPMStatusItem>(
                fixTableLayout,
                titleItems,
                bottomTextItems,
                cornerText
        );
    }

    @Override
    public String getReportId() {
        // Returns the same value as getModuleId below.
        return "1864";
    }

    public String getModuleId() {
        return "1864";
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.rpm_status);
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.rpm_status);
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    /* ---------------- CLICK ---------------- */

    @Override
    public void onItemClick(RPMStatusItem item) {
        // No operation for row click here
    }

    /* ---------------- SUMMARY (UNSUPPORTED) ---------------- */

    @Override
    public BaseListAdapter<RPMStatusItem, ?> createCardAdapter() {
        // Null means this report has no card view; refreshData and handleState here only touch the
        // table adapter.
        return null;
    }

    @Override
    public LoadingDialog createFilterDialog() {
        return new FilterDialog(
                (FragmentActivity) requireActivity(),
                this
        );
    }

    @Override
    public void onFilterApplied(
            @NotNull String companyId,
            @NotNull String branchId,
            @NotNull String vehicleId) {

        // companyId and branchId are ignored; only the vehicle id is kept for the next load.
        this.vehicleIds = vehicleId;
        requireActivity().invalidateOptionsMenu();
        // Rebuilds the menu and retitles the screen before reloading, then logs the filter event
        // under "rpm_status".
        setTitleName("Filter");
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    /* ---------------- SETUP ---------------- */

    @Override
    public void refreshAdapters() {

        // Use the theme font colour for the text of every cell
        ReportTableAdapter<RPMStatusItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            // Runs for each header cell with its index, text view, image view and root view; only
            // the text colour is changed.
            tableAdapter.setTitleViewBinder(new Function4<Integer, TextView, ImageView, View, Unit>() {
                @Override
                public Unit invoke(Integer integer, TextView textView, ImageView imageView, View view) {
                    // Parameters: index, textView, imageView, view
                    textView.setTextColor(
                            ContextCompat.getColor(requireActivity(), R.color.colorThemeFont)
                    );
                    return Unit.INSTANCE;
                }
            });
        }

        // Scoped to the activity, so the instance and its LiveData outlive this fragment's view
        // and are shared with any other fragment of the activity asking for this class.
        viewModel2 =
                new ViewModelProvider(requireActivity())
                        .get(RpmStatusViewModel.class);

        // With auto-load off, nothing loads until the user confirms the filter dialog, whose
        // callback calls refreshData.
        if (getUserSettings().isAutoLoadReport()) {

            refreshData();

        } else {

            if (getFilterDialog() != null) {
                getFilterDialog().show();
            }
        }

        // Registered after the load request; LiveData hands the latest value to a new active
        // observer, so a result posted earlier is still delivered.
        observeViewModel();
    }

    /* ---------------- VIEWMODEL ---------------- */

    public void observeViewModel() {

        // Clears earlier observers for this view lifecycle so a repeated refreshAdapters does not
        // handle every state twice.
        viewModel2.getStatusLiveData().removeObservers(getViewLifecycleOwner());
        viewModel2.getStatusLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        state -> handleState(this, state));
    }

    /**
     * Static, taking the fragment as a parameter; the loading indicator is hidden for every state,
     * including states that are neither success nor failure.
     */
    private static void handleState(
            RpmStatusFragment fragment,
            Resource<? extends ArrayList<RPMStatusItem>> state) {

        fragment.updateLoading(false);
        if (state instanceof Resource.Success) {
            ReportTableAdapter<RPMStatusItem> tableAdapter = fragment.getTableAdapter();

            if (tableAdapter != null) {
                // Replaces the table rows with the success list.
                tableAdapter.setItems(
                        ((Resource.Success<ArrayList<RPMStatusItem>>) state).getData()
                );
            }
        } else if (state instanceof Resource.Failure) {

            ErrorHandler.handle(
                    (Resource.Failure) state,
                    fragment.requireActivity()
            );
        }
    }
}
