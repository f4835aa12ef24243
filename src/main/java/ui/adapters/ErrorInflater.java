package ui.adapters;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayHealthIssueErrorCodeBinding;

/**
 * Shared stateless instance used to build one error row. invoke unpacks its three untyped arguments and
 * forwards them to invoke.
 */
final class ErrorInflater extends Lambda implements Function3 {
    public static final ErrorInflater INSTANCE = new ErrorInflater();

    ErrorInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Arguments must arrive as inflater, parent, Boolean, or the casts throw
        // ClassCastException.
        return invoke((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final LayHealthIssueErrorCodeBinding invoke(LayoutInflater p0, ViewGroup p1, boolean z) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayHealthIssueErrorCodeBinding.inflate(p0, p1, z);
    }
}
