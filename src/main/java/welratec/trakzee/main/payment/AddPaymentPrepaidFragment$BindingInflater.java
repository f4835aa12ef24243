package welratec.trakzee.main.payment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentAddPaymentPrepaidBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to FragmentAddPaymentPrepaidBinding.inflate, passed to the base fragment as
 * its binding factory.
 */
final class AddPaymentPrepaidFragment$BindingInflater
        extends FunctionReferenceImpl
        implements Function3 {
    public static final AddPaymentPrepaidFragment$BindingInflater INSTANCE = new AddPaymentPrepaidFragment$BindingInflater();

    AddPaymentPrepaidFragment$BindingInflater() {
        super(3, FragmentAddPaymentPrepaidBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/FragmentAddPaymentPrepaidBinding;", 0);
    }

    @Override
    public Object invoke(Object p0, Object p1, Object p2) {
        // The third argument is unboxed from Boolean, so a null there throws.
        return this.inflate((LayoutInflater)p0, (ViewGroup)p1, (Boolean)p2);
    }

    public final FragmentAddPaymentPrepaidBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return FragmentAddPaymentPrepaidBinding.inflate(p0, p1, p2);
    }
}
