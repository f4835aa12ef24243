/*
 * Singleton three-argument function that ObjectFilterAdapter hands to BaseListAdapter to inflate a
 * LayFilterBinding for each filter row.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code LayFilterBinding.inflate}.
 */
final class FilterBindingFactory extends Lambda implements Function3 {
    public static final FilterBindingFactory INSTANCE = new FilterBindingFactory();

    FilterBindingFactory() {
        super(3);
    }

    public final LayFilterBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayFilterBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Casts the Object arguments before delegating. A wrong type throws ClassCastException,
        // and a null flag throws NullPointerException on unboxing.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
