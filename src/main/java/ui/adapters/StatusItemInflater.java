package ui.adapters;

import ad.j_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.LayFilterRadioTrackingStatusBinding;

import zc.q_2;

// Function reference to LayFilterRadioTrackingStatusBinding.inflate, handed to the base adapter.
final class StatusItemInflater extends j_2 implements q_2 {
    public static final StatusItemInflater INSTANCE = new StatusItemInflater();

    StatusItemInflater() {
        // Arity 3 matches inflate(inflater, parent, attachToParent). The descriptor string names
        // the target method.
        super(3, LayFilterRadioTrackingStatusBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterRadioTrackingStatusBinding;", 0);
    }

    @Override
    public Object f(Object o, Object o1, Object o2) {
        // The Boolean is unboxed into boolean, so a null third argument throws.
        return invoke((LayoutInflater) o, (ViewGroup) o1, (Boolean) o2);
    }

    public final LayFilterRadioTrackingStatusBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return LayFilterRadioTrackingStatusBinding.inflate(layoutInflater, viewGroup, z);
    }
}
