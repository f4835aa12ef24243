package welratec.trakzee.main.livecamera.dashcam

import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.main.livecamera.mdvr.LiveVideoSnapshotActivity

/** The dash camera's recordings: a tapped channel's recording plays. */
class DashCamRecordActivity : LiveVideoSnapshotActivity() {
    override val type = "recording"
    override val titleId = R.string.cam_recording
}
