package welratec.trakzee.fragment.setting;

import ad.j_2;
import ad.k_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LaySupportResellerAndBelowBinding;

import zc.q_2;

/**
 * Passed to the base fragment to build the view binding. It takes the layout inflater, the
 * optional parent and the attach-to-parent flag, in that order.
 */
final class SupportFragment$Inflater extends j_2 implements q_2 {

    public static final SupportFragment$Inflater INSTANCE = new SupportFragment$Inflater();

    SupportFragment$Inflater() {
        super(3, LaySupportResellerAndBelowBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LaySupportResellerAndBelowBinding;", 0);
    }

    @Override
    public Object f(Object o, Object o1, Object o2) {
        // The third argument is unboxed, so it must not be null.
        return invoke((LayoutInflater) o, (ViewGroup) o1, (Boolean) o2);
    }

    public final LaySupportResellerAndBelowBinding invoke(LayoutInflater p0, ViewGroup p2, boolean p3) {
        k_2.f(p0, "p0");
        return LaySupportResellerAndBelowBinding.inflate(p0, p2, p3);
    }
}
