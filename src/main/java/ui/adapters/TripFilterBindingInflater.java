package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterBinding;

import kotlin.jvm.functions.Function3;

/**
 * Shared function object passed to the list adapter. It inflates a LayFilterBinding from an
 * inflater, a parent and an attach flag.
 */
final class TripFilterBindingInflater extends Lambda implements Function3 {
    public static final TripFilterBindingInflater INSTANCE = new TripFilterBindingInflater();

    TripFilterBindingInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive untyped, in this order: inflater, parent, attach-to-parent flag.
        return inflateBinding((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }

    public final LayFilterBinding inflateBinding(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(inflater, "p0");
        return LayFilterBinding.inflate(inflater, viewGroup, z);
    }
}
