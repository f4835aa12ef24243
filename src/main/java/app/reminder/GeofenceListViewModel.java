/*
 * Holds a geofence list as LiveData in a ViewModel; the getter returns the mutable holder, so any
 * caller can both observe and replace the list.
 */
package app.reminder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import welratec.trakzee.models.GeofenceDataBean;

public final class GeofenceListViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<GeofenceDataBean>> geofences = new MutableLiveData<>();

    public final MutableLiveData<ArrayList<GeofenceDataBean>> getGeofences() {
        return geofences;
    }

}
