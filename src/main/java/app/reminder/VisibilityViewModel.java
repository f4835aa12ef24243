/*
 * Holds an observable Boolean visibility flag; setVisible writes through setValue, so it must run
 * on the main thread, while getVisible exposes the mutable holder.
 */
package app.reminder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class VisibilityViewModel extends ViewModel {
    private final MutableLiveData<Boolean> visible = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }
}
