/*
 * Supplies, on demand, the host activity's default ViewModelProvider.Factory for
 * MapSettingFragment's lazy view model. requireActivity throws IllegalStateException when the
 * fragment is not attached, so this only works after attachment, as on first access in
 * onViewReady.
 */
package welratec.trakzee.fragment.setting;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapSettingViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public MapSettingViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity activity = fragment.requireActivity();
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }
}
