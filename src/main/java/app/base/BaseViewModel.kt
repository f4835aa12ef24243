package app.base

import androidx.lifecycle.ViewModel
import api.MyRetrofit
import app.api.ApiResponse
import app.api.MobileService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import network.Resource
import utils.SessionManager
import welratec.trakzee.extra.VTSApplication

/** What the app's view models share: the session. */
open class BaseViewModel : ViewModel() {

    val sessionManager: SessionManager get() = SessionManager.getInstance(VTSApplication.instance)

    /** The API of the server the session points at. */
    protected val api: MobileService
        get() = MyRetrofit.mobileService(sessionManager)

    private val calls = CompositeDisposable()

    /** Later calls are made for this project. */
    fun selectProject(projectId: Int) {
        sessionManager.projectId = projectId.toString()
    }

    /**
     * Calls the server; a successful answer goes to [onSuccess], a refusal (with the server's
     * message) or a failed call to [onFailure], on the main thread.
     */
    protected fun <T> request(call: Observable<ApiResponse<T>>, onFailure: (Resource.Failure) -> Unit,
                              onSuccess: (ApiResponse<T>) -> Unit) {
        calls.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.isSuccess) onSuccess(it) else onFailure(Resource.Failure(IllegalStateException(it.message), it.message))
        }, { onFailure(Resource.Failure(it as? Exception ?: Exception(it), "")) }))
    }

    override fun onCleared() = calls.clear()

    /** A request's fields: the user's and the project's, then [params] (null ones left out). */
    protected fun buildParams(vararg params: Pair<String, Any?>): HashMap<String, String> {
        val fields = hashMapOf("user_id" to sessionManager.userId, "project_id" to sessionManager.projectId)
        params.forEach { (name, value) -> if (value != null) fields[name] = value.toString() }
        return fields
    }
}
