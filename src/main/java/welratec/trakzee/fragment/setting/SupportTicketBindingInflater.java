/*
 * Inflates the support ticket layout binding. Its single shared INSTANCE serves as the
 * three-argument inflate function for SupportTicketFragment's base constructor.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.SupportTicketFragmentBinding;

import kotlin.jvm.functions.Function3;

final class SupportTicketBindingInflater extends Lambda<SupportTicketFragmentBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, SupportTicketFragmentBinding> {

    public static final SupportTicketBindingInflater INSTANCE = new SupportTicketBindingInflater();

    SupportTicketBindingInflater() {
        super(3);
    }

    @Override
    public SupportTicketFragmentBinding invoke(LayoutInflater o, ViewGroup o1, Boolean o2) {
        // A null attach flag would throw on unboxing here. Only the inflater itself is
        // null-checked, in the typed overload below.
        return invoke(o, o1, o2.booleanValue());
    }

    public final SupportTicketFragmentBinding invoke(LayoutInflater p0, ViewGroup p2, boolean p3) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return SupportTicketFragmentBinding.inflate(p0, p2, p3);
    }
}
