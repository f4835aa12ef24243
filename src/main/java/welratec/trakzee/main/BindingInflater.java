/*
 * Supplies the layout-inflating function handed to the base activity: a stateless shared instance
 * that checks the LayoutInflater is not null, then inflates and returns an
 * ActivityKycverificationBinding.
 */
package welratec.trakzee.main;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;

import app.binding.ActivityKycverificationBinding;

import kotlin.jvm.functions.Function1;

final class BindingInflater extends Lambda<ActivityKycverificationBinding> implements Function1<LayoutInflater, ActivityKycverificationBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        super(1);
    }

    @Override
    public final ActivityKycverificationBinding invoke(LayoutInflater p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ActivityKycverificationBinding.inflate(p0);
    }
}
