/*
 * Singleton three-argument function that ObjectStatusFilterAdapter hands to BaseListAdapter to
 * inflate an ItemObjectStatusFilterBinding for each status row.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.ItemObjectStatusFilterBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code ItemObjectStatusFilterBinding.inflate}.
 */
final class StatusFilterBindingFactory extends Lambda implements Function3 {
    public static final StatusFilterBindingFactory INSTANCE = new StatusFilterBindingFactory();

    StatusFilterBindingFactory() {
        super(3);
    }

    public final ItemObjectStatusFilterBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ItemObjectStatusFilterBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Casts the Object arguments before delegating. A wrong type throws ClassCastException,
        // and a null attach flag throws NullPointerException when unboxed.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
