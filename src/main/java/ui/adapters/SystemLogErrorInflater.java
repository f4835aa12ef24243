/*
 * Adapts SystemLogErrorListBinding.inflate to a typed three-argument Kotlin function, shared
 * through INSTANCE, which SystemLogErrorAdapter passes to its base as the row inflater.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import app.binding.SystemLogErrorListBinding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/* Binding inflater used by SystemLogErrorAdapter. */
final class SystemLogErrorInflater extends Lambda<SystemLogErrorListBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, SystemLogErrorListBinding> {

    public static final SystemLogErrorInflater INSTANCE = new SystemLogErrorInflater();

    SystemLogErrorInflater() {
        // Arity 3 matches invoke.
        super(3);
    }

    @Override
    public SystemLogErrorListBinding invoke(LayoutInflater obj, ViewGroup obj2, Boolean obj3) {
        // A null Boolean third argument throws on unboxing.
        return inflate(obj, obj2, obj3.booleanValue());
    }

    public final SystemLogErrorListBinding inflate(LayoutInflater p0, ViewGroup viewGroup, boolean z) {
        // A null inflater throws here, naming the parameter, before any view is built.
        Intrinsics.checkNotNullParameter(p0, "p0");
        return SystemLogErrorListBinding.inflate(p0, viewGroup, z);
    }
}
