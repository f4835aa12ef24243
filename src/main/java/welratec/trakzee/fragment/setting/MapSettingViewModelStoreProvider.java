/*
 * Supplies the host activity's ViewModelStore to MapSettingFragment's lazy view model, so
 * StartUpScreenViewModel is kept in the activity's store rather than the fragment's. Because it
 * calls requireActivity, it works only while the fragment is attached.
 */
package welratec.trakzee.fragment.setting;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapSettingViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public MapSettingViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        ComponentActivity activity = fragment.requireActivity();
        ViewModelStore viewModelStore = activity.getViewModelStore();
        return viewModelStore;
    }
}
