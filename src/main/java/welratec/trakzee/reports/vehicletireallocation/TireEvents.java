package welratec.trakzee.reports.vehicletireallocation;

import android.content.Intent;

import app.cards.TireEventsAdapter;

import app.reports.BaseReportDetailActivity;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import oc.m_2;

import state.Resource;

import table.ReportTableAdapter;

import titles.TitleItem;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.TireEventsModel;
import welratec.trakzee.models.VehicleTireAllocationTireSummaryModel;

/**
 * Tire event summary for one vehicle. Each row opens TireEvent with that row's data.
 */
public final class TireEvents extends BaseReportDetailActivity<TireEventsModel> {
    @Override
    public ArrayList<TitleItem> createTitleItems(List<Header> headers) {
        return TireEventsModel.Companion.getTitleItems(this, headers);
    }

    @Override
    public String getDateColumn() {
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
    public void loadReportData() {
        // Events are requested by vehicle id alone, with no from/to period.
        getViewModel().loadTireEvents(getRecordCount());
        if (getTableAdapter() != null)
            getTableAdapter().resetTable();
        if (getChartAdapter() != null)
            getChartAdapter().resetList();
    }

    @Override
    public String getReportId() {
        return "2927";
    }

    @Override
    public String getDetailReportId() {
        return "2928";
    }

    @Override
    public String getReportKey() {
        return "vehicle_tire_event_summary";
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public String getToolbarSubtitle() {
        return getUnit();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.event_summary);
    }

    @Override
    public String getReportType() {
        return "Detail";
    }

    @Override
    public void readIntentData() {
        // Vehicle comes from the tire summary screen
        if (getIntent().getSerializableExtra("dataItem") != null) {
            VehicleTireAllocationTireSummaryModel dataItem = (VehicleTireAllocationTireSummaryModel) getIntent()
                  .getSerializableExtra("dataItem");
            // The vehicle id is already an int here. It is kept through setRecordCount and reused
            // by loads and row clicks.
            setRecordCount(dataItem.getVehicleId());
            setUnit(dataItem.getVehicle());
        }
        // The observer is registered whether or not dataItem was present.
        observeEvents();
    }

    @Override
    public m_2<Integer, Integer> getRowCountAndLayout() {
        // Pairs the shimmer card layout with 4 for the loading placeholder.
        return new m_2<>(R.layout.lay_vehicle_tier_alloccation_details_card_shimmer_item, 4);
    }

    @Override
    public void onItemClicked(TireEventsModel item) {
        // The vehicle id is written onto the event row before it is forwarded, so TireEvent
        // receives it inside the same item. A null item is forwarded without an id.
        if (item != null) item.setVehicleId(getRecordCount());
        startActivity(new Intent(this, TireEvent.class)
              .putExtra("dataItem", item));
    }

    public void observeEvents() {
        // Fill table and list with the loaded rows, or report the failure
        getViewModel().getTireEvents().g(this, it -> {
            // The loading state stops for every result. The same list feeds both the table and the
            // cards.
            onLoadStopped();
            if (it instanceof Resource.Success) {
                if (getTableAdapter() != null)
                    getTableAdapter().setTableData(((Resource.Success<ArrayList<TireEventsModel>>) it).getValue());
                if (getChartAdapter() != null)
                    getChartAdapter().setListItems(((Resource.Success<ArrayList<TireEventsModel>>) it).getValue());
            } else if (it instanceof Resource.Failure) {
                ErrorHandler.handleFailure((Resource.Failure) it, this);
            }
        });
    }
}
