/*
 * Lets the user pick which screen opens at start-up and saves that choice. On view setup, the
 * radio matching the code stored in the session is checked, and only after that is the change
 * listener attached. A change sends the chosen numeric code and the user token through the
 * activity-scoped view model. The observed result then decides what happens: success writes the
 * code to the session, and failure goes to the error handler. checkedId and selectedScreen carry
 * the pending selection from the listener to the result callback.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import app.reminder.StartUpScreenViewModel;

import kotlin.Lazy;
import kotlin.Unit;

import network.Resource;

import app.binding.LayStartupScreenBinding;

import welratec.trakzee.widget.MyRadioGroup;

import errors.ErrorHandler;

import app.list.BaseBindingFragment;

public final class StartUpScreenSelectionFragment extends BaseBindingFragment<LayStartupScreenBinding> implements MyRadioGroup.OnCheckedChangeListener {
    /**
     * Resolved on the first getValue with the activity's store and factory, so the fragment shares
     * one model instance with its host activity.
     */
    private final Lazy viewModel;
    /**
     * Id of the last accepted radio. onCheckedChanged ignores callbacks when the group already
     * reports this id.
     */
    private int checkedId = 0;
    /**
     * Code sent with the most recent save. It is written to the session only when that save
     * succeeds, so after a failure the session keeps its previous code.
     */
    private String selectedScreen = "2323";

    @Override
    protected String getScreenName() {
        String string = StartUpScreenSelectionFragment.class.getName();
        Intrinsics.checkNotNullExpressionValue(string, "StartUpScreenSelectionFragment::class.java.name");
        return string;
    }

    public StartUpScreenSelectionFragment() {
        super(StartUpScreenBindingInflater.INSTANCE);
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(StartUpScreenViewModel.class), new StartUpScreenViewModelStoreProvider(this), new StartUpScreenFactoryProvider(this));
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        // Checking the saved radio before the listener is attached keeps this initial check from
        // triggering a save or an analytics event.
        setCheckedRadio();
        ((LayStartupScreenBinding) getBinding()).rgStartUpScreen.setOnCheckedChangeListener(this);
        StartUpScreenViewModel viewModel2 = getViewModel();
        final StartUpScreenSelectionFragment startUpScreenSelectionFragment = StartUpScreenSelectionFragment.this;
        viewModel2.getResult().observe(getViewLifecycleOwner(), result -> onResultChanged(startUpScreenSelectionFragment, result));
    }

    private final StartUpScreenViewModel getViewModel() {
        return (StartUpScreenViewModel) this.viewModel.getValue();
    }

    private static final void onResultChanged(StartUpScreenSelectionFragment this$0, Resource result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.handleResult(result);
    }

    private final void handleResult(Resource<Boolean> result) {
        if (result != null) {
            if (result instanceof Resource.Success) {
                hideLoading();
                getSessionManager().setStartUpScreen(this.selectedScreen);
            } else if (result instanceof Resource.Failure) {
                hideLoading();
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                ErrorHandler.handle((Resource.Failure) result, requireActivity);
            }
            // Reset so the same result is not handled again
            getViewModel().getResult().setValue(null);
        }
    }

    // Checks the radio button that matches the saved start-up screen code
    private final void setCheckedRadio() {
        RadioButton radioButton;
        String selectedScreen2 = getSessionManager().getStartUpScreen();
        // Dispatches on the string's hash and then confirms with equals. 2032 checks live
        // tracking, 2347 checks object status, and 2323 or any other stored code falls back to the
        // dashboard radio.
        int hashCode = selectedScreen2.hashCode();
        if (hashCode != 1537309) {
            if (hashCode != 1540162) {
                if (hashCode == 1540228 && selectedScreen2.equals("2347")) {
                    radioButton = ((LayStartupScreenBinding) getBinding()).rbObjectStatus;
                } else {
                    radioButton = ((LayStartupScreenBinding) getBinding()).rbDashboard;
                }
            } else if (selectedScreen2.equals("2323")) {
                radioButton = ((LayStartupScreenBinding) getBinding()).rbDashboard;
            } else {
                radioButton = ((LayStartupScreenBinding) getBinding()).rbDashboard;
            }
        } else if (selectedScreen2.equals("2032")) {
            radioButton = ((LayStartupScreenBinding) getBinding()).rbLiveTracking;
        } else {
            radioButton = ((LayStartupScreenBinding) getBinding()).rbDashboard;
        }
        radioButton.setChecked(true);
        // Records the id the group now reports, so the first real user change can be told apart
        // from this programmatic check.
        this.checkedId = ((LayStartupScreenBinding) getBinding()).rgStartUpScreen.getCheckedRadioButtonId();
    }

    @Override
    public void onCheckedChanged(int checkedId2) {
        // If the group's current id equals the stored one, the callback is treated as a repeat and
        // nothing is saved or logged.
        if (((LayStartupScreenBinding) getBinding()).rgStartUpScreen.getCheckedRadioButtonId() != this.checkedId) {
            this.checkedId = checkedId2;
            String screenEvent = "setting_startup_screen_dashboard";
            // Maps the id to a code and an analytics event. For example, tapping object status
            // sets 2347 and logs setting_startup_screen_status_dashboard. An unknown id falls back
            // to 2323 and logs the dashboard event.
            if (checkedId2 != com.marutigpsindia.marutigpstrack.R.id.rbDashboard) {
                if (checkedId2 == com.marutigpsindia.marutigpstrack.R.id.rbLiveTracking) {
                    this.selectedScreen = "2032";
                    screenEvent = "setting_startup_screen_live_tracking";
                } else if (checkedId2 == com.marutigpsindia.marutigpstrack.R.id.rbObjectStatus) {
                    this.selectedScreen = "2347";
                    screenEvent = "setting_startup_screen_status_dashboard";
                } else {
                    this.selectedScreen = "2323";
                }
                logEvent("setting_startup_screen", screenEvent);
            } else {
                this.selectedScreen = "2323";
                logEvent("setting_startup_screen", "setting_startup_screen_dashboard");
            }
            // parseInt does not fail here, because selectedScreen only ever holds one of the three
            // digit strings assigned in this class. For example, "2032" is sent as 2032.
            getViewModel().saveStartUpScreen(Integer.parseInt(this.selectedScreen), getSessionManager().getUserToken());
            Unit unit = Unit.INSTANCE;
            refreshAll();
        }
    }
}
