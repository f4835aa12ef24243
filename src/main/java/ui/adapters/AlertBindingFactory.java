/*
 * Singleton three-argument function that inflates a LayObjectWithMoreAlertItemBinding from an
 * inflater, a parent and an attach flag; ObjectAlertAdapter passes INSTANCE to its BaseListAdapter
 * superclass as its row view factory.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayObjectWithMoreAlertItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code LayObjectWithMoreAlertItemBinding.inflate}.
 */
final class AlertBindingFactory extends Lambda<LayObjectWithMoreAlertItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayObjectWithMoreAlertItemBinding> {
    public static final AlertBindingFactory INSTANCE = new AlertBindingFactory();

    AlertBindingFactory() {
        // Arity 3 matches the three parameters of Function3.
        super(3);
    }

    public final LayObjectWithMoreAlertItemBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayObjectWithMoreAlertItemBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public LayObjectWithMoreAlertItemBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
        // Unboxes the flag before delegating, so a null attachToParent throws NullPointerException
        // here.
        return inflateBinding(inflater, parent, attachToParent.booleanValue());
    }
}
