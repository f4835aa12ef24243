package ui.adapters;

import ad.j_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayFilterRadioBinding;

import zc.q_2;

// Function reference to LayFilterRadioBinding.inflate, handed to the base adapter.
final class RentStatusItemInflater extends j_2 implements q_2 {
    public static final RentStatusItemInflater INSTANCE = new RentStatusItemInflater();

    RentStatusItemInflater() {
        // Arity 3 matches inflate(inflater, parent, attachToParent). The descriptor string names
        // the target method.
        super(3, LayFilterRadioBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayFilterRadioBinding;", 0);
    }

    @Override
    public Object f(Object o, Object o1, Object o2) {
        // The Boolean is unboxed into boolean, so a null third argument throws.
        return invoke((LayoutInflater) o, (ViewGroup) o1, (Boolean) o2);
    }

    public final LayFilterRadioBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return LayFilterRadioBinding.inflate(layoutInflater, viewGroup, z);
    }
}
