/*
 * Singleton three-argument function, passed by ObdParameterAdapter to BaseListAdapter, that
 * inflates one LayObdParameterBinding per row.
 */
package ui.adapters;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayObdParameterBinding;

import kotlin.jvm.functions.Function3;

final class ObdParameterInflater extends Lambda implements Function3 {
    public static final ObdParameterInflater INSTANCE = new ObdParameterInflater();

    ObdParameterInflater() {
        super(3);
    }

    public final LayObdParameterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayObdParameterBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // The untyped Function3 entry casts its arguments, and a null third argument throws
        // NullPointerException on unboxing.
        return inflate((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }
}
