package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.PellaTraItemBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps PellaTraItemBinding.inflate as a three-argument function (inflater, parent,
 * attachToParent), so it can be handed to BaseListAdapter as the row factory.
 */
final class PaymentItemInflater extends FunctionReferenceImpl implements Function3 {
    public static final PaymentItemInflater INSTANCE = new PaymentItemInflater();

    PaymentItemInflater() {
        // Arity 3. The name and signature strings identify the referenced inflate method for this
        // function reference.
        super(3, PellaTraItemBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayPellaTraItemBinding;", 0);
    }

    @NotNull
    public final PellaTraItemBinding inflateBinding(@NotNull LayoutInflater p0, @Nullable ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return PellaTraItemBinding.inflate(p0, p1, p2);
    }

    public Object invoke(Object p1, Object p2, Object p3) {
        // The third argument is unboxed from Boolean, so a null value throws NullPointerException.
        return this.inflateBinding((LayoutInflater)p1, (ViewGroup)p2, (Boolean)p3);
    }
}
