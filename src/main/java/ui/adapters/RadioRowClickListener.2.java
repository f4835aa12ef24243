package ui.adapters;

import ad.Intrinsics;
import ad.Lambda;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

import oc.Unit;

import zc.Function1;

/**
 * Row click handler. It flips the radio, and the radio's own listener then updates the selection.
 */
final class RadioRowClickListener extends Lambda implements Function1 {
    final LayFilterRadioBinding $binding;

    RadioRowClickListener(LayFilterRadioBinding $receiver) {
        super(1);
        this.$binding = $receiver;
    }

    public final void toggleRadio(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        RadioButton radioButton = $binding.rbStatus;
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object invoke(Object p1) {
        toggleRadio((View) p1);
        // Returns Unit because the click callback expects a value.
        return Unit.INSTANCE;
    }
}
