/*
 * Supplies the three-argument inflater that NotificationSettingFragment hands to
 * BaseBindingFragment to create its LayAlertBinding. One shared instance is used.
 */
package welratec.trakzee.fragment.setting;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.LayAlertBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class NotificationSettingBindingInflater extends Lambda<LayAlertBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, LayAlertBinding>
{
    public static final NotificationSettingBindingInflater INSTANCE = new NotificationSettingBindingInflater();

    NotificationSettingBindingInflater() {
        // The arity of 3 matches the three parameters of invoke.
        super(3);
    }

    public final LayAlertBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        return LayAlertBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }

    @Override
    public LayAlertBinding invoke(final LayoutInflater o, final ViewGroup o2, final Boolean o3) {
        // The Boolean is unboxed here to reach the primitive-parameter inflate.
        return this.inflate(o, o2, o3);
    }
}
