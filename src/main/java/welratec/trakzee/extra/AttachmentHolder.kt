package welratec.trakzee.extra

import utils.SessionManager

/** What the screens share while the app runs. */
object AttachmentHolder {

    /** The project (application) the user works in. */
    @JvmStatic
    fun currentAppId(): Int = SessionManager.getInstance(VTSApplication.instance).projectId.toIntOrNull() ?: 0
}
