/*
 * A singleton three-argument function that inflates drawer item bindings for the option menu
 * adapter. invoke unboxes the attach flag and hands all three arguments to the binding's inflate.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayDrawerItemBinding;

import kotlin.jvm.functions.Function3;

final class DrawerItemInflater extends Lambda<LayDrawerItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayDrawerItemBinding> {
    public static final DrawerItemInflater INSTANCE = new DrawerItemInflater();

    DrawerItemInflater() {
        // Arity 3 matches the three parameters that Function3 declares.
        super(3);
    }

    @Override
    public LayDrawerItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayDrawerItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayDrawerItemBinding.inflate(layoutInflater, viewGroup, z);
    }
}
