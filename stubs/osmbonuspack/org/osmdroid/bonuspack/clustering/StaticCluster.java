package org.osmdroid.bonuspack.clustering;

import java.util.ArrayList;
import java.util.List;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

/**
 * Stand-in for osmbonuspack's cluster (the library is not served by the registries): the markers
 * grouped around one position.
 */
public class StaticCluster {
    private final GeoPoint center;
    private final List<Marker> items = new ArrayList<>();

    public StaticCluster(GeoPoint center) {
        this.center = center;
    }

    public boolean add(Marker marker) {
        return items.add(marker);
    }

    public int getSize() {
        return items.size();
    }

    public Marker getItem(int index) {
        return items.get(index);
    }

    public GeoPoint getPosition() {
        return center;
    }
}
