/*
 * Holds the state of an add-or-edit screen as four observable values: the item being edited, a
 * success flag, a busy flag and a list of port specifications. Getters expose them as read-only
 * LiveData, so observers cannot push values and only the setters write. Each setter uses setValue,
 * so it must be called on the main thread.
 */
package app.reminder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.base.BaseViewModel;

import welratec.trakzee.models.AddEditObjectItem;
import welratec.trakzee.models.PortSpecificationItem;

public final class AddEditObjectViewModel extends BaseViewModel {
    private final MutableLiveData<AddEditObjectItem> addEditObject = new MutableLiveData<>();
    private final MutableLiveData<Boolean> success = new MutableLiveData<>();
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<PortSpecificationItem>> portSpecifications = new MutableLiveData<>();

    public final LiveData<AddEditObjectItem> getAddEditObject() {
        return addEditObject;
    }

    public final LiveData<Boolean> getSuccess() {
        return success;
    }

    public final LiveData<Boolean> getBusy() {
        return busy;
    }

    public final LiveData<ArrayList<PortSpecificationItem>> getPortSpecifications() {
        return portSpecifications;
    }

    public final void setAddEditObject(AddEditObjectItem addEditObjectItem) {
        addEditObject.setValue(addEditObjectItem);
    }

    public final void setSuccess(boolean success) {
        this.success.setValue(success);
    }

    public final void setBusy(boolean busy) {
        this.busy.setValue(busy);
    }

    /**
     * The list is stored as given, and changing its contents later notifies no observer; only
     * another setValue call does.
     */
    public final void setPortSpecifications(ArrayList<PortSpecificationItem> alPortSpecificationItem) {
        portSpecifications.setValue(alPortSpecificationItem);
    }
}
