/*
 * Runs a report screen that shows rag score summary rows both as cards and as a table, built on
 * the shared report fragment. refreshAdapters either loads at once or opens the filter dialog,
 * depending on the user's auto-load setting. It then attaches the observer that passes each result
 * to both adapters. refreshData sends the date range, the stored filter ids and the title name to
 * the view model, and the filter callback updates those ids before it reloads.
 */
package belrotec;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import filter.RagScoreFilterDialog;

import java.util.ArrayList;
import java.util.List;

import cards.RagScoreCardAdapter;

import kotlin.Pair;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.BelroTecItem;
import welratec.trakzee.reports.belrotec.BelroTecDetailActivity;

import app.util.ViewUtilsKt;
import errors.ErrorHandler;

import config.AppConfig;

import app.list.BaseListAdapter;

import app.reports.BaseReportFragment;

import table.ReportTableAdapter;

import titles.TitleItem;

import app.dialog.LoadingDialog;

public final class BelroTecFragment extends BaseReportFragment<BelroTecItem> implements RagScoreFilterDialog.FilterListener {

    /**
     * Holds the ids chosen in the filter dialog; it stays empty until a filter is applied, so
     * earlier requests send an empty string.
     */
    private String belroTecIds = "";
    /**
     * Company and branch start as "0" and are sent in that form until onFilterApplied replaces
     * them.
     */
    private String companyId = "0";
    private String branchId = "0";

    @Override
    public String getTableConfig() {
        return requireActivity().getString(R.string.master_driver);
    }

    @Override
    public String getScreenName() {
        return "rag_score";
    }

    @Override
    public String getReportId() {
        // The report id is the same value as the menu id, so changing getMenuId changes both.
        return getMenuId();
    }

    public String getMenuId() {
        return "2205";
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.RAG_SCORE);
    }

    @Override
    public String getReportTitle() {
        return requireActivity().getString(R.string.RAG_SCORE);
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the shimmer card layout with a count of 8, both handed to the base class.
        return new Pair<>(R.layout.lay_belrotec_summary_card_shimmer_item, 8);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The card item shows the rag score line and toolbar, and the table item hides them; in
        // every case the item still goes to the base class, and its result is returned.
        if (itemId == R.id.menu_card) {
            View belroTecLine = getBinding().belroTecLine;
            ViewUtilsKt.setVisible(belroTecLine, true);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            ViewUtilsKt.setVisible(cvBelroTecToolbar, true);
        } else if (itemId == R.id.menu_table) {
            View belroTecLine = getBinding().belroTecLine;
            ViewUtilsKt.setVisible(belroTecLine, false);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            ViewUtilsKt.setVisible(cvBelroTecToolbar, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RagScoreCardAdapter createCardAdapter() {
        return new RagScoreCardAdapter(requireActivity());
    }

    @Override
    public ReportTableAdapter<BelroTecItem> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public LoadingDialog createFilterDialog() {
        return new RagScoreFilterDialog(requireActivity(), this);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return BelroTecItem.Companion.getTitleItems(requireActivity(), headers);
    }

    @Override
    public void onItemClick(BelroTecItem belroTecItem) {
        // From and to are sent as epoch milliseconds taken from the report calendars, along with
        // the date position, so the detail screen opens on the same range.
        startActivity(new Intent(getActivity(), BelroTecDetailActivity.class)
                .putExtra("ragSummaryData", belroTecItem)
                .putExtra("from", getFromCalendar().getTime().getTime())
                .putExtra("to", getToCalendar().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        // The search text is cleared when the detail screen is opened, the same as after a
        // successful load.
        getSessionManager().setSearchText("");
    }

    @Override
    public void refreshData() {
        // The base refresh runs first. The adapters are cleared after the request is issued.
        super.refreshData();
        getMBaseReportViewModel().getBelroTecSummary(
                getFromCalendar(),
                getToCalendar(),
                belroTecIds,
                companyId,
                branchId,
                getTitleName()
        );
        // Either adapter may be null, in which case it is skipped; the new rows arrive later
        // through the observer set up in observeViewModel.
        ReportTableAdapter<BelroTecItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }

        BaseListAdapter<BelroTecItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clearItems();
        }
    }

    @Override
    public void refreshAdapters() {
        // Otherwise the filter dialog is shown first and loads the data once applied
        if (getUserSettings().isAutoLoadReport()) {
            refreshData();
        } else {
            LoadingDialog loadingDialog = getFilterDialog();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        // The observer is re-attached on every call, after the load or the dialog has started.
        observeViewModel();
    }

    public void observeViewModel() {
        final BelroTecFragment fragment = this;
        // This owner's observers are removed first, so repeated calls leave one observer and each
        // result is applied once rather than once per call.
        getMBaseReportViewModel().getBelroTecSummaryData().removeObservers(getViewLifecycleOwner());
        getMBaseReportViewModel().getBelroTecSummaryData().observe(getViewLifecycleOwner(), result -> {
            // Loading is turned off for every result, failures included, before the result type is
            // checked.
            updateLoading(false);
            // The rag score line and toolbar belong to the card view only
            View belroTecLine = getBinding().belroTecLine;
            ViewUtilsKt.setVisible(belroTecLine, getViewMode().getMode() == 1);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            ViewUtilsKt.setVisible(cvBelroTecToolbar, getViewMode().getMode() == 1);
            // On success the same data list is cast and given to both adapters; any result that is
            // neither Success nor Failure only updates loading and visibility.
            if (result instanceof Resource.Success) {
                getSessionManager().setSearchText("");
                ReportTableAdapter<BelroTecItem> tableAdapter = fragment.getTableAdapter();
                if (tableAdapter != null) {
                    tableAdapter.setItems((ArrayList<BelroTecItem>) ((Resource.Success) result).getData());
                }

                BaseListAdapter<BelroTecItem, ?> cardAdapter = fragment.getCardAdapter();
                if (cardAdapter != null) {
                    cardAdapter.setItems((ArrayList<BelroTecItem>) ((Resource.Success) result).getData());
                }
            } else if (result instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) result, requireActivity());
            }
        });
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String belroTecIds) {
        // The parameter shadows the field, so the this. prefix is what stores it.
        this.belroTecIds = belroTecIds;
        // Makes the activity rebuild its options menu.
        requireActivity().invalidateOptionsMenu();
        // The title set here is sent as getTitleName() with the request.
        setTitleName("Filter");
        // Company and branch must be stored before refreshData() so that this request uses the new
        // selection.
        this.companyId = companyIds;
        this.branchId = branchIds;
        refreshData();
        logEvent("report_filter", getScreenName());
    }

}
