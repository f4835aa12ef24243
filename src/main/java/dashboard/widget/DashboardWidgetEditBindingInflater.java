/*
 * Provides one shared three-argument function that inflates the edit screen's view binding.
 * DashboardWidgetEditFragment passes this instance to its base class constructor.
 */
package dashboard.widget;

import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.DashboardWidgetEditBinding;

import kotlin.jvm.functions.Function3;

final class DashboardWidgetEditBindingInflater extends Lambda implements Function3 {
    public static final DashboardWidgetEditBindingInflater INSTANCE = new DashboardWidgetEditBindingInflater();

    DashboardWidgetEditBindingInflater() {
        // Declares arity three, matching the three parameters of invoke.
        super(3);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Casts the untyped arguments; the Boolean is unboxed for the boolean parameter.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    public final DashboardWidgetEditBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DashboardWidgetEditBinding.inflate(inflater, parent, attachToParent);
    }
}
