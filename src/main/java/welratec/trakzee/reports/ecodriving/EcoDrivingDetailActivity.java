/*
 * Shows one driver's eco-driving detail rows as a table and as cards, for the driver and date
 * range that the launching screen passes in. setupViews reads the summary extra into driverName,
 * pId, the two calendars and the date position, then registers the observer through observeData.
 * refreshData requests the detail for pId with the current load action and empties both adapters
 * at once. handleDetailResult later fills both adapters from the same list, or sends a failure to
 * ErrorHandler. Tapping a row's detail opens DriverDetailMapActivity with that row's item.
 */
package welratec.trakzee.reports.ecodriving;

import android.content.Intent;

import app.reports.BaseReportDetailActivity;
import app.reports.ReportViewModel;

import app.cards.EcoDrivingDetailAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import app.list.BaseListAdapter;

import table.ReportTableAdapter;

import network.Resource;

import titles.TitleItem;

import tables.EcoDrivingTableAdapter;

import welratec.trakzee.models.EcoDrivingDetailItem;
import welratec.trakzee.models.EcoDrivingSummaryItem;
import welratec.trakzee.models.Header;

public final class EcoDrivingDetailActivity extends BaseReportDetailActivity<EcoDrivingDetailItem.EcoDrivingDetail>
        implements EcoDrivingTableAdapter.ItemClickListener {

    /**
     * Starts as "" and is replaced from the summary extra; pageSubtitle returns it, so without the
     * extra the subtitle stays empty.
     */
    private String driverName;
    /**
     * Has no initial value, so it stays null unless setupViews finds the summary extra;
     * refreshData passes it to the view model as it is.
     */
    private String pId;

    public EcoDrivingDetailActivity() {
        new EcoDrivingSummaryItem.EcoDrivingSummary();
        driverName = "";
    }

    /**
     * Static, so the activity arrives as an argument. The loading state is stopped first for every
     * result; any result that is neither Success nor Failure does nothing more.
     */
    private static void handleDetailResult(EcoDrivingDetailActivity activity, Resource result) {
        activity.onLoadStopped();
        if (result instanceof Resource.Success) {
            ReportTableAdapter<EcoDrivingDetailItem.EcoDrivingDetail> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                // The raw cast needs the data to be an ArrayList or it throws ClassCastException;
                // table and card adapters receive the same list, each only if it exists.
                tableAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
            BaseListAdapter chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems((ArrayList) ((Resource.Success) result).getData());
            }
        } else if (result instanceof Resource.Failure) {
            ErrorHandler.handle((Resource.Failure) result, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return EcoDrivingDetailItem.EcoDrivingDetail.Companion.getTitleItems(this, headers);
    }

    public String getReportType() {
        return "driver_rating_detail";
    }

    @Override
    public void refreshData() {
        // The request goes out before the adapters are cleared; its result arrives later through
        // the observer registered in observeData, not through this method's return.
        ReportViewModel viewModel = getViewModel();
        viewModel.loadEcoDrivingDetail(pId, getLoadAction());
        ReportTableAdapter<EcoDrivingDetailItem.EcoDrivingDetail> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<EcoDrivingDetailItem.EcoDrivingDetail, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public String getTableConfig() {
        // The corner cell of the table shows the date-time heading text.
        return getString(R.string.master_date_time);
    }

    @Override
    public ReportTableAdapter<EcoDrivingDetailItem.EcoDrivingDetail> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new EcoDrivingTableAdapter(fixTableLayout, titleItems, bottomTextItems, cornerText, this);
    }

    @Override
    public String getReportId() {
        return "2812";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_driver_rating_details_card_shimmer_item, 4);
    }

    @Override
    public String getReportTitle() {
        return "";
    }

    public void observeData() {
        EcoDrivingDetailActivity activity = this;
        // The activity is the lifecycle owner of this observation; setupViews calls this method
        // once, at its end.
        getViewModel().getEcoDrivingDetails().observe(this, result -> handleDetailResult(activity, result));
    }

    @Override
    public String reportId() {
        return "2811";
    }

    @Override
    public String pageSubtitle() {
        return driverName;
    }

    @Override
    public EcoDrivingDetailAdapter createCardAdapter() {
        return new EcoDrivingDetailAdapter(this);
    }

    @Override
    public void onItemClick(EcoDrivingDetailItem.EcoDrivingDetail item) {}

    @Override
    public void onDetailClick(EcoDrivingDetailItem.EcoDrivingDetail item) {
        // The key "driver_ratting_details" is spelled this way and must match the key the map
        // screen reads.
        startActivity(new Intent(this, DriverDetailMapActivity.class).putExtra("driver_ratting_details", item));
    }

    @Override
    public void setupViews() {
        // Without this extra, driverName stays "", pId stays null and the calendars keep their
        // values, but the observer is still registered below.
        Serializable extra = getIntent().getSerializableExtra("ecoDrivingSummary");
        if (extra != null) {
            EcoDrivingSummaryItem.EcoDrivingSummary summaryItem = (EcoDrivingSummaryItem.EcoDrivingSummary) extra;
            driverName = summaryItem.getDriverName();
            pId = summaryItem.getPId();
            // A missing "from" or "to" extra defaults to 0, which sets that calendar to the Unix
            // epoch; a missing date position defaults to 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0L));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0L));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        observeData();
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.eco_driving_detail);
    }
}
