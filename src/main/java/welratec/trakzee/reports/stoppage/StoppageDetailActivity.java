/*
 * Shows the stop-by-stop detail for one vehicle chosen from a stoppage summary row. It supplies
 * BaseReportDetailActivity with report keys, titles, a plain ReportTableAdapter, a card adapter
 * and a shimmer layout. setupViews takes the vehicle id, vehicle number and date range from the
 * intent and registers the observer. refreshData requests rows for that range and empties both
 * adapters, and the observer refills them on success or passes a failure to ErrorHandler. Tapping
 * a card opens StoppageMapActivity for that stop.
 */
package welratec.trakzee.reports.stoppage;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cards.StoppageDetailAdapter;

import kotlin.Pair;
import kotlin.Unit;

import network.Resource;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.StopSummaryItem;
import welratec.trakzee.models.StoppageDetailItem;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import errors.ErrorHandler;

import titles.TitleItem;

import app.reports.BaseReportDetailActivity;

public final class StoppageDetailActivity extends BaseReportDetailActivity<StoppageDetailItem> {
    /**
     * Closes the activity with finish() and does not call super.onBackPressed(), so any back
     * handling in the superclass is skipped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public String reportId() {
        return "1217";
    }

    @Override
    public String getReportId() {
        return "1218";
    }

    public String getReportKey() {
        return "stoppage_detail";
    }

    @Override
    public String getTableConfig() {
        return getString(R.string.master_stop_no);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> titleItem) {
        return StoppageDetailItem.Companion.getTitleItems(this, titleItem);
    }

    @Override
    public StoppageDetailAdapter createCardAdapter() {
        return new StoppageDetailAdapter(this);
    }

    @Override
    public void onItemClick(StoppageDetailItem stoppageDetailItem) {
        // Passes the vehicle number held as the unit, together with the tapped item, to the map
        // screen.
        startActivity(new Intent(StoppageDetailActivity.this, StoppageMapActivity.class).putExtra("vehicleNo",getUnit()).putExtra("stoppageDetailData", stoppageDetailItem));
    }

    /**
     * pageSubtitle and getReportTitle both show the vehicle number stored by setupViews.
     */
    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public ReportTableAdapter<StoppageDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> headers, ArrayList<TitleItem> bottomTextList, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, headers, bottomTextList, cornerText);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.stoppage_detail);
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_stoppage_detail_card_shimmer_item, 4);
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public void refreshData() {
        // The vehicle id from setupViews is passed third here, after the date range.
        getViewModel().loadStoppageDetail(getFromCalendar(), getToCalendar(), getRecordCount(), getLoadAction());
        Unit unit = Unit.INSTANCE;
        // The adapters are emptied after the request; rows come back only through the Success
        // branch of observeData.
        ReportTableAdapter<StoppageDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<StoppageDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    public void observeData() {
        // A raw Observer receives an Object, so the value is cast to Resource before the type
        // checks.
        getViewModel().getStoppageDetailResult().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Resource it = (Resource) obj;
                // onLoadStopped is called for every delivered Resource; types other than Success
                // and Failure change nothing else.
                onLoadStopped();
                if (it instanceof Resource.Success) {
                    ReportTableAdapter<StoppageDetailItem> tableAdapter = StoppageDetailActivity.this.getTableAdapter();
                    if (tableAdapter != null) {
                        tableAdapter.setItems(((Resource.Success<ArrayList<StoppageDetailItem>>) it).getData());
                    }
                    BaseListAdapter<StoppageDetailItem, ?> chartAdapter = StoppageDetailActivity.this.getChartAdapter();
                    if (chartAdapter != null) {
                        chartAdapter.setItems(((Resource.Success<ArrayList<StoppageDetailItem>>) it).getData());
                    }
                } else if (it instanceof Resource.Failure) {
                    ErrorHandler.handle((Resource.Failure) it, StoppageDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void setupViews() {
        // The extra must be a StopSummaryItem, or the casts throw ClassCastException. If the extra
        // is absent, the id, unit, dates and date position keep their current values.
        Serializable data = getIntent().getSerializableExtra("stoppageSummaryData");
        if (data != null) {
            setRecordCount(((StopSummaryItem) data).getVehicleID());
            setUnit(((StopSummaryItem) data).getVehicleNumber());
            // A missing from or to extra gives 0 ms, the epoch; a missing datePosition gives 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        // Registered even when no summary row was passed.
        observeData();
    }
}
