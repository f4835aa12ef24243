/*
 * Supplies the activity's ViewModelStore to the start-up screen fragment's lazy view model, so the
 * model is kept for the activity's lifetime rather than the fragment's.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

public final class StartUpScreenViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public StartUpScreenViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        // Called only when the lazy value is first read. By then the fragment must be attached, or
        // requireActivity throws.
        ViewModelStore it = this.fragment.requireActivity().getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(it, "requireActivity().viewModelStore");
        return it;
    }
}
