package app.list

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import api.MyRetrofit
import app.api.ApiResponse
import app.api.LoadingIndicator
import app.api.MobileService
import welratec.trakzee.roomdatabase.AppDatabase
import app.base.BaseViewModel
import com.google.gson.JsonObject
import com.marutigpsindia.marutigpstrack.R
import config.AppConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import utils.SessionManager
import java.io.File

/** A screen with its view binding, the session, the app's settings and the server's API. */
abstract class BaseActivity<B : ViewBinding>(private val inflate: (LayoutInflater) -> B) : AppCompatActivity() {

    val binding: B by lazy { inflate(layoutInflater) }

    val appConfig = AppConfig()

    val sessionManager: SessionManager get() = SessionManager.getInstance(this)

    /** The API of the server the session points at. */
    val apiService: MobileService
        get() = MyRetrofit.mobileService(sessionManager)

    open val viewModel: BaseViewModel by viewModels()

    private val imagePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val file = result.data?.data?.let { copyToCache(it) }
        onImagePicked(file ?: File(""), file == null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /** The layout's toolbar (id toolbar) becomes the action bar, with back as its up button. */
    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    /** Lets the user pick an image; [onImagePicked] gets a copy of it as a file. */
    fun openImagePicker(title: String) {
        imagePicker.launch(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title))
    }

    /** A picked image, or [isError] when none was picked. */
    open fun onImagePicked(file: File, isError: Boolean) {}

    private fun copyToCache(uri: Uri): File? = try {
        val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: "image"
        val file = File(cacheDir, "picked_${System.currentTimeMillis()}_$name")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        null
    }

    /** Opens [cls]; with [clearStack] the screens below are closed too. */
    @JvmOverloads
    fun launchActivity(cls: Class<*>, clearStack: Boolean = false) {
        val intent = Intent(this, cls)
        if (clearStack) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun showLoading() = LoadingIndicator.show(this)

    fun hideLoading() = LoadingIndicator.hide()

    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /** Sends a form's save: the server's message shows, and a saved form closes its screen. */
    fun saveAndFinish(save: Observable<ApiResponse<JsonObject>>) {
        showLoading()
        save.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<ApiResponse<JsonObject>>(this) {
                override fun onSuccess(response: ApiResponse<JsonObject>) {
                    showMessage(response.message)
                    if (response.isSuccess) finish()
                }
            })
    }

    fun showErrorState() = showMessage(getString(R.string.oops_something_wrong))

    fun showServerError() = showMessage(getString(R.string.oops_something_wrong_server))

    fun isNetworkAvailable(): Boolean {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showNoInternetDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.internet_connection_not_available)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
    fun setNavigationIcon(iconRes: Int) {
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(iconRes)
    }

    /** A load ended: the loading goes. */
    open fun onLoadStopped() {
        hideLoading()
    }

    /** What the app keeps on the device. */
    val database: AppDatabase get() = AppDatabase.getInstance(this)

    /** The user's settings (kept in the session). */
    fun getUserSettings(): SessionManager = sessionManager

    /** Lets the user pick a file of [mimeType]; [onImagePicked] gets a copy of it as a file. */
    fun openFilePicker(mimeType: String, title: String) {
        imagePicker.launch(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType(mimeType), title))
    }

    private val filePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        val file = uri?.let { copyToCache(it) }
        if (file != null) {
            val kept = File(pickDirectory.apply { mkdirs() }, file.name)
            val moved = file.renameTo(kept) || runCatching { file.copyTo(kept, true); file.delete() }.isSuccess
            onAttachmentFileSelected(if (moved) kept else file, contentResolver.getType(uri)?.startsWith("image/") == true)
        }
    }
    private var pickDirectory = File("")

    /** Lets the user pick a file of [mimeType]; [onAttachmentFileSelected] gets it, kept in [directory]. */
    fun pickFile(mimeType: String, directory: File) {
        pickDirectory = directory
        filePicker.launch(Intent(Intent.ACTION_GET_CONTENT).setType(mimeType))
    }

    /** A picked file, and whether it is an image; nothing when none was picked. */
    open fun onAttachmentFileSelected(file: File, isImage: Boolean) {}

    fun hasPermission(permission: String): Boolean =
        androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED

    /** A permission was refused: offers the app's settings, where it can be granted. */
    fun showSettingsDialog(title: String, message: String, positiveText: String, negativeText: String) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(positiveText) { _, _ ->
                startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            }
            .setNegativeButton(negativeText, null).show()
    }
}
