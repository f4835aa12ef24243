/*
 * Adapts the generated view binding's inflate call to a three-argument Kotlin function, so the
 * fragment's base class can build FragmentObjectSensorBinding from an inflater, a parent and an
 * attach flag through one shared instance.
 */
package app.addobject;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentObjectSensorBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class BindingInflater extends Lambda<FragmentObjectSensorBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentObjectSensorBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        // The arity of 3 matches the three parameters of Function3.
        super(3);
    }

    @Override
    public FragmentObjectSensorBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final FragmentObjectSensorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return FragmentObjectSensorBinding.inflate(inflater, parent, attachToParent);
    }
}
