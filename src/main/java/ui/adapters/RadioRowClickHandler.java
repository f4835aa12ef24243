package ui.adapters;

import ad.k_2;

import android.view.View;
import android.widget.RadioButton;

import databinding.LayFilterRadioTrackingStatusBinding;

/**
 * Row click handler. It only flips the radio button, and the button's own checked listener handles
 * the selection.
 */
final class RadioRowClickHandler extends ad.l_2 implements zc.l_2 {
    final LayFilterRadioTrackingStatusBinding binding;

    RadioRowClickHandler(LayFilterRadioTrackingStatusBinding binding) {
        super(1);
        this.binding = binding;
    }

    public final void invoke(View it) {
        k_2.f(it, "it");
        RadioButton radioButton = this.binding.rbStatus;
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object i(Object view) {
        invoke((View) view);
        return oc.v_2.a;
    }
}
