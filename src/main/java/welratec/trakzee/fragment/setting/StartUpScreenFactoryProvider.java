/*
 * Supplies the activity's default view-model factory when the start-up screen fragment first reads
 * its lazy view model, so the model is created in activity scope.
 */
package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

public final class StartUpScreenFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public StartUpScreenFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws if the fragment is not attached, which is why this runs only when
        // the lazy value is read and not in the fragment constructor.
        ViewModelProvider.Factory it = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(it, "requireActivity().defaultViewModelProviderFactory");
        return it;
    }
}
