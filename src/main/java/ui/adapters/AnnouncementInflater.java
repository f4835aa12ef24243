/*
 * A singleton three-argument function that inflates announcement row bindings for the list
 * adapter. invoke unboxes the attach flag and passes the inflater, parent and flag straight to the
 * binding's inflate.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayAnnouncementBinding;

import kotlin.jvm.functions.Function3;

final class AnnouncementInflater extends Lambda<LayAnnouncementBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayAnnouncementBinding> {
    public static final AnnouncementInflater INSTANCE = new AnnouncementInflater();

    AnnouncementInflater() {
        // Arity 3 matches the three arguments of Function3.
        super(3);
    }

    @Override // zc.Function3
    public LayAnnouncementBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, Boolean bool) {
        return inflate(layoutInflater, viewGroup, bool.booleanValue());
    }

    public final LayAnnouncementBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return LayAnnouncementBinding.inflate(layoutInflater, viewGroup, z);
    }
}
