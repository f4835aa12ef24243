package welratec.trakzee.models

/** A geofence; the map's view model keeps its points. */
class GeofenceBean {
    /** A point of a geofence's shape. */
    class GeofencePoint
}
