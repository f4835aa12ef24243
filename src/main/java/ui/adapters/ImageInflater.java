package ui.adapters;

import ad.FunctionReferenceImpl;
import ad.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.LayLive2g4gImageItemBinding;

import zc.Function3;

/**
 * A function-reference wrapper around LayLive2g4gImageItemBinding.inflate, shared as one INSTANCE.
 * The base adapter calls invoke with the inflater, the parent and the attach flag.
 */
final class ImageInflater extends FunctionReferenceImpl implements Function3<LayoutInflater, ViewGroup, Boolean, LayLive2g4gImageItemBinding> {
    public static final ImageInflater INSTANCE = new ImageInflater();

    ImageInflater() {
        // Arity 3 and the descriptor string must match the static inflate signature being
        // referenced.
        super(3, LayLive2g4gImageItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayLive2g4gImageItemBinding;", 0);
    }

    @Override // zc.Function3
    public LayLive2g4gImageItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        // Unboxes the attach flag, so a null Boolean would throw here.
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayLive2g4gImageItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayLive2g4gImageItemBinding.inflate(layoutInflater, viewGroup, z);
    }
}
