/*
 * Wraps LayFilterRadioTrackingStatusBinding.inflate as a three-argument function;
 * VehicleStatusAdapter passes INSTANCE to its base adapter to build rows.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioTrackingStatusBinding;

import kotlin.jvm.functions.Function3;

// Function reference to LayFilterRadioTrackingStatusBinding.inflate, handed to the base adapter.
final class StatusItemInflater extends Lambda implements Function3 {
    public static final StatusItemInflater INSTANCE = new StatusItemInflater();

    StatusItemInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2) {
        // Casts the untyped arguments and unboxes the Boolean, so a wrong type throws
        // ClassCastException and a null flag throws NullPointerException.
        return invoke((LayoutInflater) o, (ViewGroup) o1, ((Boolean) o2).booleanValue());
    }

    public final LayFilterRadioTrackingStatusBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return LayFilterRadioTrackingStatusBinding.inflate(layoutInflater, viewGroup, z);
    }
}
