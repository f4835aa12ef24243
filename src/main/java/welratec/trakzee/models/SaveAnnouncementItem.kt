package welratec.trakzee.models

/** An announcement to save (mode 0) or whose schedule to change (mode 1). */
class SaveAnnouncementItem {
    var userId = ""
    var projectId = ""
    var receiverData = ArrayList<AnnouncementReceiver>()
    var mode = 0
    var userLevelId = 0
    var priority = ""
    var announcementVia = ""
    var subject = ""
    var summary = ""
    var message = ""
    var schedule = 0
    var days = ""
    var startDate = 0L
    var endDate = 0L
    var announcementId = 0
    var fileAbsolutePath = ""
}
