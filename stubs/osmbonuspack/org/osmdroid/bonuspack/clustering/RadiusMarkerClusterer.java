package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Stand-in for osmbonuspack's radius clusterer (the library is not served by the registries): the
 * marker a cluster is drawn as, anchored at (mAnchorU, mAnchorV); subclasses draw their own.
 */
public class RadiusMarkerClusterer {
    protected final Context context;
    protected float mAnchorU = Marker.ANCHOR_CENTER;
    protected float mAnchorV = Marker.ANCHOR_CENTER;

    public RadiusMarkerClusterer(Context context) {
        this.context = context;
    }

    /** A marker at the cluster's position titled with its size. */
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        Marker marker = new Marker(mapView);
        marker.setPosition(cluster.getPosition());
        marker.setTitle(String.valueOf(cluster.getSize()));
        marker.setAnchor(mAnchorU, mAnchorV);
        return marker;
    }
}
