package welratec.trakzee.fragment.setting;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the activity's default factory, which creates the view model the first time it is
 * requested.
 */
public final class StartUpScreenFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment $this_viewModels;

    public StartUpScreenFactoryProvider(Fragment $receiver) {
        super(0);
        this.$this_viewModels = $receiver;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Same attachment rule as the store provider: calling this while detached throws.
        ViewModelProvider.Factory it = this.$this_viewModels.requireActivity().getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(it, "requireActivity().defaultViewModelProviderFactory");
        return it;
    }
}
