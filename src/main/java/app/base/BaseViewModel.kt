package app.base

import androidx.lifecycle.ViewModel
import utils.SessionManager
import welratec.trakzee.extra.VTSApplication

/** What the app's view models share: the session. */
open class BaseViewModel : ViewModel() {

    val sessionManager: SessionManager get() = SessionManager.getInstance(VTSApplication.instance)

    /** Later calls are made for this project. */
    fun selectProject(projectId: Int) {
        sessionManager.projectId = projectId.toString()
    }
}
