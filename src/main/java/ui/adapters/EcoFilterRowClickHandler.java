/*
 * Handles a click on an eco filter row by flipping that row's radio button; the radio's own change
 * listener then updates the adapter's stored choice.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

final class EcoFilterRowClickHandler extends Lambda implements Function1 {
    final LayFilterRadioBinding binding;

    EcoFilterRowClickHandler(LayFilterRadioBinding layFilterRadioBinding) {
        super(1);
        this.binding = layFilterRadioBinding;
    }

    @Override
    public Object invoke(Object p1) {
        onClick((View) p1);
        // Returns Unit because the handler is invoked as a Kotlin function with no result.
        return Unit.INSTANCE;
    }

    public final void onClick(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        RadioButton radioButton = this.binding.rbFilter;
        radioButton.setChecked(!radioButton.isChecked());
    }
}
