/*
 * Turns one serialized BelroTecItem driver score record into a read-only list screen. onCreate
 * sets up the toolbar, then init reads the "ragSummaryData" extra, turns each score, count and
 * speed field into text, and adds one labelled row per field to a RagDetailAdapter attached to the
 * binding's recycler view. The driver name read in init becomes the toolbar title, so init must
 * run before setToolbarTitle. Without the extra, no rows are added and the title stays empty.
 */
package welratec.trakzee.reports.belrotec;

import android.os.Bundle;

import app.binding.ActivityBelrotecDetailBinding;
import app.list.BaseActivity;

import com.marutigpsindia.marutigpstrack.R;

import java.io.Serializable;
import java.util.Calendar;

import ui.adapters.RagDetailAdapter;

import welratec.trakzee.models.BelroTecItem;

import vehiclefilter.VehicleFilter;

/**
 * Shows the BelroTecItem from the "ragSummaryData" extra as a list of label/value rows.
 */
public final class BelroTecDetailActivity extends BaseActivity<ActivityBelrotecDetailBinding> {
    /**
     * Display text for each metric, filled by init. All of them start as "", so the toolbar title
     * and the fields hold text rather than null when the extra is absent.
     */
    private String harshAccelOccurrences = "";
    private String harshAccelViolationScore = "";
    private String harshBreakOccurrences = "";
    private String driverName = "";
    private String totalScore = "";
    private String decelerationViolationScore = "";
    private String harshCorneringOccurrences = "";
    private String harshCorneringViolationScore = "";
    private String highestSpeed = "";
    private String overSpeedingTime = "";
    private String overspeed = "";
    private String overSpeedingViolationScore = "";
    /**
     * Replaced by the deserialized extra in init. The default instance remains only when no extra
     * was passed.
     */
    private BelroTecItem belroTecItem = new BelroTecItem();
    /**
     * Created with the activity, so the same instance is both attached to the recycler view and
     * filled with rows.
     */
    private RagDetailAdapter adapter = new RagDetailAdapter();

    public BelroTecDetailActivity() {
        // Passes the binding factory so the base class can inflate ActivityBelrotecDetailBinding.
        super(BelroTecInflater.INSTANCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        init();
        // Runs after init, because init is where driverName is set from the item.
        setToolbarTitle(driverName);
    }

    private void init() {
        // The cast below expects the extra to have been written as a BelroTecItem.
        Serializable model = getIntent().getSerializableExtra("ragSummaryData");
        if (model != null) {
            belroTecItem = (BelroTecItem) model;
            driverName = belroTecItem.getDriverName();
            // Numeric fields go through String.valueOf, while overSpeedingTime is shown exactly as
            // the item returns it.
            totalScore = String.valueOf(belroTecItem.getTotalScore());
            harshAccelOccurrences = String.valueOf(belroTecItem.getHarshAccelOccurrences());
            harshAccelViolationScore = String.valueOf(belroTecItem.getHarshAccelViolationScore());
            harshBreakOccurrences = String.valueOf(belroTecItem.getHarshBreakOccurrences());
            decelerationViolationScore = String.valueOf(belroTecItem.getDecelerationViolationScore());
            harshCorneringOccurrences = String.valueOf(belroTecItem.getHarshCorneringOccurrences());
            harshCorneringViolationScore = String.valueOf(belroTecItem.getHarshCorneringViolationScore());
            highestSpeed = String.valueOf(belroTecItem.getHighestSpeed());
            overSpeedingTime = belroTecItem.getOverSpeedingTime();
            overspeed = String.valueOf(belroTecItem.getOverspeed());
            overSpeedingViolationScore = String.valueOf(belroTecItem.getOverSpeedingViolationScore());
            getIntent().getLongExtra("from", Calendar.getInstance().getTimeInMillis());
            getIntent().getLongExtra("to", Calendar.getInstance().getTimeInMillis());
            ((ActivityBelrotecDetailBinding) getBinding()).recyclerView.setAdapter(adapter);
            // Rows appear in the order they are added, from the total score down to the over-speed
            // violation score. Each row pairs a string resource label with its value text and
            // passes zeros and false for the other VehicleFilter arguments.
            adapter.add(new VehicleFilter(getString(R.string.RAG_SCORE), 0,0,0,totalScore,false));
            adapter.add(new VehicleFilter(getString(R.string.harsh_accel_occur), 0,0,0,harshAccelOccurrences,false));
            adapter.add(new VehicleFilter(getString(R.string.harsh_violation_score), 0,0,0,harshAccelViolationScore,false));
            adapter.add(new VehicleFilter(getString(R.string.harsh_brake_occurences), 0,0,0,harshBreakOccurrences,false));
            adapter.add(new VehicleFilter(getString(R.string.decel_violation_score), 0,0,0,decelerationViolationScore,false));
            adapter.add(new VehicleFilter(getString(R.string.harsh_cornering_occurence), 0,0,0,harshCorneringOccurrences,false));
            adapter.add(new VehicleFilter(getString(R.string.harsh_cornering_vialotion), 0,0,0,harshCorneringViolationScore,false));
            adapter.add(new VehicleFilter(getString(R.string.highest_speed), 0,0,0,highestSpeed,false));
            adapter.add(new VehicleFilter(getString(R.string.over_speed_time), 0,0,0,overSpeedingTime,false));
            adapter.add(new VehicleFilter(getString(R.string.overspeed), 0,0,0,overspeed,false));
            adapter.add(new VehicleFilter(getString(R.string.over_speed_violation), 0,0,0,overSpeedingViolationScore,false));
        }
    }

}
