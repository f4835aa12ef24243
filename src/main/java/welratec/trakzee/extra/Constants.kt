package welratec.trakzee.extra

import expirymodels.ExpiredVehicleItem

/** What the screens of a login share. */
object Constants {
    /** The login's expired objects by vehicle id, as the server last listed them. */
    val objectExpiredHashMap = HashMap<Int, ExpiredVehicleItem>()
}
