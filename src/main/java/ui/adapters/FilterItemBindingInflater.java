package ui.adapters;

import internal.FunctionReferenceImpl;
import internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FilterItemBinding;

import functions.Function3;

/**
 * Shared function object passed to the list adapter. It creates a FilterItemBinding from an
 * inflater, a parent and an attach flag.
 */
final class FilterItemBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final FilterItemBindingInflater INSTANCE = new FilterItemBindingInflater();

    FilterItemBindingInflater() {
        super(3, FilterItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterBinding;", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive untyped, in this order: inflater, parent, attach-to-parent flag.
        return inflateBinding((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }

    public final FilterItemBinding inflateBinding(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(inflater, "p0");
        return FilterItemBinding.inflate(inflater, viewGroup, z);
    }
}
