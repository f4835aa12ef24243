/*
 * Provides one shared three-argument function that inflates the arrangement screen's view binding.
 * DashboardArrangementWidgetFragment hands this instance to its base class constructor.
 */
package dashboard.widget;

import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.DashboardArrangementWidgetBinding;

import kotlin.jvm.functions.Function3;

final class DashboardArrangementWidgetBindingInflater extends Lambda implements Function3 {
    public static final DashboardArrangementWidgetBindingInflater INSTANCE = new DashboardArrangementWidgetBindingInflater();

    DashboardArrangementWidgetBindingInflater() {
        // Declares arity three, matching the three parameters of invoke.
        super(3);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Casts the untyped arguments; the Boolean is unboxed when passed to the boolean
        // parameter.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    public final DashboardArrangementWidgetBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DashboardArrangementWidgetBinding.inflate(inflater, parent, attachToParent);
    }
}
