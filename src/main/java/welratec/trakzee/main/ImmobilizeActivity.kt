package welratec.trakzee.main

import com.marutigpsindia.marutigpstrack.R

/** The vehicle's immobilize (engine cut) port; the command is sent only where the vehicle's settings allow it (isImmobilize). */
class ImmobilizeActivity : PortCommandActivity() {
    override val port = "immobilize"
    override val titleRes = R.string.tt_immobilize
    override val onRes = R.string.port_immobilize_on
    override val offRes = R.string.port_immobilize_off
    override val commandAllowed: Boolean get() = intent.getBooleanExtra("isImmobilize", false)
}
