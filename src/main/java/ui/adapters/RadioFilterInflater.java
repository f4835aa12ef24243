/*
 * Adapts LayFilterRadioBinding.inflate to a three-argument Kotlin function, so that one shared
 * INSTANCE can be passed to the list adapter as its row inflater.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import app.binding.LayFilterRadioBinding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

/* Binding inflater used by RadioFilterAdapter2. */
final class RadioFilterInflater extends Lambda implements Function3 {

    public static final RadioFilterInflater INSTANCE = new RadioFilterInflater();

    RadioFilterInflater() {
        super(3);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Casts its arguments in order; a null third argument throws on unboxing.
        return inflate((LayoutInflater) obj, (ViewGroup) obj2, ((Boolean) obj3).booleanValue());
    }

    public final LayFilterRadioBinding inflate(LayoutInflater p0, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayFilterRadioBinding.inflate(p0, viewGroup, z);
    }
}
