package welratec.trakzee.extra

import utils.SessionManager

/** What the screens share while the app runs. */
object AttachmentHolder {

    /** The project (application) the user works in. */
    @JvmStatic
    fun currentAppId(): Int = SessionManager.getInstance(VTSApplication.instance).projectId.toIntOrNull() ?: 0

    /** The expense category of the summary row whose details are open. */
    var attachmentId: String = ""
        private set

    @JvmStatic
    fun setAttachmentId(id: String) {
        attachmentId = id
    }

    /** The expiry and suspension of the user's vehicles, by vehicle id. */
    val vehicleInfoMap = HashMap<Int, expirymodels.ExpiredVehicleItem>()

    /** The expense type of the summary cell whose details are open (4472 fuel ... 4485 tax rates). */
    var expenseTypeId: Int = 0

    /** Which receiver field of the announcement form the user list dialog is choosing for. */
    var selectedUserType: String = ""

    /** The documents of the object being added or edited, as its documents screen shows them. */
    var documents: MutableList<document.DocumentAttachment> = ArrayList()
}
