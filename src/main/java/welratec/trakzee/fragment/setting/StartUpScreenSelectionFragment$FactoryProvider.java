package welratec.trakzee.fragment.setting;

import ad.k_2;
import ad.l_2;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import zc.a_2;

/**
 * Supplies the activity's default factory, which creates the view model the first time it is
 * requested.
 */
public final class StartUpScreenSelectionFragment$FactoryProvider extends l_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    final Fragment $this_viewModels;

    public StartUpScreenSelectionFragment$FactoryProvider(Fragment $receiver) {
        super(0);
        this.$this_viewModels = $receiver;
    }

    @Override
    public final ViewModelProvider.Factory a() {
        // Same attachment rule as the store provider: calling this while detached throws.
        ViewModelProvider.Factory it = this.$this_viewModels.requireActivity().getDefaultViewModelProviderFactory();
        k_2.c(it, "requireActivity().defaultViewModelProviderFactory");
        return it;
    }
}
