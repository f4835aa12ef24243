/*
 * Wraps the binding class's static inflate as a three-argument Kotlin function; the single
 * INSTANCE is what AddPaymentPrepaidFragment passes to its base class to create its view binding.
 */
package welratec.trakzee.main.payment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentAddPaymentPrepaidBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class AddPaymentPrepaidFragment$BindingInflater
        extends Lambda<FragmentAddPaymentPrepaidBinding>
        implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentAddPaymentPrepaidBinding> {
    public static final AddPaymentPrepaidFragment$BindingInflater INSTANCE = new AddPaymentPrepaidFragment$BindingInflater();

    AddPaymentPrepaidFragment$BindingInflater() {
        super(3);
    }

    @Override
    public FragmentAddPaymentPrepaidBinding invoke(LayoutInflater p0, ViewGroup p1, Boolean p2) {
        // The Boolean is unboxed when passed to inflate, so a null third argument throws
        // NullPointerException.
        return this.inflate(p0, p1, p2);
    }

    public final FragmentAddPaymentPrepaidBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return FragmentAddPaymentPrepaidBinding.inflate(p0, p1, p2);
    }
}
