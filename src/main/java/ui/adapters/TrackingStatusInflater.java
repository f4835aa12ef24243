package ui.adapters;

import ad.j_2;
import ad.k_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.LayFilterRadioTrackingStatusBinding;

import zc.q_2;

/**
 * Shared stateless instance used to build one tracking-status row. f unpacks its three untyped
 * arguments and forwards them to invoke.
 */
final class TrackingStatusInflater extends j_2 implements q_2 {
    public static final TrackingStatusInflater INSTANCE = new TrackingStatusInflater();

    TrackingStatusInflater() {
        super(3, LayFilterRadioTrackingStatusBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterRadioTrackingStatusBinding;", 0);
    }

    @Override
    public Object f(Object inflater, Object parent, Object attachToParent) {
        // Arguments must arrive as inflater, parent, Boolean, or the casts throw
        // ClassCastException.
        return invoke((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    public final LayFilterRadioTrackingStatusBinding invoke(LayoutInflater p0, ViewGroup p1, boolean z) {
        k_2.f(p0, "p0");
        return LayFilterRadioTrackingStatusBinding.inflate(p0, p1, z);
    }
}
