/*
 * Exposes one observable Boolean flag that holds no value until a caller sets it through the
 * returned holder.
 */
package app.reminder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ToggleViewModel extends ViewModel {
    private MutableLiveData<Boolean> visible = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getVisible() {
        return visible;
    }
}
