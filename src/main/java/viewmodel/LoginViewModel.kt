package viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.LoginResponse
import app.base.BaseViewModel
import config.AppConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import network.MapBuilder
import network.Resource
import welratec.trakzee.models.WidgetRightsItem

/**
 * Logs a user in. The login result carries the answer and its status (SUCCESS, UPDATE, BLOCK); a
 * refused login is a failure with the server's message. After a successful login the widget
 * rights follow.
 */
class LoginViewModel : BaseViewModel() {

    val loginResult = MutableLiveData<Resource<Pair<LoginResponse, String>>>()
    val widgetRightsResult = MutableLiveData<Resource<WidgetRightsItem>>()
    var warningMessage: String? = null
        private set
    /** A form the server hands with the login, to be filled on the main screen. */
    var tableForm: welratec.trakzee.models.FormData? = null
        private set

    private val disposables = CompositeDisposable()

    /** With [keepLogin] the user stays logged in: the next start logs in with these credentials. */
    fun login(userName: String, password: String, keepLogin: Boolean, appConfig: AppConfig) {
        val session = sessionManager
        val params = MapBuilder.build("user_name" to userName, "password" to password, "unique_id" to session.uniqueId)
        disposables.add(api.login(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (val status = response.status) {
                    "SUCCESS" -> {
                        val user = response.data?.firstOrNull()
                        if (keepLogin && user != null) {
                            session.saveLogin(userName, password, user.userId, user.projectId, user.token)
                        }
                        user?.let { session.saveUser(it) }
                        warningMessage = response.warningMessage
                        tableForm = response.tableForm
                        loginResult.value = Resource.Success(response to status)
                        widgetRightsResult.value = response.widgetRights?.let { Resource.Success(it) }
                            ?: Resource.Failure(IllegalStateException("no widget rights"), "")
                    }
                    "UPDATE", "BLOCK" -> loginResult.value = Resource.Success(response to status)
                    else -> {
                        val message = response.message.orEmpty()
                        loginResult.value = Resource.Failure(IllegalStateException(message), message)
                    }
                }
            }, { error ->
                loginResult.value = Resource.Failure(error as? Exception ?: Exception(error), "")
            }))
    }

    override fun onCleared() = disposables.clear()
}
