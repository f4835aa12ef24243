/*
 * Click handler for a vehicle status row that flips its rbStatus button; the flip fires the
 * checked-change listener set in VehicleStatusAdapter.bindItem.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioTrackingStatusBinding;

// Toggles the row's radio button when the row itself is clicked.
final class StatusRowClickListener extends Lambda implements Function1 {
    final LayFilterRadioTrackingStatusBinding binding;

    StatusRowClickListener(LayFilterRadioTrackingStatusBinding layFilterRadioTrackingStatusBinding) {
        super(1);
        this.binding = layFilterRadioTrackingStatusBinding;
    }

    public final void invoke(View view) {
        RadioButton radioButton = this.binding.rbStatus;
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object invoke(Object o) {
        invoke((View) o);
        return Unit.INSTANCE;
    }
}
