/*
 * Builds the view binding for the start-up screen settings layout. Its single shared INSTANCE is
 * passed to the base fragment constructor as the three-argument inflate function.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayStartupScreenBinding;

import kotlin.jvm.functions.Function3;

final class StartUpScreenBindingInflater extends Lambda<LayStartupScreenBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayStartupScreenBinding> {

    public static final StartUpScreenBindingInflater INSTANCE = new StartUpScreenBindingInflater();

    StartUpScreenBindingInflater() {
        super(3);
    }

    @Override
    public LayStartupScreenBinding invoke(LayoutInflater o, ViewGroup o1, Boolean o2) {
        // Unboxes the Boolean attach flag and forwards it to the typed overload, so a null flag
        // would throw here, before any inflation.
        return invoke(o, o1, o2.booleanValue());
    }

    public final LayStartupScreenBinding invoke(LayoutInflater p0, ViewGroup p2, boolean p3) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayStartupScreenBinding.inflate(p0, p2, p3);
    }
}
