/*
 * Wraps LayFilterRadioBinding.inflate as a three-argument function so the base list adapter can
 * build rows; INSTANCE is the shared object RentStatusAdapter passes in.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

// LayFilterRadioBinding.inflate as a function, handed to the base adapter.
final class RentStatusItemInflater extends Lambda<LayFilterRadioBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayFilterRadioBinding> {
    public static final RentStatusItemInflater INSTANCE = new RentStatusItemInflater();

    RentStatusItemInflater() {
        // Arity 3 matches inflate(inflater, parent, attachToParent).
        super(3);
    }

    @Override
    public LayFilterRadioBinding invoke(LayoutInflater o, ViewGroup o1, Boolean o2) {
        // The Boolean is unboxed into inflate's boolean parameter, so a null third argument throws
        // NullPointerException.
        return inflate(o, o1, o2);
    }

    public final LayFilterRadioBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return LayFilterRadioBinding.inflate(layoutInflater, viewGroup, z);
    }
}
