/*
 * Singleton three-argument function that VehicleInfoAdapter hands to BaseListAdapter to inflate a
 * LayVehicleInfoItemBinding from an inflater, a parent and an attach flag.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayVehicleInfoItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to {@code LayVehicleInfoItemBinding.inflate}.
 */
final class VehicleInfoBindingFactory extends Lambda<LayVehicleInfoItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayVehicleInfoItemBinding> {
    public static final VehicleInfoBindingFactory INSTANCE = new VehicleInfoBindingFactory();

    VehicleInfoBindingFactory() {
        super(3);
    }

    /**
     * A null inflater fails the parameter check; parent and the flag go straight to the generated
     * inflate method.
     */
    public final LayVehicleInfoItemBinding inflateBinding(LayoutInflater p0, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayVehicleInfoItemBinding.inflate(p0, parent, attachToParent);
    }

    @Override
    public LayVehicleInfoItemBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
        // Unboxes the flag before delegating, so a null attachToParent throws
        // NullPointerException.
        return inflateBinding(inflater, parent, attachToParent.booleanValue());
    }
}
