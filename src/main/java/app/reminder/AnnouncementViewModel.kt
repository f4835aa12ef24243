/*
 * Loads the announcement lists through the base request helper and posts each outcome to its own
 * LiveData, which screens read through the getters or, for the overview list, directly. Saving
 * sends a multipart request: every field becomes a text/plain part, and a picked file becomes the
 * attachment part.
 */
package app.reminder

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.google.gson.Gson
import network.Resource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import welratec.trakzee.models.AddAnnouncementItemNew
import welratec.trakzee.models.AnnouncementForItem
import welratec.trakzee.models.AnnouncementOverViewItem
import welratec.trakzee.models.SaveAnnouncementItem
import java.io.File

/** The announcements: whom they may be for, the users below the user, the list, and saving one. */
class AnnouncementViewModel : BaseViewModel() {

    private val announcementFor = MutableLiveData<Resource<ArrayList<AnnouncementForItem>>>()
    private val admins = MutableLiveData<Resource<ArrayList<AddAnnouncementItemNew>>>()
    private val saved = MutableLiveData<Resource<*>>()
    /**
     * Unlike the three fields above, this one is public and mutable, so screens may observe it or
     * set it directly.
     */
    val announcements = MutableLiveData<Resource<ArrayList<AnnouncementOverViewItem>>>()

    fun getAnnouncementForLiveData(): LiveData<Resource<ArrayList<AnnouncementForItem>>> = announcementFor

    fun getAdminLiveData(): LiveData<Resource<ArrayList<AddAnnouncementItemNew>>> = admins

    fun getSaveLiveData(): LiveData<Resource<*>> = saved

    /**
     * The second argument receives the states that request reports itself. The trailing block
     * receives the answer, and a null list is posted as an empty Success rather than as a failure.
     */
    fun fetchAnnouncementFor() = request(api.getAnnouncementFor(buildParams()), announcementFor::setValue) {
        announcementFor.value = Resource.Success(it.data ?: ArrayList())
    }

    fun fetchAdminData() = request(api.getAnnouncementAdminData(buildParams()), admins::setValue) {
        admins.value = Resource.Success(it.data ?: ArrayList())
    }

    fun fetchAnnouncements() = request(api.getAnnouncementOverview(buildParams()), announcements::setValue) {
        announcements.value = Resource.Success(it.data ?: ArrayList())
    }

    /** Saves the announcement (mode 0) or its new schedule (mode 1), with its attachment when one was picked. */
    fun saveAnnouncement(context: Context, item: SaveAnnouncementItem) {
        val text = "text/plain".toMediaTypeOrNull()
        // Each value, whatever its type, is sent as its toString text. The receiver data is first
        // turned into JSON, so it travels as a single text part.
        val fields = mapOf(
            "user_id" to item.userId, "project_id" to item.projectId, "mode" to item.mode,
            "user_level_id" to item.userLevelId, "announcement_id" to item.announcementId,
            "receiver_data" to Gson().toJson(item.receiverData), "priority" to item.priority,
            "announcement_via" to item.announcementVia, "subject" to item.subject, "summary" to item.summary,
            "message" to item.message, "schedule" to item.schedule, "days" to item.days,
            "start_date" to item.startDate, "end_date" to item.endDate,
        ).mapValues { it.value.toString().toRequestBody(text) }
        val file = File(item.fileAbsolutePath)
        // An empty path means no file was picked, and the attachment part is null. Otherwise the
        // file is sent under its own name as raw bytes.
        val attachment = if (item.fileAbsolutePath.isEmpty()) null else MultipartBody.Part.createFormData(
            "attachment", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        // The Success carries the server's message instead of data, so observers of the save see
        // text only.
        request(api.saveAnnouncement(fields, attachment), saved::setValue) { saved.value = Resource.Success(it.message) }
    }
}
