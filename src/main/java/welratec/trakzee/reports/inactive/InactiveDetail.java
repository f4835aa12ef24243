/*
 * Shows one vehicle's inactive periods as a table and a chart. setupViews takes the vehicle id,
 * number and date range from the launch extras and subscribes to the view model's inactive detail
 * data. refreshData loads with those stored values and empties the adapters. Each result reaches
 * onDataResult, which stops the loading state, numbers successful rows before either adapter sees
 * them, then fills the table and chart, or sends failures to ErrorHandler. onItemClick opens
 * InactiveMapActivity for one record.
 */
package welratec.trakzee.reports.inactive;

import android.content.Intent;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cards.InactiveDetailCardAdapter;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import network.Resource;

import app.reports.BaseReportDetailActivity;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.InactiveDetailItem;
import welratec.trakzee.models.InactiveSummaryItem;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import titles.TitleItem;

import errors.ErrorHandler;

public final class InactiveDetail extends BaseReportDetailActivity<InactiveDetailItem> {

    @Override
    public String getReportId() {
        return "1327";
    }

    @Override
    public String reportId() {
        return "1328";
    }

    public String getReportKey() {
        return "inactive_detail";
    }

    @Override
    public String getReportTitle() {
        String string = getString(R.string.inactive_detial_report);
        return string;
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public InactiveDetailCardAdapter createCardAdapter() {
        return new InactiveDetailCardAdapter(this);
    }

    @Override
    public ReportTableAdapter<InactiveDetailItem> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    public void observeResults() {
        // The activity is the lifecycle owner for this subscription, and every emitted result is
        // passed with it to the static onDataResult.
        getViewModel().getInactiveDetailData().observe(this, result -> onDataResult(this, result));
    }

    private static final void onDataResult(InactiveDetail activity, Resource it) {
        // Loading stops first, for every result, including one that is neither Success nor
        // Failure.
        activity.onLoadStopped();
        if (it instanceof Resource.Success) {
            // Numbering runs before the adapters receive the list, so both show the numbers: two
            // records become "1" and "2".
            int i = 0;
            for (Object obj : (Iterable) ((Resource.Success) it).getData()) {
                int position = i + 1;
                // The counter goes negative only if it wraps past Integer.MAX_VALUE, and then the
                // guard throws instead of assigning a negative number.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ((InactiveDetailItem) obj).setInactiveNo(String.valueOf(position));
                i = position;
            }
            ReportTableAdapter<InactiveDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                // The data is cast to a raw ArrayList, so a list of another class throws
                // ClassCastException.
                tableAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
            BaseListAdapter<?, ?> chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems((ArrayList) ((Resource.Success) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            // On failure nothing is set, so the adapters stay cleared from refreshData.
            ErrorHandler.handle((Resource.Failure) it, activity);
        }
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the trip detail shimmer layout with the value 5.
        return new Pair<>(Integer.valueOf(R.layout.lay_trip_detail_card_shimmer_item), 5);
    }

    @Override
    public String getScreenTitle() {
        // Title and pageSubtitle both return the unit, the vehicle number stored in setupViews.
        return getUnit();
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return InactiveDetailItem.Companion.getTitleItems(this, headers);
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getTableConfig() {
        String string = getString(R.string.master_inactive_order);
        return string;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(InactiveDetailItem inactiveDetailItem) {
        // Here "vehicleNo" carries the unit, that is the vehicle number, together with the tapped
        // item.
        startActivity(new Intent(this, InactiveMapActivity.class)
                .putExtra("vehicleNo", getUnit())
                .putExtra("inactiveDetailItem", inactiveDetailItem));
    }

    @Override
    public void refreshData() {
        // The load is requested first. Each adapter that exists is then emptied.
        getViewModel().loadInactiveDetail(getFromCalendar(), getToCalendar(), getRecordCount(), getLoadAction());
        // Adapters are cleared after the request, so old rows do not remain while the new range
        // loads.
        ReportTableAdapter<InactiveDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<InactiveDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public void setupViews() {
        // A non-InactiveSummaryItem extra throws ClassCastException on the cast; when the extra is
        // absent, no state is set.
        Serializable tripSummaryData = getIntent().getSerializableExtra("inactiveSummaryData");
        if (tripSummaryData != null) {
            InactiveSummaryItem inactiveSummaryItem = (InactiveSummaryItem) tripSummaryData;
            setRecordCount(inactiveSummaryItem.getVehicleId());
            // Missing "from" or "to" become 0 milliseconds, and datePosition defaults to 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
            setUnit(inactiveSummaryItem.getVehicleNo());
        }
        // Observation is outside the if, so results still arrive when no summary extra was passed.
        observeResults();
    }
}
