package welratec.trakzee.extra

import expirymodels.ExpiredVehicleItem

/** What the screens of a login share. */
object Constants {
    /** The login's expired objects by vehicle id, as the server last listed them. */
    val objectExpiredHashMap = HashMap<Int, ExpiredVehicleItem>()

    /** The kinds of vehicle camera that offer live video, snapshots and recordings. */
    enum class CameraType(val typeName: String) { MDVR("MDVR"), DASHCAM("DASHCAM") }
}
