package welratec.trakzee.fragment.setting;

import ad.k_2;
import ad.l_2;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import zc.a_2;

/**
 * Supplies the activity's store, so the start-up view model is scoped to the activity, not the
 * fragment.
 */
public final class StartUpScreenSelectionFragment$ViewModelStoreProvider extends l_2<ViewModelStore> implements a_2<ViewModelStore> {
    final Fragment $this_viewModels;

    public StartUpScreenSelectionFragment$ViewModelStoreProvider(Fragment $receiver) {
        super(0);
        this.$this_viewModels = $receiver;
    }

    @Override
    public final ViewModelStore a() {
        // requireActivity throws if the fragment is not attached, so this must run only while it
        // is attached.
        ViewModelStore it = this.$this_viewModels.requireActivity().getViewModelStore();
        k_2.c(it, "requireActivity().viewModelStore");
        return it;
    }
}
