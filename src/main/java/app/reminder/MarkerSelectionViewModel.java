/*
 * Holds a marker's title and position plus a list of selected integer ids as plain ViewModel
 * fields that notify no observer when they change.
 */
package app.reminder;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class MarkerSelectionViewModel extends ViewModel {
    private String markerTitle = "";
    /**
     * Defaults to latitude and longitude 0,0 rather than null, so getMarkerPosition returns a
     * value before any setter runs.
     */
    private LatLng markerPosition = new LatLng(0.0, 0.0);
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    public final ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public final String getMarkerTitle() {
        return markerTitle;
    }

    public final LatLng getMarkerPosition() {
        return markerPosition;
    }

    public final void setSelectedIds(ArrayList<Integer> arrayList) {
        this.selectedIds = arrayList;
    }

    public final void setMarkerTitle(String str) {
        this.markerTitle = str;
    }

    public final void setMarkerPosition(LatLng latLng) {
        this.markerPosition = latLng;
    }
}
