package welratec.trakzee.main;

import ad.FunctionReferenceImpl;
import ad.Intrinsics;

import android.view.LayoutInflater;

import app.binding.ActivityKycverificationBinding;

import zc.Function1;

/**
 * Function reference to ActivityKycverificationBinding.inflate, handed to the base activity so it
 * can create the binding from a LayoutInflater.
 */
final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityKycverificationBinding> {
    /**
     * One shared instance. The reference holds no state.
     */
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        super(1, ActivityKycverificationBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;)Luffizio/trakzee/databinding/ActivityKycverificationBinding;", 0);
    }

    @Override
    public final ActivityKycverificationBinding invoke(LayoutInflater p0) {
        Intrinsics.f(p0, "p0");
        return ActivityKycverificationBinding.inflate(p0);
    }
}
