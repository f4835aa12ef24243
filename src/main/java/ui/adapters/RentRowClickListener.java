package ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

// Toggles the row's radio button when the row itself is clicked.
final class RentRowClickListener extends ad.l_2 implements zc.l_2 {
    final LayFilterRadioBinding binding;

    RentRowClickListener(LayFilterRadioBinding layFilterRadioBinding) {
        super(1);
        this.binding = layFilterRadioBinding;
    }

    public final void invoke(View view) {
        RadioButton radioButton = this.binding.rbStatus;
        // Toggling the button lets the checked-change listener set in bind update the selection.
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object i(Object o) {
        invoke((View) o);
        return oc.v_2.a;
    }
}
