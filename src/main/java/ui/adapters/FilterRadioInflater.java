package ui.adapters;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function3;

/**
 * Wraps LayFilterRadioBinding.inflate as a three-argument function so it can be passed to
 * BaseListAdapter as the row factory. It holds no state, so one shared INSTANCE is enough.
 */
final class FilterRadioInflater extends FunctionReferenceImpl implements Function3 {
    public static final FilterRadioInflater INSTANCE = new FilterRadioInflater();

    FilterRadioInflater() {
        super(3, LayFilterRadioBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterRadioBinding;", 0);
    }

    public final LayFilterRadioBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayFilterRadioBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive untyped. A wrong type throws ClassCastException, and a null third
        // argument throws NullPointerException on unboxing.
        return inflate((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }
}
