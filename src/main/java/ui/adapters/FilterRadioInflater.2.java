package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts LayFilterRadioBinding.inflate to the three-argument function BaseListAdapter uses to
 * create row bindings.
 */
final class FilterRadioInflater extends FunctionReferenceImpl implements Function3<LayoutInflater, ViewGroup, Boolean, LayFilterRadioBinding> {
    public static final FilterRadioInflater INSTANCE = new FilterRadioInflater();

    FilterRadioInflater() {
        // Arity 3 with the inflate name and signature describes the referenced method. The final 0
        // is a flag that the superclass reads.
        super(3, LayFilterRadioBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterRadioBinding;", 0);
    }

    @Override
    public LayFilterRadioBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean z) {
        return inflate(layoutInflater, viewGroup, z);
    }

    public final LayFilterRadioBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayFilterRadioBinding.inflate(layoutInflater, viewGroup, z);
    }
}
