/*
 * Shared stateless factory for one sensor row binding; PortSpecificationAdapter passes INSTANCE to
 * its superclass.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LaySensorItemBinding;

import kotlin.jvm.functions.Function3;

final class PortSensorInflater extends Lambda implements Function3 {
    public static final PortSensorInflater INSTANCE = new PortSensorInflater();

    PortSensorInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Untyped entry point: each argument is cast, so a non-Boolean or null third argument
        // throws before inflation.
        return invoke((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final LaySensorItemBinding invoke(LayoutInflater p0, ViewGroup p1, boolean z) {
        // A null inflater throws; the parent is passed on unchecked.
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LaySensorItemBinding.inflate(p0, p1, z);
    }
}
