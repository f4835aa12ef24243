package ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import databinding.LayFilterRadioTrackingStatusBinding;

// Toggles the row's radio button when the row itself is clicked.
final class StatusRowClickListener extends ad.l_2 implements zc.l_2 {
    final LayFilterRadioTrackingStatusBinding binding;

    StatusRowClickListener(LayFilterRadioTrackingStatusBinding layFilterRadioTrackingStatusBinding) {
        super(1);
        this.binding = layFilterRadioTrackingStatusBinding;
    }

    public final void invoke(View view) {
        RadioButton radioButton = this.binding.rbStatus;
        // Toggling the button rather than changing the selection directly lets the checked-change
        // listener set in bind handle it.
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object i(Object o) {
        invoke((View) o);
        return oc.v_2.a;
    }
}
