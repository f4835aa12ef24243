/*
 * Supplies one shared three-argument function that inflates the radio-filter row layout, which
 * ReminderStatusAdapter hands to its base list adapter to create its row bindings.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function3;

final class BindingInflater extends Lambda implements Function3 {
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // The untyped arguments are cast in order to inflater, parent and attach flag; the third
        // must be a non-null Boolean to unbox.
        return inflateBinding((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final LayFilterRadioBinding inflateBinding(LayoutInflater p0, ViewGroup p1, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayFilterRadioBinding.inflate(p0, p1, attachToParent);
    }
}
