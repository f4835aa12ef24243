/*
 * Singleton three-argument function that ConditionAdapter hands to BaseListAdapter to inflate an
 * ItemConditionBinding from an inflater, a parent and an attach flag.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.ItemConditionBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code ItemConditionBinding.inflate}.
 */
final class ConditionBindingFactory extends Lambda implements Function3 {
    public static final ConditionBindingFactory INSTANCE = new ConditionBindingFactory();

    ConditionBindingFactory() {
        super(3);
    }

    public final ItemConditionBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ItemConditionBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Arguments arrive as Object and are cast. A wrong type throws ClassCastException, and a
        // null flag throws NullPointerException on unboxing.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
