/*
 * Shows the SMS and email detail rows for one summary entry by filling in the hooks of
 * BaseReportDetailActivity with report keys, titles, adapters and a shimmer layout. setupViews
 * reads the summary item and the date range from the intent, then registers the observer.
 * refreshData asks the view model to load rows for the stored id and range, then empties both
 * adapters. handleSummaryResult later puts each successful result into the table and chart
 * adapters, or hands a failure to ErrorHandler.
 */
package welratec.trakzee.reports.smsemail;

import androidx.core.content.ContextCompat;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.overview.FixTableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ui.adapters.SmsEmailTableAdapter;

import cards.SmsEmailCardAdapter;

import kotlin.Pair;
import kotlin.Unit;

import network.Resource;

import table.ReportTableAdapter;

import app.list.BaseListAdapter;

import welratec.trakzee.models.Header;
import welratec.trakzee.models.SMSEmailDetailModel;
import welratec.trakzee.models.SMSEmailSummayModel;

import errors.ErrorHandler;

import titles.TitleItem;

import app.reports.BaseReportDetailActivity;

public final class SMSEmailDetailActivity extends BaseReportDetailActivity<SMSEmailDetailModel> {
    /**
     * Static form of the observer body that takes the activity explicitly. onLoadStopped is called
     * for every Resource received. Only Success and Failure are acted on; any other subtype
     * changes nothing more.
     */
    private static void handleSummaryResult(SMSEmailDetailActivity this$0, Resource it) {
        this$0.onLoadStopped();
        if (it instanceof Resource.Success) {
            ReportTableAdapter<SMSEmailDetailModel> tableAdapter = this$0.getTableAdapter();
            if (tableAdapter != null) {
                // Both adapters are given the list from the same Success.
                tableAdapter.setItems(((Resource.Success<ArrayList<SMSEmailDetailModel>>) it).getData());
            }
            BaseListAdapter<SMSEmailDetailModel, ?> chartAdapter = this$0.getChartAdapter();
            if (chartAdapter != null) {
                chartAdapter.setItems(((Resource.Success<ArrayList<SMSEmailDetailModel>>) it).getData());
            }
        } else if (it instanceof Resource.Failure) {
            ErrorHandler.handle((Resource.Failure) it, this$0);
        }
    }

    @Override
    public void onItemClick(SMSEmailDetailModel smsEmailDetailModel) {
    }

    @Override
    public String reportId() {
        return "1244";
    }

    @Override
    public String getReportId() {
        return "1245";
    }

    public String getReportKey() {
        return "sms_email_detail";
    }

    @Override
    public String getTableConfig() {
        return getString(R.string.master_alert_type);
    }

    @Override
    public ArrayList<TitleItem> buildTitleItems(List<Header> titleItem) {
        return SMSEmailDetailModel.Companion.getTitleItems(this, titleItem);
    }

    @Override
    public SmsEmailCardAdapter createCardAdapter() {
        return new SmsEmailCardAdapter(this);
    }

    /**
     * pageSubtitle and getReportTitle both return the object number that setupViews stores with
     * setUnit.
     */
    @Override
    public String pageSubtitle() {
        return getUnit();
    }

    @Override
    public ReportTableAdapter<SMSEmailDetailModel> createTableAdapter(FixTableLayout fixTableLayout, ArrayList<TitleItem> headers, ArrayList<TitleItem> bottomTextList, String cornerText) {
        return new SmsEmailTableAdapter(fixTableLayout, headers, bottomTextList, cornerText);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.sms_email_detail);
    }

    @Override
    public String getReportTitle() {
        return getUnit();
    }

    @Override
    public Pair<Integer, Integer> getShimmerRange() {
        return new Pair<>(R.layout.lay_smsemail_detail_card_shimmer_item, 6);
    }

    @Override
    public String getReportParams() {
        return "Detail";
    }

    @Override
    public void refreshData() {
        // The vehicle id that setupViews stored through setRecordCount is passed as the first
        // argument.
        getViewModel().loadSmsEmailDetail(getRecordCount(), getFromCalendar(), getToCalendar(), getLoadAction());
        Unit unit = Unit.INSTANCE;
        // The adapters are emptied after the request is made; rows come back only when the
        // observer receives a Success.
        ReportTableAdapter<SMSEmailDetailModel> tableAdapter = getTableAdapter();
        if (tableAdapter != null) {
            tableAdapter.clearItems();
        }
        BaseListAdapter<SMSEmailDetailModel, ?> chartAdapter = getChartAdapter();
        if (chartAdapter != null) {
            chartAdapter.clearItems();
        }
    }

    public void observeData() {
        getViewModel().getSmsEmailDetailResult().observe(this, (it) -> {
            SMSEmailDetailActivity.handleSummaryResult(this, it);
        });
    }

    @Override
    public void setupViews() {
        // The summary row arrives under the "prireNorData" key and is cast to SMSEmailSummayModel,
        // so any other Serializable stored there throws ClassCastException. Without that extra,
        // the id, unit, dates and date position all keep their current values.
        Serializable data = getIntent().getSerializableExtra("prireNorData");
        if (data != null) {
            setRecordCount(((SMSEmailSummayModel) data).getVehicleId());
            setUnit(((SMSEmailSummayModel) data).getObjectNumber());
            // A missing from or to extra sets that calendar to 0 ms, the epoch; a missing
            // datePosition falls back to 1.
            getFromCalendar().setTimeInMillis(getIntent().getLongExtra("from", 0));
            getToCalendar().setTimeInMillis(getIntent().getLongExtra("to", 0));
            setDatePosition(getIntent().getIntExtra("datePosition", 1));
        }
        // The observer is registered whether or not the summary row was found.
        observeData();
        getBinding().panelTableView.fixTableLayout.setVerticalHeaderTextColor(ContextCompat.getColor(this, R.color.colorThemeFont));
    }
}
