/*
 * Inflates LayHealthIssueErrorCodeBinding rows for DtcDescriptionAdapter; the shared INSTANCE
 * serves as the base adapter's inflate function.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayHealthIssueErrorCodeBinding;

import kotlin.jvm.functions.Function3;

final class DtcDescriptionInflater extends Lambda implements Function3 {
    public static final DtcDescriptionInflater INSTANCE = new DtcDescriptionInflater();

    DtcDescriptionInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments are cast without checks, so wrong types throw ClassCastException and a null
        // third argument throws NullPointerException when it is unboxed.
        return inflate((LayoutInflater) obj, (ViewGroup) obj2, (Boolean) obj3);
    }

    public final LayHealthIssueErrorCodeBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayHealthIssueErrorCodeBinding.inflate(p0, p1, p2);
    }
}
