package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayRagDetailItemBinding;

import kotlin.jvm.functions.Function3;

/**
 * A function-reference wrapper around LayRagDetailItemBinding.inflate, shared as one INSTANCE. The
 * base adapter calls invoke with the inflater, the parent and the attach flag.
 */
final class RagDetailInflater extends Lambda<LayRagDetailItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayRagDetailItemBinding> {
    public static final RagDetailInflater INSTANCE = new RagDetailInflater();

    RagDetailInflater() {
        super(3);
    }

    @Override
    public LayRagDetailItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        // Unboxes the attach flag, so a null Boolean would throw here.
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayRagDetailItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayRagDetailItemBinding.inflate(layoutInflater, viewGroup, z);
    }
}
