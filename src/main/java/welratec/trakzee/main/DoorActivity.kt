/*
 * Gives the shared port screen the door port's name and words; with no override here,
 * commandAllowed stays true.
 */
package welratec.trakzee.main

import com.marutigpsindia.marutigpstrack.R

/** The vehicle's door port. */
class DoorActivity : PortCommandActivity() {
    override val port = "door"
    override val titleRes = R.string.tt_door
    override val onRes = R.string.port_door_on
    override val offRes = R.string.port_door_off
}
