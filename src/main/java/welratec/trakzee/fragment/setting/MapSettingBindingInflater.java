/*
 * Supplies the three-argument inflater that MapSettingFragment hands to BaseBindingFragment to
 * create its LayMapTypeBinding. One shared instance is used, and invoke unboxes the Boolean and
 * forwards to LayMapTypeBinding.inflate.
 */
package welratec.trakzee.fragment.setting;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayMapTypeBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class MapSettingBindingInflater extends Lambda<LayMapTypeBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayMapTypeBinding> {
    public static final MapSettingBindingInflater INSTANCE = new MapSettingBindingInflater();

    MapSettingBindingInflater() {
        // The arity of 3 matches invoke's three parameters.
        super(3);
    }

    @Override
    public LayMapTypeBinding invoke(LayoutInflater o, ViewGroup o1, Boolean o2) {
        return inflate(o, o1, o2);
    }

    public final LayMapTypeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return LayMapTypeBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }
}
