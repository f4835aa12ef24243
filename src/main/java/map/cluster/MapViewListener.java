/*
 * Callback interface through which a caller receives a MapView.
 */
package map.cluster;

import org.osmdroid.views.MapView;

public interface MapViewListener
{
    void onMapView(MapView mapView);
}
