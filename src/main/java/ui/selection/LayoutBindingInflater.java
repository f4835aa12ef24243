/*
 * A single shared Kotlin function of three arguments that inflates one
 * LaySingleSelectionDialogItemBinding row for a list adapter. invoke unboxes the Boolean and
 * forwards to inflate.
 */
package ui.selection;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LaySingleSelectionDialogItemBinding;

import kotlin.jvm.functions.Function3;

final class LayoutBindingInflater extends Lambda<LaySingleSelectionDialogItemBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LaySingleSelectionDialogItemBinding> {
    public static final LayoutBindingInflater INSTANCE = new LayoutBindingInflater();

    LayoutBindingInflater() {
        // The arity 3 given to Lambda matches the three arguments of Function3.
        super(3);
    }

    @Override
    public LaySingleSelectionDialogItemBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        // A null Boolean here would throw NullPointerException on unboxing.
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LaySingleSelectionDialogItemBinding inflate(LayoutInflater inflater, ViewGroup group, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(inflater, "p0");
        return LaySingleSelectionDialogItemBinding.inflate(inflater, group, attachToParent);
    }
}
