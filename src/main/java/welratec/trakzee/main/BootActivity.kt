package welratec.trakzee.main

import com.marutigpsindia.marutigpstrack.R

/** The vehicle's boot port; the command is sent only where the vehicle's settings allow it (isBoot). */
class BootActivity : PortCommandActivity() {
    override val port = "boot"
    override val titleRes = R.string.tt_boot
    override val onRes = R.string.port_boot_on
    override val offRes = R.string.port_boot_off
    override val commandAllowed: Boolean get() = intent.getBooleanExtra("isBoot", false)
}
