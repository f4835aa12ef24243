package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.PellaTraItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps PellaTraItemBinding.inflate as a three-argument function (inflater, parent,
 * attachToParent), so it can be handed to BaseListAdapter as the row factory.
 */
final class PaymentItemInflater extends Lambda<PellaTraItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, PellaTraItemBinding> {
    public static final PaymentItemInflater INSTANCE = new PaymentItemInflater();

    PaymentItemInflater() {
        // Arity 3: inflater, parent, attach.
        super(3);
    }

    @NotNull
    public final PellaTraItemBinding inflateBinding(@NotNull LayoutInflater p0, @Nullable ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return PellaTraItemBinding.inflate(p0, p1, p2);
    }

    public PellaTraItemBinding invoke(LayoutInflater p1, ViewGroup p2, Boolean p3) {
        // The third argument is unboxed from Boolean, so a null value throws NullPointerException.
        return this.inflateBinding(p1, p2, p3);
    }
}
