package welratec.trakzee.main.livecamera.dashcam

import welratec.trakzee.main.livecamera.mdvr.LiveVideoPortraitActivity

/** Live video of the vehicle's dash camera: its channels play as the MDVR's do. */
class DashCamVideoActivity : LiveVideoPortraitActivity()
