/*
 * Notification settings screen: switches for notifications, sound, vibrate and custom sound,
 * backed by SessionManager, plus a system ringtone picker for the custom sound. onViewReady wires
 * the row clicks, copies stored values into the switches through updateViews, and only then
 * attaches onCheckedChanged, so restoring state neither saves nor logs. Row clicks flip switches,
 * which then save and log through onCheckedChanged. The picker result returns through
 * pickerLauncher to onRingtonePicked. The notification switch enables or disables the other three
 * switches.
 */
package welratec.trakzee.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.marutigpsindia.marutigpstrack.R;

import java.net.URI;

import app.list.BaseBindingFragment;
import app.binding.LayAlertBinding;

public final class NotificationSettingFragment extends BaseBindingFragment<LayAlertBinding> implements CompoundButton.OnCheckedChangeListener
{
    private final ActivityResultLauncher<Intent> pickerLauncher;

    public NotificationSettingFragment() {
        super(NotificationSettingBindingInflater.INSTANCE);
        // Registered in the constructor because an activity result launcher has to be registered
        // before the fragment is created.
        final ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onRingtonePicked(result));
        this.pickerLauncher = registerForActivityResult;
    }

    /**
     * Called after updateViews, so the programmatic setChecked calls there reach no listener.
     */
    private void bindSwitchListeners() {
        this.getBinding().switchSound.setOnCheckedChangeListener(this);
        this.getBinding().switchVibrate.setOnCheckedChangeListener(this);
        this.getBinding().switchNotification.setOnCheckedChangeListener(this);
        this.getBinding().switchCustomSound.setOnCheckedChangeListener(this);
    }

    private void onRingtonePicked(final ActivityResult activityResult) {
        // A cancelled picker leaves the stored ringtone unchanged.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            final Intent data = activityResult.getData();
            // A missing data intent and a missing picked-URI extra both leave uri null.
            final Uri uri = (data == null) ? null : ((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            final Object picked = (uri == null) ? URI.create("") : uri;
            final String ringtone = picked.toString();
            this.getSessionManager().setCustomRingtone(ringtone);
            // The label is read back from SessionManager rather than from uri, so it shows what is
            // actually stored.
            this.getBinding().tvRingtoneName.setText(RingtoneManager.getRingtone(this.requireContext(), Uri.parse(this.getSessionManager().getCustomRingtone())).getTitle(this.requireContext()));
        }
    }

    // A row click toggles its switch; sound, vibrate and custom sound rows only while notifications are on
    private void onRowClick(final View view) {
        final int id = view.getId();
        // The ringtone panel opens the picker whatever the notification switch shows.
        if (id != R.id.panelCustomSound) {
            final SwitchCompat toggle;
            switch (id) {
                case R.id.vgCustomSound:
                    if (this.getBinding().switchNotification.isChecked()) {
                        toggle = this.getBinding().switchCustomSound;
                        break;
                    }
                    // With notifications off, the click is ignored. setChecked still works on a
                    // disabled switch, so without this check the row would flip it.
                    return;
                case R.id.vgNotification:
                    toggle = this.getBinding().switchNotification;
                    break;
                case R.id.vgSound:
                    if (this.getBinding().switchNotification.isChecked()) {
                        toggle = this.getBinding().switchSound;
                        break;
                    }
                    return;
                case R.id.vgVibrate:
                    if (this.getBinding().switchNotification.isChecked()) {
                        toggle = this.getBinding().switchVibrate;
                        break;
                    }
                    return;
                default:
                    return;
            }
            // Once listeners are bound, this setChecked fires onCheckedChanged, so a row click
            // saves and logs just like tapping the switch.
            toggle.setChecked(!toggle.isChecked());
        } else {
            this.openRingtonePicker();
        }
    }

    private void openRingtonePicker() {
        // The picker opens on the stored ringtone,
        // offers the default entry and hides the silent entry.
        final Intent putExtra = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER).putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone").putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false).putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true).putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(this.getSessionManager().getCustomRingtone())).putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The picked result arrives in onRingtonePicked through the launcher registered in the
        // constructor.
        this.pickerLauncher.launch(putExtra);
    }

    private void updateViews() {
        this.getBinding().tvRingtoneName.setText(RingtoneManager.getRingtone(this.requireContext(), Uri.parse(this.getSessionManager().getCustomRingtone())).getTitle(this.requireContext()));
        // Custom sound on shows the ringtone row and off hides it.
        if (this.getSessionManager().isCustomSoundEnabled()) {
            this.getBinding().switchCustomSound.setChecked(true);
            this.getBinding().customSoundLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.getBinding().switchCustomSound.setChecked(false);
            this.getBinding().customSoundLayout.setVisibility(View.GONE);
        }
        this.getBinding().switchSound.setChecked(this.getSessionManager().isSoundEnabled());
        this.getBinding().switchVibrate.setChecked(this.getSessionManager().isVibrateEnabled());
        this.getBinding().switchCustomSound.setChecked(this.getSessionManager().isCustomSoundEnabled());
        // With notifications on, the dependent switches keep the enabled state the layout gives
        // them.
        if (this.getSessionManager().isNotificationEnabled()) {
            this.getBinding().switchNotification.setChecked(true);
            return;
        }
        // With notifications off, sound, vibrate and custom sound are disabled and the
        // notification and custom sound switches are cleared. No listener is bound yet, so none of
        // this is saved.
        this.getBinding().switchSound.setEnabled(false);
        this.getBinding().switchVibrate.setEnabled(false);
        this.getBinding().switchSound.setEnabled(false);
        this.getBinding().switchVibrate.setEnabled(false);
        this.getBinding().switchCustomSound.setEnabled(false);
        this.getBinding().switchNotification.setChecked(false);
        this.getBinding().switchCustomSound.setChecked(false);
    }

    @Override
    protected String getScreenName() {
        final String name = NotificationSettingFragment.class.getName();
        return name;
    }

    @Override
    protected void onViewReady(final View view, final Bundle bundle) {
        this.getBinding().vgNotification.setOnClickListener(it -> onRowClick(it));
        this.getBinding().vgSound.setOnClickListener(it -> onRowClick(it));
        this.getBinding().vgVibrate.setOnClickListener(it -> onRowClick(it));
        this.getBinding().vgCustomSound.setOnClickListener(it -> onRowClick(it));
        this.getBinding().panelCustomSound.setOnClickListener(it -> onRowClick(it));
        this.updateViews();
        this.bindSwitchListeners();
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // A null button is ignored.
        if (compoundButton == null) {
            return;
        }
        final String event;
        switch (compoundButton.getId()) {
            // Turning custom sound on resets the stored ringtone to the device's actual default
            // and replaces any earlier pick. Turning it off keeps the stored ringtone.
            case R.id.switchCustomSound: {
                this.getBinding().customSoundLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    final Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.requireContext(), 2);
                    final Object defaultUri = (actualDefaultRingtoneUri == null) ? URI.create("") : actualDefaultRingtoneUri;
                    this.getSessionManager().setCustomRingtone(defaultUri.toString());
                    this.getBinding().tvRingtoneName.setText(RingtoneManager.getRingtone(this.requireContext(), Uri.parse(this.getSessionManager().getCustomRingtone())).getTitle(this.requireContext()));
                    this.logEvent("settings_notification", "settings_notification_custom_ringtone");
                }
                // Stored after the ringtone, for both on and off.
                this.getSessionManager().setCustomSoundEnabled(isChecked);
                return;
            }
            case R.id.switchNotification: {
                final CompoundButton soundSwitch = this.getBinding().switchSound;
                // Turning notifications on also checks sound and vibrate. Their listeners then
                // save both as enabled and log their on events.
                if (isChecked) {
                    soundSwitch.setEnabled(true);
                    this.getBinding().switchVibrate.setEnabled(true);
                    this.getBinding().switchCustomSound.setEnabled(true);
                    this.getBinding().switchSound.setChecked(true);
                    this.getBinding().switchVibrate.setChecked(true);
                    this.logEvent("settings_notification", "settings_notification_on");
                }
                else {
                    // Turning notifications off unchecks sound and vibrate, so their listeners
                    // save both as disabled. Custom sound is cleared in storage directly.
                    soundSwitch.setEnabled(false);
                    this.getBinding().switchVibrate.setEnabled(false);
                    this.getBinding().switchCustomSound.setEnabled(false);
                    this.getBinding().switchSound.setChecked(false);
                    this.getBinding().switchVibrate.setChecked(false);
                    this.getSessionManager().setCustomSoundEnabled(false);
                }
                this.getSessionManager().setNotificationEnabled(isChecked);
                // The layout and the custom sound switch are read back from storage. On enable
                // they show the stored custom sound setting, and on disable both end up off.
                this.getBinding().customSoundLayout.setVisibility(this.getSessionManager().isCustomSoundEnabled() ? View.VISIBLE : View.GONE);
                this.getBinding().switchCustomSound.setChecked(this.getSessionManager().isCustomSoundEnabled());
                return;
            }
            case R.id.switchSound: {
                this.getSessionManager().setSoundEnabled(isChecked);
                // Only the on state logs an event; off is saved silently.
                if (isChecked) {
                    event = "settings_notification_sound_on";
                    break;
                }
                return;
            }
            case R.id.switchVibrate: {
                this.getSessionManager().setVibrateEnabled(isChecked);
                if (isChecked) {
                    event = "settings_notification_vibrate_on";
                    break;
                }
                return;
            }
            default:
                return;
        }
        // Shared logging for the sound and vibrate cases, which reach this line only when switched
        // on.
        this.logEvent("settings_notification", event);
    }
}
