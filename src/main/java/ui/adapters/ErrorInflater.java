package ui.adapters;

import ad.j_2;
import ad.k_2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.LayHealthIssueErrorCodeBinding;

import zc.q_2;

/**
 * Shared stateless instance used to build one error row. f unpacks its three untyped arguments and
 * forwards them to invoke.
 */
final class ErrorInflater extends j_2 implements q_2 {
    public static final ErrorInflater INSTANCE = new ErrorInflater();

    ErrorInflater() {
        super(3, LayHealthIssueErrorCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/LayHealthIssueErrorCodeBinding;", 0);
    }

    @Override
    public Object f(Object inflater, Object parent, Object attachToParent) {
        // Arguments must arrive as inflater, parent, Boolean, or the casts throw
        // ClassCastException.
        return invoke((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    public final LayHealthIssueErrorCodeBinding invoke(LayoutInflater p0, ViewGroup p1, boolean z) {
        k_2.f(p0, "p0");
        return LayHealthIssueErrorCodeBinding.inflate(p0, p1, z);
    }
}
