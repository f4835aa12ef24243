/*
 * Keeps the plain, non-observable state of a geofence map editor: its identifying text, its shape
 * as points, center and radius, the zoom, the colors and the display flags. Fields are ordinary,
 * so no observer is told when a value changes, and readers must fetch values again after a setter
 * runs.
 */
package app.reminder;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import welratec.trakzee.models.GeofenceBean;

public final class GeofenceMapViewModel extends ViewModel {
    /**
     * All three start as empty strings rather than null, so their getters return non-null values
     * until a setter passes null.
     */
    private String geofenceName = "", geofenceType = "", geofenceCode = "";

    /**
     * setPoints stores the caller's own list and getPoints returns the stored list itself, so
     * edits through either reference change this state.
     */
    private ArrayList<GeofenceBean.GeofencePoint> points = new ArrayList<>();

    /**
     * Has no default, so getCenter returns null until setCenter is called.
     */
    private LatLng center;
    /**
     * The radius is kept as text rather than a number, and its default is the string 10.0.
     */
    private String radius = "10.0";
    /**
     * Zoom starts at 1 until setZoomLevel replaces it; no range is checked.
     */
    private int zoomLevel = 1;
    private boolean showMarkers;
    private boolean showLabels;

    public void setShowMarkers(boolean visible) {
        this.showMarkers = visible;
    }

    public void setShowLabels(boolean visible) {
        this.showLabels = visible;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getGeofenceType() {
        return geofenceType;
    }


    public void setZoomLevel(int zoomLevel) {this.zoomLevel = zoomLevel;}

    public void setStrokeColor(String strokeColor) {this.strokeColor = strokeColor;}

    // Accepted but not stored.
    public void setOpacity(double opacity) {}

    public String getGeofenceName() {
        return geofenceName;
    }

    public String getGeofenceCode() {
        return geofenceCode;
    }

    public void setGeofenceCode(String geofenceCode) {this.geofenceCode = geofenceCode;}


    public ArrayList<GeofenceBean.GeofencePoint> getPoints() {
        return points;
    }


    public void setPoints(ArrayList<GeofenceBean.GeofencePoint> points) {
        this.points = points;
    }

    public LatLng getCenter() {
        return center;
    }

    public String getRadius() {
        return radius;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public String getStrokeColor() {
        return strokeColor;
    }


    public boolean isEditable() {
        return editable;
    }

    public boolean isShowMarkers() {
        return showMarkers;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    // Accepted but not stored.
    public void setSubtitle(String subtitle) {}

    // Accepted but not stored.
    public void setNotes(String notes) {
    }

    // Accepted but not stored.
    public void setEnabled(boolean enabled) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGeofenceType(String geofenceType) {
        this.geofenceType = geofenceType;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Declared after the methods, yet these initializers still run on construction, so the color
     * defaults and the empty description and address are in place before any method is called.
     */
    private String fillColor = "#803388ff", strokeColor = "#3388ff", description = "", address = "";

    private boolean editable;
}
