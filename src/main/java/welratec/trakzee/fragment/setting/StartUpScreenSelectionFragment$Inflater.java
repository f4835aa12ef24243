package welratec.trakzee.fragment.setting;

import ad.j_2;
import ad.k_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayStartupScreenBinding;

import zc.q_2;

/**
 * Passed to the base fragment to build the view binding. It takes the layout inflater, the
 * optional parent and the attach-to-parent flag, in that order.
 */
final class StartUpScreenSelectionFragment$Inflater extends j_2 implements q_2 {

    public static final StartUpScreenSelectionFragment$Inflater INSTANCE = new StartUpScreenSelectionFragment$Inflater();

    StartUpScreenSelectionFragment$Inflater() {
        super(3, LayStartupScreenBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayStartupScreenBinding;", 0);
    }

    @Override
    public Object f(Object o, Object o1, Object o2) {
        // The third argument is unboxed, so it must not be null.
        return invoke((LayoutInflater) o, (ViewGroup) o1, (Boolean) o2);
    }

    public final LayStartupScreenBinding invoke(LayoutInflater p0, ViewGroup p2, boolean p3) {
        k_2.f(p0, "p0");
        return LayStartupScreenBinding.inflate(p0, p2, p3);
    }
}
