/*
 * Shows one vehicle's idle records as a table and a chart. setupViews copies the launch extras
 * into the base activity's record count, unit, calendars and date position, then subscribes to the
 * view model's idle detail data. refreshData asks the view model to load with those same stored
 * values and empties both adapters. Each result that arrives goes through onDataResult, which
 * stops the loading state and then either numbers and shows the rows or passes the failure to
 * ErrorHandler.
 */
package welratec.trakzee.reports.idle;

import android.content.Intent;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.cards.IdleDetailAdapter;

import kotlin.Pair;

import network.Resource;

import app.reports.BaseReportDetailActivity;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.IdleDetailItem;
import welratec.trakzee.models.TalmeRelItem;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import titles.TitleItem;

import errors.ErrorHandler;

/**
 * Detail screen for one vehicle's idle records. It takes its vehicle and date range from the
 * "talmeRelData", "from", "to" and "datePosition" extras, and its rows from the view model's
 * idle detail data.
 */
public final class IdleDetail extends BaseReportDetailActivity<IdleDetailItem> {

    @Override
    public String getReportId() {
        return "1247";
    }

    @Override
    public String reportId() {
        return "1246";
    }

    public String getReportKey() {
        return "idle_detail";
    }

    @Override
    public String getReportTitle() {
        String string = getString(R.string.idle_detail_summary);
        return string;
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public IdleDetailAdapter createCardAdapter() {
        return new IdleDetailAdapter(this);
    }

    @Override
    public ReportTableAdapter<IdleDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    public void observeResults() {
        // The activity is the lifecycle owner given to observe, so the subscription is tied to
        // this screen; each emitted result is routed to the static onDataResult together with this
        // activity.
        getViewModel().getIdleDetailData().observe(this, result -> onDataResult(this, result));
    }

    private static final void onDataResult(IdleDetail activity, Resource it) {
        // Loading stops for every result; one that is neither Success nor Failure stops it but
        // changes nothing else.
        activity.onLoadStopped();
        if (it instanceof Resource.Success) {
            ReportTableAdapter<IdleDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                // The data is cast to a raw ArrayList, so a list of any other class would throw
                // ClassCastException here.
                tableAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
            // Numbering starts at 1: three records get idle numbers "1", "2" and "3". The table
            // has already received the list, and the chart receives it afterwards.
            int i = 1;
            Iterator iterator = ((Iterable) ((Resource.Success) it).getData()).iterator();
            while (iterator.hasNext()) {
                ((IdleDetailItem) iterator.next()).setIdleNo(String.valueOf(i));
                i++;
            }
            BaseListAdapter<?, ?> chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            // On failure the adapters are left as they are, so they stay empty after refreshData
            // cleared them.
            ErrorHandler.handle((Resource.Failure) it, activity);
        }
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the stoppage detail shimmer layout with the value 4.
        return new Pair<>(Integer.valueOf(R.layout.lay_stoppage_detail_card_shimmer_item), 4);
    }

    @Override
    public String getScreenTitle() {
        // Both the title and pageSubtitle show the unit, which setupViews sets from the vehicle
        // number.
        return getUnit();
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return IdleDetailItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getTableConfig() {
        String string = getString(R.string.master_idle_order);
        return string;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(IdleDetailItem idleDetailItem) {
        // Under the key "vehicleNo" this passes getRecordCount(), the value setupViews took from
        // getVehicleID(), and the tapped item goes along whole.
        startActivity(new Intent(this, IdleMapActivity.class).
                putExtra("vehicleNo",getRecordCount()).
                putExtra("idleDetailItem",idleDetailItem));
    }

    @Override
    public void refreshData() {
        // The load is requested first. Each adapter that exists is then emptied.
        getViewModel().loadIdleDetail(getFromCalendar(), getToCalendar(), getRecordCount(), getLoadAction());
        // Clearing runs after the load request, so rows from the earlier range are gone while the
        // new result is pending.
        ReportTableAdapter<IdleDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<IdleDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public void setupViews() {
        // The extra is cast to TalmeRelItem, so an object of another type throws
        // ClassCastException; when the extra is absent, none of the fields below are set.
        Serializable stoppageSummaryData = getIntent().getSerializableExtra("talmeRelData");
        if (stoppageSummaryData != null) {
            TalmeRelItem stoppageSummaryItem = (TalmeRelItem) stoppageSummaryData;
            setRecordCount(stoppageSummaryItem.getVehicleID());
            setUnit(stoppageSummaryItem.getVehicleNo());
            // A missing "from" or "to" extra defaults to 0 milliseconds, and a missing
            // datePosition defaults to 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition",1));
        }
        // Observation sits outside the if, so results are still received when no summary extra was
        // given.
        observeResults();
    }
}
