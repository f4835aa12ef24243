/*
 * Inflates the row layout for AddActionAdapter; the single shared INSTANCE is handed to the base
 * adapter as its three-argument inflate function taking the inflater, the parent and the attach
 * flag.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayAddActionBinding;

import kotlin.jvm.functions.Function3;

final class AddActionInflater extends Lambda<LayAddActionBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayAddActionBinding> {
    public static final AddActionInflater INSTANCE = new AddActionInflater();

    AddActionInflater() {
        super(3);
    }

    @Override
    public LayAddActionBinding invoke(LayoutInflater obj, ViewGroup obj2, Boolean obj3) {
        // The boxed flag is unboxed when passed on, so a null third argument throws
        // NullPointerException.
        return inflate(obj, obj2, obj3);
    }

    public final LayAddActionBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return LayAddActionBinding.inflate(p0, p1, p2);
    }
}
