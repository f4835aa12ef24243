/*
 * Click handler for a whole filter row that flips the row's radio button; FilterRadioAdapter
 * installs one per bind through ClickListeners.setOnClick.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.View;
import android.widget.RadioButton;

import app.binding.LayFilterRadioBinding;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

final class RadioRowClickListener extends Lambda implements Function1 {
    final LayFilterRadioBinding binding;

    RadioRowClickListener(LayFilterRadioBinding layFilterRadioBinding) {
        super(1);
        this.binding = layFilterRadioBinding;
    }

    public final void toggle(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        RadioButton radioButton = this.binding.rbFilter;
        // Changing the state fires the check listener set in FilterRadioAdapter.bindItem, which
        // records this row as selected.
        radioButton.setChecked(!radioButton.isChecked());
    }

    @Override
    public Object invoke(Object obj) {
        // Returns Unit so the handler satisfies Kotlin's Function1 contract.
        toggle((View) obj);
        return Unit.INSTANCE;
    }
}
