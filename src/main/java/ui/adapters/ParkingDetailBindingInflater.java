/*
 * A shared function object that ParkingDetailAdapter hands to BaseListAdapter. Given an inflater,
 * a parent view and an attach flag, it creates a ParkingDetailBinding row.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.ParkingDetailBinding;

import kotlin.jvm.functions.Function3;

final class ParkingDetailBindingInflater extends Lambda implements Function3 {
    public static final ParkingDetailBindingInflater INSTANCE = new ParkingDetailBindingInflater();

    ParkingDetailBindingInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The untyped arguments are cast and unboxed, so wrong types or a null attach flag throw
        // before inflation.
        return inflateBinding((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }

    public final ParkingDetailBinding inflateBinding(LayoutInflater inflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Only the inflater is checked for null; the parent and the flag go straight to the
        // generated binding's inflate.
        return ParkingDetailBinding.inflate(inflater, viewGroup, z);
    }
}
