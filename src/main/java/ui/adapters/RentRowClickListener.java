package ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Toggles the row's radio button when the row itself is clicked.
final class RentRowClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    final LayFilterRadioBinding binding;

    RentRowClickListener(LayFilterRadioBinding layFilterRadioBinding) {
        super(1);
        this.binding = layFilterRadioBinding;
    }

    public final void toggle(View view) {
        RadioButton radioButton = this.binding.rbFilter;
        // Toggling the button lets the checked-change listener set in bindItem update the selection.
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Unit invoke(View o) {
        toggle(o);
        return Unit.INSTANCE;
    }
}
