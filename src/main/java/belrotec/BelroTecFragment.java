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

import data.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.BelroTecItem;
import welratec.trakzee.reports.belrotec.BelroTecDetailActivity;

import util.DimenUtils;
import util.ErrorHandler;

import config.AppConfig;

import app.list.BaseListAdapter;

import app.reports.BaseReportFragment;

import table.ReportTableAdapter;

import tableitems.TitleItem;

import dialog.LoadingDialog;

/**
 * Rag score report. It shows results in table or card form, with an extra line and toolbar in card
 * form.
 */
public final class BelroTecFragment extends BaseReportFragment<BelroTecItem> implements RagScoreFilterDialog.FilterListener {

    /**
     * These defaults are used until a filter is applied: no rag score ids, and "0" for company and
     * branch.
     */
    private String belroTecIds = "";
    private String companyId = "0";
    private String branchId = "0";

    @Override
    public String getToolbarTitle() {
        return requireActivity().getString(R.string.master_driver);
    }

    @Override
    public String getReportKey() {
        return "rag_score";
    }

    @Override
    public String getReportId() {
        return "";
    }

    @Override
    public String getMenuId() {
        return "2205";
    }

    @Override
    public String getCategory() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return requireActivity().getString(R.string.RAG_SCORE);
    }

    @Override
    public String getHeaderTitle() {
        return requireActivity().getString(R.string.RAG_SCORE);
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_belrotec_summary_card_shimmer_item, 8);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The card view shows the rag score line and toolbar, and the table view hides them. The
        // base class still handles the item afterwards.
        if (itemId == R.id.menu_card) {
            View belroTecLine = getBinding().belroTecLine;
            DimenUtils.setVisible(belroTecLine, true);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            DimenUtils.setVisible(cvBelroTecToolbar, true);
        } else if (itemId == R.id.menu_table) {
            View belroTecLine = getBinding().belroTecLine;
            DimenUtils.setVisible(belroTecLine, false);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            DimenUtils.setVisible(cvBelroTecToolbar, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RagScoreCardAdapter createTableAdapter() {
        return new RagScoreCardAdapter(requireActivity());
    }

    @Override
    public ReportTableAdapter<BelroTecItem> createReportTableAdapter(FixTableLayout fixTableLayout,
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
    public void openDetail(BelroTecItem belroTecItem) {
        startActivity(new Intent(getActivity(), BelroTecDetailActivity.class)
                .putExtra("ragSummaryData", belroTecItem)
                .putExtra("from", getFromDateTimeStamp().getTime().getTime())
                .putExtra("to", getToDateTimeStamp().getTime().getTime())
                .putExtra("datePosition", getDatePosition()));
        // The stored filter selection is cleared when the detail screen is opened, the same as
        // after a successful load.
        getPreferenceHelper().setSelectedFilter("");
    }

    @Override
    public void loadData() {
        // The base load runs first. The adapters are cleared after the request is issued.
        super.loadData();
        getViewModel().getBelroTecSummary(
                getFromDateTimeStamp(),
                getToDateTimeStamp(),
                belroTecIds,
                companyId,
                branchId,
                getTitle()
        );
        ReportTableAdapter<BelroTecItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clear();
        }

        BaseListAdapter<BelroTecItem, ?> cardAdapter = getCardAdapter();
        if (cardAdapter != null) {
            cardAdapter.clear();
        }
    }

    @Override
    public void onLoadData() {
        // Otherwise the filter dialog is shown first and loads the data once applied
        if (AppConfig.Flags.isAutoLoadEnabled()) {
            loadData();
        } else {
            LoadingDialog loadingDialog = getFilterDialog();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        // The observer is attached in both branches, so data loaded later through the filter
        // dialog is still shown.
        observeViewModel();
    }

    public void observeViewModel() {
        final BelroTecFragment fragment = this;
        getViewModel().getBelroTecSummaryData().observe(getViewLifecycleOwner(), result -> {
            hideLoading();
            // The rag score line and toolbar belong to the card view only
            View belroTecLine = getBinding().belroTecLine;
            // Visibility is re-applied on every result, including failures, so it matches the view
            // mode current at that time.
            DimenUtils.setVisible(belroTecLine, getViewMode().getValue() == 1);
            ConstraintLayout cvBelroTecToolbar = getBinding().cvBelroTecToolbar;
            DimenUtils.setVisible(cvBelroTecToolbar, getViewMode().getValue() == 1);
            if (result instanceof Resource.Success) {
                getPreferenceHelper().setSelectedFilter("");
                ReportTableAdapter<BelroTecItem> tableAdapter = fragment.getTableAdapter();
                if (tableAdapter != null) {
                    // Both views get the same list, so switching views needs no reload. The cast
                    // assumes the data is an ArrayList.
                    tableAdapter.setData((ArrayList<BelroTecItem>) ((Resource.Success) result).getData());
                }

                BaseListAdapter<BelroTecItem, ?> cardAdapter = fragment.getCardAdapter();
                if (cardAdapter != null) {
                    cardAdapter.setData((ArrayList<BelroTecItem>) ((Resource.Success) result).getData());
                }
            } else if (result instanceof Resource.Failure) {
                ErrorHandler.showError((Resource.Failure) result, requireActivity());
            }
        });
    }

    @Override
    public void onFilterApplied(String companyIds, String branchIds, String belroTecIds) {
        this.belroTecIds = belroTecIds;
        requireActivity().invalidateOptionsMenu();
        // The title set here is sent as getTitle() with the request.
        setTitle("Filter");
        // Company and branch must be stored before loadData() so that this request uses the new
        // selection.
        this.companyId = companyIds;
        this.branchId = branchIds;
        loadData();
        logEvent("report_filter", getReportKey());
    }

}
