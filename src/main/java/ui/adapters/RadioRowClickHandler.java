/*
 * Click handler for a tracking-status row. Each call flips the row's radio button, which runs the
 * button's own checked-change listener whenever the state changes.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioTrackingStatusBinding;

final class RadioRowClickHandler extends Lambda implements Function1 {
    final LayFilterRadioTrackingStatusBinding binding;

    RadioRowClickHandler(LayFilterRadioTrackingStatusBinding binding) {
        super(1);
        this.binding = binding;
    }

    public final void invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        RadioButton radioButton = this.binding.rbStatus;
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object invoke(Object view) {
        invoke((View) view);
        return Unit.INSTANCE;
    }
}
