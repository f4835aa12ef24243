/*
 * Uploads locally stored API log entries to the server as a background job and removes the ones
 * that were sent. doWork calls syncApiLog. That method reads every entry from the Room table,
 * turns them into a JSON array with buildLogBody and posts it through a Retrofit service built
 * from session values. It deletes those same entries only when the post succeeds. Any failure or
 * exception makes WorkManager retry the job later.
 */
package welratec.trakzee.extra.apilog

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.MyRetrofit
import app.api.MobileService
import apilog.ApiLogEntry
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import utils.SessionManager
import welratec.trakzee.roomdatabase.AppDatabase

class ApiLogWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    /**
     * Declared as a getter, so session values are read fresh on every access rather than captured
     * once at construction.
     */
    val prefs get() = SessionManager.getInstance(context)

    private val database get() = AppDatabase.getInstance(context)

    /**
     * Each entry becomes one JSON object with the same ten keys, in list order; an empty list
     * yields an empty array, which is still posted.
     */
    private fun buildLogBody(list: List<ApiLogEntry>): JsonArray {

        val body = JsonArray()

        list.forEach { log ->

            val params = JsonObject()

            params.addProperty("user_id", log.userId)
            params.addProperty("project_id", log.projectId)

            params.addProperty("method", log.method)
            params.addProperty("time", log.time)
            params.addProperty("time_millis", log.timeMillis)

            params.addProperty("package_name", log.packageName)
            params.addProperty("app_version", log.appVersion)

            params.addProperty("manufacturer", log.manufacturer)
            params.addProperty("model", log.model)

            params.addProperty("api_level", log.apiLevel)

            body.add(params)
        }

        return body
    }

    private fun createApi(): MobileService {
        return MyRetrofit.getInstance(
            prefs.serverUrl, prefs.userToken, prefs.projectId
        ).create(MobileService::class.java)
    }

    /** Whether the stored log reached the server. */
    private fun syncApiLog(): Boolean {

        // doWork already runs on the worker's background thread, so blocking it until the upload
        // finishes lets the result decide between success and retry.
        return runBlocking {

            withContext(Dispatchers.IO) {

                try {

                    val list = database.apiLogDao().getAll()

                    val api = createApi()
                    // When the session holds no log URL, a fixed default endpoint is used instead.
                    val res =
                        api.postToUrl(
                            prefs.apiLogUrl.ifEmpty { "http://203.0.113.10:4980/vts/mobileservice?method=insertMobileApiLog" },
                            buildLogBody(list)
                        )

                    if (res.isSuccess()) {
                        // Deletes exactly the rows that were read, so entries inserted while the
                        // request was in flight stay for the next run.
                        database.apiLogDao().delete(list)
                    }
                    res.isSuccess()

                } catch (e: Exception) {
                    // Network, parsing and database errors all end as false, which doWork turns
                    // into a retry.
                    e.printStackTrace()
                    false
                }
            }
        }
    }

    override fun doWork(): Result {
        return if (syncApiLog()) Result.success() else Result.retry()
    }
}
