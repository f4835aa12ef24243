/*
 * Handles a click on a radio filter row by flipping its radio button, which fires any
 * checked-change listener on that button.
 */
package ui.adapters;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RadioToggleClickHandler extends Lambda<Unit> implements Function1<View, Unit> {
    final LayFilterRadioBinding binding;

    RadioToggleClickHandler(LayFilterRadioBinding layFilterRadioBinding) {
        // 1 is the arity passed to Lambda for this one-argument function.
        super(1);
        this.binding = layFilterRadioBinding;
    }

    @Override
    public Unit invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        RadioButton radioButton = this.binding.rbFilter;
        radioButton.setChecked(!radioButton.isChecked());
        return Unit.INSTANCE;
    }
}
