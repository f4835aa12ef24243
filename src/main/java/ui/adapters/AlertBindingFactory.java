package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayObjectWithMoreAlertItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code LayObjectWithMoreAlertItemBinding.inflate}.
 */
final class AlertBindingFactory extends FunctionReferenceImpl implements Function3 {
    /**
     * Shared stateless instance the base adapter uses to inflate alert item rows.
     */
    public static final AlertBindingFactory INSTANCE = new AlertBindingFactory();

    AlertBindingFactory() {
        super(3, LayObjectWithMoreAlertItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayObjectWithMoreAlertItemBinding;", 0);
    }

    public final LayObjectWithMoreAlertItemBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayObjectWithMoreAlertItemBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
