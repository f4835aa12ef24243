/*
 * Keeps a local record of calls the app makes to its server, in a Room table. The HTTP client's
 * interceptor calls record with each request's server method. record stamps the row with the
 * session's user and project, the current time (as text and as epoch millis), and build and device
 * facts, then inserts it through ApiLogDao. Rows stay in the table until they are read back with
 * getAll and removed with delete.
 */
package apilog

import android.content.Context
import android.os.Build
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import com.marutigpsindia.marutigpstrack.BuildConfig
import utils.SessionManager
import welratec.trakzee.roomdatabase.AppDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A call the app made to its server (method and when), with the user and the device, kept until uploaded. */
@Entity(tableName = "tbl_api_log")
data class ApiLogEntry(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var userId: String = "",
    var projectId: String = "",
    var method: String = "",
    var time: String = "",
    var timeMillis: Long = 0,
    var packageName: String = "",
    var appVersion: String = "",
    var manufacturer: String = "",
    var model: String = "",
    var apiLevel: Int = 0,
) {
    /**
     * record reads the session and the database by the context it is given, so it holds no state
     * of its own between calls.
     */
    companion object {
        /** Keeps a row for a call of [method] made now by the logged-in user. */
        @JvmStatic
        fun record(context: Context, method: String) {
            // The user and project are read from the session each time, so a row carries whoever
            // is logged in at the moment of the call.
            val session = SessionManager.getInstance(context)
            // Both time and timeMillis come from this one clock reading, so the text and the
            // number always describe the same instant.
            val now = System.currentTimeMillis()
            // The DAO's insert is not suspend, so this write runs synchronously on the caller's
            // thread. The interceptor calls it before the request goes out.
            AppDatabase.getInstance(context).apiLogDao().insert(ApiLogEntry(
                userId = session.userId, projectId = session.projectId, method = method,
                time = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(Date(now)), timeMillis = now,
                packageName = context.packageName, appVersion = BuildConfig.VERSION_NAME,
                manufacturer = Build.MANUFACTURER, model = Build.MODEL, apiLevel = Build.VERSION.SDK_INT,
            ))
        }
    }
}

/**
 * Room generates the implementation of these queries from the annotations.
 */
@Dao
interface ApiLogDao {
    /**
     * Reads the whole table at once, with no order and no limit.
     */
    @Query("SELECT * FROM tbl_api_log")
    fun getAll(): List<ApiLogEntry>

    /**
     * The id of an entry left at 0 is generated by Room on insert, because the key is
     * autoGenerate.
     */
    @Insert
    fun insert(entry: ApiLogEntry)

    /**
     * Room matches rows by primary key. Only entries that were read back from the table, with
     * their generated ids, are removed.
     */
    @Delete
    fun delete(entries: List<ApiLogEntry>)
}
