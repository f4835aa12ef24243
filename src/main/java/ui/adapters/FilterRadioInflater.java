/*
 * Singleton three-argument function that inflates a LayFilterRadioBinding from an inflater, a
 * parent and an attach flag. FilterRadioAdapter hands it to BaseListAdapter to build its rows.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import kotlin.jvm.functions.Function3;

final class FilterRadioInflater extends Lambda<LayFilterRadioBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayFilterRadioBinding> {
    public static final FilterRadioInflater INSTANCE = new FilterRadioInflater();

    FilterRadioInflater() {
        super(3);
    }

    /**
     * Only the inflater is null-checked; the parent is passed through as given.
     */
    public final LayFilterRadioBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayFilterRadioBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

    @Override
    public LayFilterRadioBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean z) {
        // A null third argument throws NullPointerException on unboxing.
        return inflate(layoutInflater, viewGroup, z);
    }
}
