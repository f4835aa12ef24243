package ui.adapters;

import ad.FunctionReferenceImpl;
import ad.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.LayRagDetailItemBinding;

import zc.Function3;

/**
 * A function-reference wrapper around LayRagDetailItemBinding.inflate, shared as one INSTANCE. The
 * base adapter calls invoke with the inflater, the parent and the attach flag.
 */
final class RagDetailInflater extends FunctionReferenceImpl implements Function3<LayoutInflater, ViewGroup, Boolean, LayRagDetailItemBinding> {
    public static final RagDetailInflater INSTANCE = new RagDetailInflater();

    RagDetailInflater() {
        // Arity 3 and the descriptor string must match the static inflate signature being
        // referenced.
        super(3, LayRagDetailItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayRagDetailItemBinding;", 0);
    }

    @Override // zc.Function3
    public LayRagDetailItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        // Unboxes the attach flag, so a null Boolean would throw here.
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayRagDetailItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayRagDetailItemBinding.inflate(layoutInflater, viewGroup, z);
    }
}
