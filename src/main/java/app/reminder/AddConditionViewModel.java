/*
 * Keeps one observable AddConditionItem in a ViewModel; the getter returns the mutable holder, so
 * callers both observe and set it.
 */
package app.reminder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import welratec.trakzee.models.AddConditionItem;

public final class AddConditionViewModel extends ViewModel {
    private final MutableLiveData<AddConditionItem> addConditionItem = new MutableLiveData<>();

    public final MutableLiveData<AddConditionItem> getAddConditionItem() {
        return addConditionItem;
    }

}
