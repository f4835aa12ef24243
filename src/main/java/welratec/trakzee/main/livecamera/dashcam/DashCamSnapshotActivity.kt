package welratec.trakzee.main.livecamera.dashcam

import welratec.trakzee.main.livecamera.mdvr.LiveVideoSnapshotActivity

/** The snapshots of the vehicle's dash camera, shown as the MDVR's are. */
class DashCamSnapshotActivity : LiveVideoSnapshotActivity()
