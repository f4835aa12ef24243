/*
 * Lists the visits one vehicle made to one geofence, as a table and as cards, under a header card
 * that describes the geofence. setupViews sets the header card's visibility from the paginator
 * mode. It then reads the geofence summary extra into the unit, the record count (which holds the
 * vehicle id), the calendars, geofenceId, geofenceName and the header texts and icon, and
 * registers the observer. refreshData sends the range, vehicle id, geofenceId and load action,
 * shows loading and empties both adapters. handleDetailResult labels each returned row with its
 * visit number and driver before filling both adapters. Tapping a row opens GeoFenceMapActivity
 * with the row and the geofence identifiers.
 */
package welratec.trakzee.reports.geofence;

import android.content.Intent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.reports.BaseReportDetailActivity;

import cards.GeofenceDetailAdapter;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import app.binding.ActivityBaseReportDetailBinding;

import errors.ErrorHandler;
import app.util.ViewUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import app.list.BaseListAdapter;

import table.ReportTableAdapter;

import network.Resource;

import titles.TitleItem;

import welratec.trakzee.models.GeofenceReportDetailItem;
import welratec.trakzee.models.GeofenceSummaryReportItem;
import welratec.trakzee.models.Header;

public final class GeofenceReportDetailActivity extends BaseReportDetailActivity<GeofenceReportDetailItem> {

    /**
     * Stays 0 when the summary extra is missing; refreshData and onItemClick both send it.
     */
    private int geofenceId;
    /**
     * Only forwarded to the map screen in onItemClick; the header text is set straight from the
     * summary item.
     */
    private String geofenceName = "";

    private static void handleDetailResult(GeofenceReportDetailActivity activity, Resource result) {
        activity.onLoadStopped();
        if (result instanceof Resource.Success) {
            // The data must be an ArrayList for this cast; its items are changed in place, and the
            // same list then goes to both adapters.
            ArrayList list = (ArrayList) ((Resource.Success) result).getData();
            // Label every row with its visit number and driver name
            Iterator iterator = list.iterator();
            // Numbering starts at 1 for each result delivered and follows the list order. For
            // example, the third item becomes the visit text, then " 3 ", then its driver name; a
            // null driver name would be written as "null" by the concatenation.
            int visitNo = 1;
            while (iterator.hasNext()) {
                GeofenceReportDetailItem item = (GeofenceReportDetailItem) iterator.next();
                item.setGeofenceNo(activity.getString(R.string.master_visit) + " " + visitNo + " "
                        + item.getDriver_name());
                visitNo++;
            }
            ReportTableAdapter<GeofenceReportDetailItem> tableAdapter = activity.getTableAdapter();
            if (tableAdapter != null) {
                tableAdapter.setItems(list);
            }
            BaseListAdapter chartAdapter = activity.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems(list);
            }
        } else if (result instanceof Resource.Failure) {
            ErrorHandler.handle((Resource.Failure) result, activity);
        }
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return GeofenceReportDetailItem.Companion.getTitleItems(this, headers);
    }

    public String getReportType() {
        return "geofence_history_detail";
    }

    @Override
    public String getTableConfig() {
        // The table's corner cell shows the "no" heading text.
        return getString(R.string.master_no);
    }

    @Override
    public ReportTableAdapter<GeofenceReportDetailItem> createTableAdapter(FixTableLayout fixTableLayout,
            ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public String getReportId() {
        return "2318";
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_geofence_detail_card_shimmer_item, 4);
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    public void observeData() {
        GeofenceReportDetailActivity activity = this;
        getViewModel().getGeofenceReportDetails().observe(this, result -> handleDetailResult(activity, result));
    }

    @Override
    public String reportId() {
        return "2317";
    }

    @Override
    public String pageSubtitle() {
        return getString(R.string.geofence_detail);
    }

    @Override
    public void refreshData() {
        // The record count holds the vehicle id set in setupViews. It is sent together with
        // geofenceId and the current filter.
        getViewModel().getGeofenceDetail(getFromCalendar(), getToCalendar(), getRecordCount(), geofenceId,
                getLoadAction());
        // Loading is shown right after the request is sent; handleDetailResult ends it through
        // onLoadStopped.
        showLoading(true);
        ReportTableAdapter<GeofenceReportDetailItem> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<GeofenceReportDetailItem, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    @Override
    public GeofenceDetailAdapter createCardAdapter() {
        return new GeofenceDetailAdapter(this);
    }

    @Override
    public void onItemClick(GeofenceReportDetailItem item) {
        // The four extra keys must match what GeoFenceMapActivity reads; vehicle_id comes from the
        // record count set in setupViews.
        startActivity(new Intent(getApplicationContext(), GeoFenceMapActivity.class)
                .putExtra("geofenceDetailData", item)
                .putExtra("vehicle_id", getRecordCount())
                .putExtra("geofence_id", geofenceId)
                .putExtra("geofenceName", geofenceName));
    }

    @Override
    public void setupViews() {
        ActivityBaseReportDetailBinding binding = getBinding();
        ConstraintLayout root = binding.geofence.getRoot();
        // The geofence header card shows only in card mode (view mode 1). This is checked
        // once, when setupViews runs.
        ViewUtilsKt.setVisible(root, getPaginator().getMode() == 1);
        // Without this extra, the unit and record count keep their base values, geofenceId stays
        // 0, geofenceName stays "" and the header texts are left unchanged.
        Serializable extra = getIntent().getSerializableExtra("geofenceReportData");
        if (extra != null) {
            GeofenceSummaryReportItem geofenceSummaryReportItem = (GeofenceSummaryReportItem) extra;
            setUnit(geofenceSummaryReportItem.getVehicleNo());
            setRecordCount(geofenceSummaryReportItem.getVehicleId());
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0L));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0L));
            geofenceId = geofenceSummaryReportItem.getGeofenceId();
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
            geofenceName = geofenceSummaryReportItem.getGeofenceName();
            binding.geofence.tvGeofenceName.setText(geofenceSummaryReportItem.getGeofenceName());
            binding.geofence.tvVisit.setText(geofenceSummaryReportItem.getTotalVisit());
            // The match is exact and case-sensitive; any other type leaves the icon as the layout
            // set it.
            switch (geofenceSummaryReportItem.getGeofenceType()) {
                case "Rectangle":
                    binding.geofence.ivGeofenceIcon.setImageResource(R.drawable.ic_rectangle);
                    break;
                case "Polygon":
                    binding.geofence.ivGeofenceIcon.setImageResource(R.drawable.ic_polygon);
                    break;
                case "Circle":
                    binding.geofence.ivGeofenceIcon.setImageResource(R.drawable.ic_circle);
                    break;
                default:
                    break;
            }
        }
        observeData();
    }

    @Override
    public String getReportParams() {
        return "Overview";
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.geofence_detail);
    }
}
