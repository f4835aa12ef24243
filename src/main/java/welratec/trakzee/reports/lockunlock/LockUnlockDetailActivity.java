/*
 * Shows the lock/unlock detail report for one vehicle, opened with a summary item and a date range
 * passed as intent extras. setupViews copies those extras into the base report state and then
 * subscribes to the view model's detail data. refreshData asks the view model to load, shows
 * loading and empties both adapters. applyResult later fills them or reports the error. Tapping a
 * row opens a map screen for that entry.
 */
package welratec.trakzee.reports.lockunlock;

import android.content.Intent;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cards.LockUnlockDetailAdapter;

import kotlin.Pair;
import kotlin.Unit;

import network.Resource;

import app.reports.BaseReportDetailActivity;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.LockUnlockDetailItem;
import welratec.trakzee.models.LockUnlockSummaryItem;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import titles.TitleItem;

import errors.ErrorHandler;

public final class LockUnlockDetailActivity extends BaseReportDetailActivity<LockUnlockDetailItem> {
    @Override
    public void setupViews() {
        // The summary item is optional; when it is absent, unit, record count, dates and date
        // position keep the base class values.
        Serializable data = getIntent().getSerializableExtra("lockUnlockData");
        if (data != null) {
            LockUnlockSummaryItem item = (LockUnlockSummaryItem) data;
            setUnit(item.getVehicle());
            // The vehicle id is parsed and kept as the record count, which later drives both the
            // detail request and the map intent; a non-numeric id throws NumberFormatException
            // here.
            setRecordCount(Integer.parseInt(item.getVehicleId()));
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0L));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0L));
            // A missing date range falls back to epoch 0 for both ends, and a missing date
            // position falls back to 1.
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        // The observer is attached whether or not the extras were present.
        observeViewModel();
    }

    public void observeViewModel() {
        getViewModel().getLockUnlockDetailData().observe(this, it -> {
            LockUnlockDetailActivity.applyResult(LockUnlockDetailActivity.this, it);
        });
    }

    /**
     * Loading is stopped for every result, so a state that is neither Success nor Failure only
     * ends the loading view. On Success the same list goes to both adapters, and its data must be
     * an ArrayList of detail items for the casts to hold.
     */
    private static final void applyResult(LockUnlockDetailActivity activity, Resource it) {
        activity.onLoadStopped();
        if (it instanceof Resource.Success) {
            ReportTableAdapter<LockUnlockDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) tableAdapter.setItems((ArrayList<LockUnlockDetailItem>) ((Resource.Success) it).getData());
            BaseListAdapter<LockUnlockDetailItem, ?> chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) chartAdapter.setItems((ArrayList<LockUnlockDetailItem>) ((Resource.Success) it).getData());
        } else if (it instanceof Resource.Failure) {
            // A failure is handed to the shared ErrorHandler with this activity as context, and
            // both adapters keep their current contents.
            ErrorHandler.handle((Resource.Failure) it, activity);
        }
    }

    @Override
    public LockUnlockDetailAdapter createCardAdapter() {
        return new LockUnlockDetailAdapter(this);
    }

    @Override
    public ReportTableAdapter<LockUnlockDetailItem> createTableAdapter(FixTableLayout tableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(tableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getTableConfig() {
        String string = getString(R.string.master_date_time);
        return string;
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_lock_unlock_detail_card_shimmer_item, 5);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        LockUnlockDetailItem.Companion companion = LockUnlockDetailItem.Companion;
        return companion.getTitleItems(this, headers);
    }

    public String getReportKey() {
        return "lock_unlock_summary";
    }

    @Override
    public String getReportId() {
        return "3233";
    }

    @Override
    public void refreshData() {
        // The request is started before the adapters are cleared; rows come back only through the
        // observer set up in observeViewModel.
        getViewModel().loadLockUnlockDetail(getRecordCount(), getFromCalendar(), getToCalendar());
        Unit unit = Unit.INSTANCE;
        showLoading(true);
        ReportTableAdapter<LockUnlockDetailItem> tableAdapter = getTableAdapter();
        // Old rows are dropped so a new date range never shows stale entries while loading.
        if (tableAdapter != null) tableAdapter.clearItems();
        BaseListAdapter<LockUnlockDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) chartAdapter.clearItems();
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public void onItemClick(LockUnlockDetailItem item) {
        // The map screen receives the parsed vehicle id under the "vehicleNo" key together with
        // the tapped row.
        startActivity(new Intent(this, LockUnlockMapActivity.class).putExtra("vehicleNo", getRecordCount()).putExtra("lockUnlockDetailItem", item));
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    @Override
    public String getScreenTitle() {
        String string = getString(R.string.lock_unlock_detail);
        return string;
    }

    @Override
    public String reportId() {
        return "3232";
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }
}
