/*
 * Shows tyre-pressure readings for the vehicle whose id arrives in the "vehicleId" extra. onCreate
 * sets up the list and asks TPMSViewModel to fetch the data, and the LiveData result fills
 * TpmsWheelAdapter with every wheel except spares. Tapping a wheel calls back into
 * onWheelSelected, which swaps the prompt for a detail panel showing pressure, temperature and
 * battery.
 */
package welratec.trakzee.main;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapters.TpmsWheelAdapter;

import app.list.BaseActivity;

import com.marutigpsindia.marutigpstrack.R;

import app.binding.ActivityTpmsBinding;

import java.util.ArrayList;

import network.Resource;

import welratec.trakzee.models.TPMSItem;
import welratec.trakzee.models.TPMSWheel;
import welratec.trakzee.models.Wheels;

import viewmodel.TPMSViewModel;

public final class TPMSActivity extends BaseActivity<ActivityTpmsBinding> implements TpmsWheelAdapter.OnWheelClickListener {
    private TpmsWheelAdapter mTpmsAdapter;
    private TPMSViewModel mTPMSViewModel;

    public TPMSActivity() {
        super(ActivityTpmsBinding::inflate);
    }

    private static final void handleTpmsResult(TPMSActivity tPMSActivity, Resource resource) {
        tPMSActivity.hideLoading();
        if (resource instanceof Resource.Success) {
            TpmsWheelAdapter tpmsWheelAdapter = tPMSActivity.mTpmsAdapter;
            // Example: a response with five wheels, one of them a spare, gives four rows in the
            // list.
            Iterable<TPMSWheel> tpmsWheels = ((TPMSItem) ((Resource.Success) resource).getData()).getTpmsWheels();
            // Spare wheels are not listed
            ArrayList filteredWheels = new ArrayList();
            for (Object next : tpmsWheels) {
                if (!((TPMSWheel) next).isSpareWheel()) {
                    filteredWheels.add(next);
                }
            }
            tpmsWheelAdapter.setWheels(filteredWheels);
        } else if (resource instanceof Resource.Failure) {
            // A failure leaves the list as it was and shows the error state. The loading indicator
            // has already been hidden for both outcomes.
            tPMSActivity.showErrorState();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbar();
        String string = getString(R.string.tyre_pressure);
        setToolbarTitle(string);
        this.mTPMSViewModel = new ViewModelProvider(this).get(TPMSViewModel.class);
        this.mTpmsAdapter = new TpmsWheelAdapter(this, this);
        getBinding().rvTpms.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView = getBinding().rvTpms;
        TpmsWheelAdapter tpmsWheelAdapter = this.mTpmsAdapter;
        recyclerView.setAdapter(tpmsWheelAdapter);
        // A missing extra gives vehicle id 0, and the data is still requested with that id.
        int intExtra = getIntent().getIntExtra("vehicleId", 0);
        TPMSViewModel tPMSViewModel = this.mTPMSViewModel;
        tPMSViewModel.fetchTpmsData(intExtra);
        showLoading();
        TPMSActivity activity = this;
        // Observed after the fetch has started. LiveData hands over the latest value once the
        // activity is active, so a fast result is not lost.
        this.mTPMSViewModel.getTpmsResult().observe(this, result -> handleTpmsResult(activity, result));
    }

    @Override
    public void onWheelSelected(int position, Wheels wheelData) {
        int i;
        getBinding().tvSelectWheel.setVisibility(View.GONE);
        getBinding().layoutWheelDetails.setVisibility(View.VISIBLE);
        // The three values turn the fault colour if any of the four flags is set. Otherwise they
        // use the normal theme colour.
        if (wheelData.isLowPressure() || wheelData.isHighPressure() || wheelData.isHighTemperature() || wheelData.isLowBattery()) {
            i = R.color.colorFaultyDevice;
        } else {
            i = R.color.colorThemeFont;
        }
        getBinding().tvPressure.setTextColor(ContextCompat.getColor(this, i));
        getBinding().tvTemperature.setTextColor(ContextCompat.getColor(this, i));
        getBinding().tvBattery.setTextColor(ContextCompat.getColor(this, i));
        // Each value is shown with a space before its unit. For example, a pressure of 32 with
        // unit "psi" shows as "32 psi".
        getBinding().tvPressure.setText(wheelData.getPressure() + " " + wheelData.getPressureUnit());
        getBinding().tvTemperature.setText(wheelData.getTemperature() + " " + wheelData.getTemperatureUnit());
        getBinding().tvBattery.setText(wheelData.getBattery() + " " + wheelData.getBatteryUnit());
    }
}
