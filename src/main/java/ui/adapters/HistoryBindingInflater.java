package ui.adapters;

import ad.FunctionReferenceImpl;
import ad.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayHistoryBinding;

import zc.Function3;

/**
 * Function reference to LayHistoryBinding.inflate. The base adapter uses it to create row
 * bindings.
 */
final class HistoryBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final HistoryBindingInflater INSTANCE = new HistoryBindingInflater();

    HistoryBindingInflater() {
        super(3, LayHistoryBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayHistoryBinding;", 0);
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Arguments come untyped in inflater, parent, attach order. The third must be a non-null
        // Boolean.
        return inflateBinding((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final LayHistoryBinding inflateBinding(LayoutInflater p0, ViewGroup p1, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayHistoryBinding.inflate(p0, p1, attachToParent);
    }
}
