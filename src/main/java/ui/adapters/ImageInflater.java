/*
 * A singleton three-argument function that inflates image row bindings for the image adapter.
 * invoke unboxes the attach flag and passes the inflater, parent and flag to the binding's own
 * inflate method.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayLive2g4gImageItemBinding;

import kotlin.jvm.functions.Function3;

final class ImageInflater extends Lambda<LayLive2g4gImageItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayLive2g4gImageItemBinding> {
    public static final ImageInflater INSTANCE = new ImageInflater();

    ImageInflater() {
        // Arity 3 matches the three arguments that Function3 receives.
        super(3);
    }

    @Override // Function3
    public LayLive2g4gImageItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayLive2g4gImageItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayLive2g4gImageItemBinding.inflate(layoutInflater, viewGroup, z);
    }
}
