/*
 * Handles each start request on its own. createIntent packs the file id and folder, and
 * onStartCommand asks the server on an io thread and writes the returned content into that folder.
 * finish then broadcasts the outcome and stops that request. A failed call, an unsuccessful answer
 * or an answer without data each end in a broadcast of false.
 */
package welratec.trakzee.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import api.MyRetrofit
import io.reactivex.schedulers.Schedulers
import utils.SessionManager
import java.io.File

/**
 * Fetches a file the server keeps (by its id) and saves it in the app's downloads, in the folder
 * asked for; then tells the screens through the broadcast [ACTION] whether it worked
 * (extra "downloadStatus").
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getStringExtra(FILE_ID).orEmpty()
        val folder = intent?.getStringExtra(FOLDER).orEmpty()
        val session = SessionManager.getInstance(this)
        MyRetrofit.mobileService(session).downloadFile(session.userId, id)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                val file = response.data
                if (response.isSuccess && file != null) {
                    // When external storage is unavailable, getExternalFilesDir returns null and
                    // the file goes under the internal files directory instead.
                    val dir = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir, folder)
                    dir.mkdirs()
                    File(dir, file.fileName).writeText(file.content)
                }
                finish(response.isSuccess && file != null, startId)
            }, { finish(false, startId) })
        return START_NOT_STICKY
    }

    private fun finish(saved: Boolean, startId: Int) {
        // setPackage keeps the broadcast inside this app, and stopSelf with this startId leaves
        // the service running if a newer request has started since.
        sendBroadcast(Intent(ACTION).setPackage(packageName).putExtra("downloadStatus", saved))
        stopSelf(startId)
    }

    companion object {
        const val ACTION = "com.example.fleetapp.downloadAttachments"
        private const val FILE_ID = "fileId"
        private const val FOLDER = "folder"

        @JvmStatic
        fun createIntent(context: Context, id: String, folder: String): Intent =
            Intent(context, DownloadService::class.java).putExtra(FILE_ID, id).putExtra(FOLDER, folder)
    }
}
