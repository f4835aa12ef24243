package ui.adapters;

import android.view.View;
import android.widget.RadioButton;
import app.binding.LayFilterRadioBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/* Toggles the row's radio button when the whole row is tapped. */
final class RadioRowClickListener extends Lambda implements Function1 {

    /**
     * Holds the binding so each row toggles only its own button.
     */
    final LayFilterRadioBinding binding;

    RadioRowClickListener(LayFilterRadioBinding layFilterRadioBinding) {
        super(1);
        this.binding = layFilterRadioBinding;
    }

    @Override
    public Object invoke(Object obj) {
        onRowClick((View) obj);
        return Unit.INSTANCE;
    }

    /**
     * This flips the button rather than setting it. Tapping a checked row still ends up selected
     * because the adapter's change listener re-selects it.
     */
    public final void onRowClick(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        RadioButton radioButton = this.binding.radioButton;
        radioButton.setChecked(!radioButton.isChecked());
    }
}
