/*
 * Shows a fuel fill and drain summary for the fragment's date range and a company, branch and
 * vehicle selection, in both a table and a card list. refreshAdapters either loads at once or
 * shows the filter dialog, whose onFilterApplied stores the ids and reloads. Every load goes
 * through the view model's loadSummary, and observeData routes each result to handleResult, which
 * fills both adapters or reports the failure. Tapping an item opens one of two detail screens,
 * chosen by the current view mode, and passes it the item and the date range.
 */
package report.talvebex;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.binding.FragmentBaseReportBinding;
import app.cards.FuelFillDrainSummaryAdapter;
import network.Resource;
import app.dialog.LoadingDialog;
import errors.ErrorHandler;
import app.filter.FilterDialog;
import app.list.BaseListAdapter;
import app.reports.BaseReportFragment;
import table.ReportTableAdapter;
import titles.TitleItem;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import welratec.trakzee.models.FuelFillDrainSummaryItem;
import welratec.trakzee.models.Header;
import welratec.trakzee.reports.fuelfilldrain.FuelDetailCardActivity;
import welratec.trakzee.reports.fuelfilldrain.FuelFillDrainDetailActivity;

public final class FuelFillDrainSummaryFragment
    extends BaseReportFragment<FuelFillDrainSummaryItem>
    implements FilterDialog.FilterListener {

    static {
        new Companion();
    }

    /**
     * These ids are sent to loadSummary unchanged until a filter is applied.
     */
    private String companyIds = "0";
    private String branchIds = "0";
    private String vehicleIds = "0";

    @NotNull
    @Override
    public LoadingDialog createFilterDialog() {
        return new FilterDialog(requireActivity(), this);
    }

    @NotNull
    @Override
    public String getTableConfig() {
        String string = requireActivity().getString(R.string.master_object);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…g(R.string.master_object)");
        return string;
    }

    @NotNull
    @Override
    public String getReportParams() {
        return "Overview";
    }

    @NotNull
    @Override
    public String getReportId() {
        return "2904";
    }

    @NotNull
    public String getParentReportId() {
        return "2903";
    }

    @NotNull
    @Override
    public FuelFillDrainSummaryAdapter createCardAdapter() {
        return new FuelFillDrainSummaryAdapter(requireActivity());
    }

    @NotNull
    @Override
    public String getReportTitle() {
        String string = requireActivity().getString(R.string.fill_drain_summary);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…tring.fill_drain_summary)");
        return string;
    }

    @NotNull
    @Override
    public ReportTableAdapter<FuelFillDrainSummaryItem> createTableAdapter(
        @NotNull FixTableLayout fixTableLayout,
        @NotNull ArrayList<TitleItem> titleItems,
        @NotNull ArrayList<TitleItem> bottomTextItems,
        @NotNull String cornerText
    ) {
        Intrinsics.checkNotNullParameter(fixTableLayout, "fixTableLayout");
        Intrinsics.checkNotNullParameter(titleItems, "titleItems");
        Intrinsics.checkNotNullParameter(bottomTextItems, "bottomTextItems");
        Intrinsics.checkNotNullParameter(cornerText, "cornerText");
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @NotNull
    @Override
    public String getScreenTitle() {
        String string = requireActivity().getString(R.string.fill_drain_summary);
        Intrinsics.checkNotNullExpressionValue(string, "requireActivity().getStr…tring.fill_drain_summary)");
        return string;
    }

    @NotNull
    @Override
    public ArrayList<TitleItem> buildTitleItems(@NotNull List<Header> headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        FuelFillDrainSummaryItem.Companion companion = FuelFillDrainSummaryItem.Companion;
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        return companion.getTitleItems(requireActivity, headers);
    }

    @Override
    public void refreshAdapters() {
        // With a saved filter, data loads at once. Otherwise the filter dialog is shown, and its
        // onFilterApplied callback triggers the first load.
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog filterDialog = getFilterDialog();
            if (filterDialog != null) {
                filterDialog.show();
            }
        }
        // Registered on both paths, so results from an automatic load and from the dialog's first
        // apply both reach handleResult.
        observeData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        ((FragmentBaseReportBinding) getBinding()).emptyState.emptyContent.noDataText.setText("");
        // Uses the fragment's current from and to calendars together with the last applied ids.
        getMBaseReportViewModel().loadSummary(
            getFromCalendar(),
            getToCalendar(),
            this.companyIds,
            this.branchIds,
            this.vehicleIds
        );

        ReportTableAdapter<FuelFillDrainSummaryItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            // The table is emptied at once, but the card adapter keeps its items and is only
            // redrawn until handleResult replaces them.
            tableAdapter.clearItems();
        }

        BaseListAdapter<FuelFillDrainSummaryItem, ?> adapter = getCardAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void observeData() {
        // Clearing earlier observers stops a repeated refreshAdapters from handling each result
        // twice.
        getMBaseReportViewModel().getFuelFillDrainResult().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getFuelFillDrainResult().observe(getViewLifecycleOwner(), resource -> {
            handleResult(this, resource);
        });
    }

    @Override
    public void onItemClick(FuelFillDrainSummaryItem item) {
        Intent intent;
        // View mode 0 opens FuelFillDrainDetailActivity; any other mode opens the card detail
        // screen.
        if (getViewMode().getMode() == 0) {
            intent = new Intent(requireActivity(), FuelFillDrainDetailActivity.class);
        } else {
            intent = new Intent(requireActivity(), FuelDetailCardActivity.class);
        }

        intent.putExtra("FuelFillDrainSummaryData", item);
        // The range goes out as epoch milliseconds from the same calendars that produced the
        // summary.
        intent.putExtra("from", getFromCalendar().getTimeInMillis());
        intent.putExtra("to", getToCalendar().getTimeInMillis());

        startActivity(intent);
        // Runs after startActivity, so the search text is already cleared when the user returns.
        getSessionManager().setSearchText("");
    }

    @Override
    public void onFilterApplied(@NotNull String companyIds, @NotNull String branchIds, @NotNull String vehicleIds) {
        Intrinsics.checkNotNullParameter(companyIds, "companyIds");
        Intrinsics.checkNotNullParameter(branchIds, "branchIds");
        Intrinsics.checkNotNullParameter(vehicleIds, "vehicleIds");

        // Every apply stores the ids and reloads, even when they match the previous values.
        this.companyIds = companyIds;
        this.branchIds = branchIds;
        this.vehicleIds = vehicleIds;

        requireActivity().invalidateOptionsMenu();
        refreshData();
        logEvent("report_filter", getScreenName());
    }

    @NotNull
    @Override
    public String getScreenName() {
        return "fuel_fill_drain_summary";
    }

    @NotNull
    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_fuel_refill_summary_card_shimmer_item, 3);
    }

    private static final void handleResult(
        FuelFillDrainSummaryFragment fragment,
        Resource resource
    ) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The loading indicator and the no-data text are reset for every result, before its state
        // is checked.
        fragment.updateLoading(false);
        ((FragmentBaseReportBinding) fragment.getBinding()).emptyState.emptyContent.noDataText
            .setText(fragment.getString(R.string.no_data_available));
        if (resource instanceof Resource.Success) {
            fragment.getSessionManager().setSearchText("");

            ReportTableAdapter<FuelFillDrainSummaryItem> tableAdapter = fragment.getTableAdapter();
            if (tableAdapter != null) {
                // Both adapters get the same data object, so the table and the cards show one
                // result.
                tableAdapter.setItems((ArrayList<FuelFillDrainSummaryItem>) ((Resource.Success) resource).getData());
            }

            BaseListAdapter<FuelFillDrainSummaryItem, ?> adapter = fragment.getCardAdapter();
            if (adapter != null) {
                adapter.setItems((ArrayList<FuelFillDrainSummaryItem>) ((Resource.Success) resource).getData());
            }
        } else if (resource instanceof Resource.Failure) {
            Intrinsics.checkNotNullExpressionValue(resource, "it");
            Resource.Failure failure = (Resource.Failure) resource;
            FragmentActivity requireActivity = fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");

            // On failure both adapters keep what refreshData left: an empty table and the old
            // cards.
            ErrorHandler.handle(failure, requireActivity);
        }
    }

    public static final class Companion {
        /**
         * The private constructor means that only this class's static initializer creates an
         * instance.
         */
        private Companion() {
        }
    }
}
