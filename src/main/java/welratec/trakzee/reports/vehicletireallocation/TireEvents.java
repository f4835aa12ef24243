/*
 * Lists the tire events of one vehicle as a table and as cards inside the shared report detail
 * screen, and opens a single event on tap. setupViews takes the vehicle from the intent and
 * registers the observer. refreshData requests events by vehicle id and load action, with no date
 * range, and empties both views. The observer then fills both views with one list. A tapped event
 * gets the vehicle id written onto it before it is handed to the TireEvent screen.
 */
package welratec.trakzee.reports.vehicletireallocation;

import android.content.Intent;

import app.cards.TireEventsAdapter;

import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import network.Resource;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TireEventsModel;
import welratec.trakzee.models.VehicleTireAllocationTireSummaryModel;

public final class TireEvents extends BaseReportDetailActivity<TireEventsModel> {
    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> headers) {
        return TireEventsModel.Companion.getTitleItems(this, headers);
    }

    @Override
    public String getTableConfig() {
        // The total_tire_event text is handed to the base class as the table config.
        return getString(R.string.total_tire_event);
    }

    @Override
    public ReportTableAdapter<TireEventsModel>
    createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> titleItems, ArrayList<TitleItem> bottomTextItems, String cornerText) {
        return new ReportTableAdapter<>(fixTableLayout, titleItems, bottomTextItems, cornerText);
    }

    @Override
    public TireEventsAdapter createCardAdapter() {
        return new TireEventsAdapter(this);
    }

    @Override
    public void refreshData() {
        // The vehicle id goes out as an int together with the base class load action, and no
        // calendars are passed for this report.
        getViewModel().loadTireEvents(getRecordCount(), getLoadAction());
        // Either adapter can be null, so each is checked before it is emptied, and the observer
        // refills both.
        if (getTableAdapter() != null)
            getTableAdapter().clearItems();
        if (getChartAdapter() != null)
            getChartAdapter().clearItems();
    }

    @Override
    public String reportId() {
        // reportId and getReportId return two separate constants, and neither depends on the
        // vehicle.
        return "2927";
    }

    @Override
    public String getReportId() {
        return "2928";
    }

    public String getReportKey() {
        return "vehicle_tire_event_summary";
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public String getScreenTitle() {
        // The screen title is a fixed string resource, while title and subtitle show the vehicle
        // name.
        return getString(R.string.event_summary);
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public void setupViews() {
        // Vehicle comes from the tire summary screen
        if (getIntent().getSerializableExtra("dataItem") != null) {
            VehicleTireAllocationTireSummaryModel dataItem = (VehicleTireAllocationTireSummaryModel) getIntent()
                  .getSerializableExtra("dataItem");
            // The vehicle id is taken as an int with no parsing. If the extra is missing, the
            // record count and unit keep whatever the base class holds.
            setRecordCount(dataItem.getVehicleId());
            setUnit(dataItem.getVehicle());
        }
        // Registered whether or not the extra was present.
        observeEvents();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        // Pairs the placeholder card layout with 4 for the base class to use.
        return new Pair<>(R.layout.lay_vehicle_tier_alloccation_details_card_shimmer_item, 4);
    }

    @Override
    public void onItemClick(TireEventsModel item) {
        // Copies the vehicle id from the record count into the item so the next screen receives
        // it. A null item skips this and is still put in the intent as null.
        if (item != null) item.setVehicleId(getRecordCount());
        startActivity(new Intent(this, TireEvent.class)
              .putExtra("dataItem", item));
    }

    public void observeEvents() {
        // Fill table and list with the loaded rows, or report the failure
        getViewModel().getTireEvents().observe(this, it -> {
            // Runs before the type check, so every emitted value reaches it.
            onLoadStopped();
            if (it instanceof Resource.Success) {
                // Both views receive the same list from the Success result, and a Failure goes to
                // ErrorHandler with this activity.
                if (getTableAdapter() != null)
                    getTableAdapter().setItems(((Resource.Success<ArrayList<TireEventsModel>>) it).getData());
                if (getChartAdapter() != null)
                    getChartAdapter().setItems(((Resource.Success<ArrayList<TireEventsModel>>) it).getData());
            } else if (it instanceof Resource.Failure) {
                ErrorHandler.handle((Resource.Failure) it, this);
            }
        });
    }
}
