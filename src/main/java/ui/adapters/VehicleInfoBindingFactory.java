package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayVehicleInfoItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code LayVehicleInfoItemBinding.inflate}.
 */
final class VehicleInfoBindingFactory extends FunctionReferenceImpl implements Function3 {
    /**
     * Shared stateless instance the base adapter uses to inflate vehicle info rows.
     */
    public static final VehicleInfoBindingFactory INSTANCE = new VehicleInfoBindingFactory();

    VehicleInfoBindingFactory() {
        super(3, LayVehicleInfoItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayVehicleInfoItemBinding;", 0);
    }

    public final LayVehicleInfoItemBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayVehicleInfoItemBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
