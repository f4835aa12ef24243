/*
 * Shows a support contact card built from values stored in the session and turns each contact into
 * an action. Setup first hides every contact group and label. It then reveals only the channels
 * whose stored value is longer than one character, fills in the texts, and routes each label and
 * its overlay click view to one click handler. A shared switch is restored from the session; when
 * toggled, it pushes its value into the activity-scoped filter view model and saves it back to the
 * session. Clicks open a WhatsApp send link, the phone dialer or an email composer, using the
 * stored values.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.reminder.FilterViewModel;

import app.binding.LaySupportResellerAndBelowBinding;

import utils.IdleIconFactory;

import app.list.BaseBindingFragment;

public final class SupportFragment extends BaseBindingFragment<LaySupportResellerAndBelowBinding> implements View.OnClickListener {
    /**
     * Assigned in onViewReady from the activity's ViewModelProvider, so it is the same
     * FilterViewModel instance that other fragments of that activity obtain.
     */
    private FilterViewModel mMainViewModel;

    static {
        new Companion(null);
    }

    @Override
    protected String getScreenName() {
        // The name reported for this screen is the binding class's name, not this fragment's.
        String string = LaySupportResellerAndBelowBinding.class.getName();
        Intrinsics.checkNotNullExpressionValue(string, "LaySupportResellerAndBelowBinding::class.java.name");
        return string;
    }

    public SupportFragment() {
        super(SupportBindingInflater.INSTANCE);
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        this.mMainViewModel = (FilterViewModel) new ViewModelProvider(requireActivity).get(FilterViewModel.class);
        IdleIconFactory.VehicleIconResolverFactory factory = IdleIconFactory.factory;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        AppCompatImageView appCompatImageView = ((LaySupportResellerAndBelowBinding) getBinding()).ivSupportPersonProfile;
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivSupportPersonProfile");
        // Loads the stored profile image into the support avatar through the icon factory, using
        // the fragment's context.
        factory.load(requireContext, appCompatImageView, getSessionManager().getProfileImage());
        ((LaySupportResellerAndBelowBinding) getBinding()).groupMobile.setVisibility(View.GONE);
        ((LaySupportResellerAndBelowBinding) getBinding()).groupEmail.setVisibility(View.GONE);
        ((LaySupportResellerAndBelowBinding) getBinding()).groupWhatsApp.setVisibility(View.GONE);
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportEmail.setVisibility(View.GONE);
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportMobile.setVisibility(View.GONE);
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportWhatsApp.setVisibility(View.GONE);
        // Only show the contact channels that are configured
        if (getSessionManager().getMobile().length() > 1) {
            ((LaySupportResellerAndBelowBinding) getBinding()).groupMobile.setVisibility(View.VISIBLE);
            ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportMobile.setVisibility(View.VISIBLE);
        }
        // The value must be longer than one character. An empty or single-character value keeps
        // the group hidden, while a five-character value shows it.
        if (getSessionManager().getEmail().length() > 1) {
            ((LaySupportResellerAndBelowBinding) getBinding()).groupEmail.setVisibility(View.VISIBLE);
            ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportEmail.setVisibility(View.VISIBLE);
        }
        if (getSessionManager().getWhatsApp().length() > 1) {
            ((LaySupportResellerAndBelowBinding) getBinding()).groupWhatsApp.setVisibility(View.VISIBLE);
            ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportWhatsApp.setVisibility(View.VISIBLE);
        }
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportName.setText(getSessionManager().getName());
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportEmailValue.setText(getSessionManager().getEmail());
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportMobileValue.setText(getSessionManager().getMobile());
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportWhatsAppValue.setText(getSessionManager().getWhatsApp());
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportMobile.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportEmail.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).tvSupportWhatsApp.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).viewMobileClick.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).viewMailClick.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).viewWhatsAppClick.setOnClickListener(this);
        ((LaySupportResellerAndBelowBinding) getBinding()).switchOption.setChecked(getSessionManager().isSwitchChecked());
        ((LaySupportResellerAndBelowBinding) getBinding()).switchOption.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(this, button, isChecked));
    }

    /**
     * Runs on every toggle. It first updates the filter view model's switch value for observers,
     * then persists the state so the next onViewReady restores it. setChecked runs before this
     * listener is attached, so restoring the switch does not call it.
     */
    private static final void onSwitchChanged(SupportFragment this$0, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FilterViewModel filterViewModel = this$0.mMainViewModel;
        // Throws the Kotlin uninitialized-property exception if onViewReady has not yet assigned
        // the view model.
        if (filterViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMainViewModel");
            filterViewModel = null;
        }
        filterViewModel.getSwitchValue().setValue(Boolean.valueOf(isChecked));
        this$0.getSessionManager().setSwitchChecked(isChecked);
    }

    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Each channel answers to both its label and its overlay view, so either tap runs the same
        // branch. Any other id matches no branch, and nothing is started or logged.
        if (v.getId() == com.marutigpsindia.marutigpstrack.R.id.tvSupportWhatsApp || v.getId() == com.marutigpsindia.marutigpstrack.R.id.viewWhatsAppClick) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The stored number is concatenated directly after the phone= query key and opened
            // with ACTION_VIEW, so the link goes to whichever app handles it.
            intent.setData(Uri.parse(Intrinsics.stringPlus("https://api.whatsapp.com/send?phone=", getSessionManager().getWhatsApp())));
            startActivity(intent);
            logEvent("settings_support", "settings_support_whatsapp");
        } else if (v.getId() == com.marutigpsindia.marutigpstrack.R.id.tvSupportMobile || v.getId() == com.marutigpsindia.marutigpstrack.R.id.viewMobileClick) {
            Uri uri = Uri.parse(Intrinsics.stringPlus("tel:", getSessionManager().getMobile()));
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
            logEvent("settings_support", "settings_support_mobile");
        } else if (v.getId() == com.marutigpsindia.marutigpstrack.R.id.tvSupportEmail || v.getId() == com.marutigpsindia.marutigpstrack.R.id.viewMailClick) {
            Intent intent2 = new Intent(Intent.ACTION_SENDTO);
            intent2.setType("text/plain");
            intent2.setData(Uri.parse(Intrinsics.stringPlus("mailto:", getSessionManager().getEmail())));
            // FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
            logEvent("settings_support", "settings_support_mail");
        }
    }

    // Holder for the Kotlin companion object
    public static final class Companion {
        private Companion() {}

        /**
         * Kotlin's synthetic constructor form: the marker argument is ignored and the private
         * constructor runs.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
