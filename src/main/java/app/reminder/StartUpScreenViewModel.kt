package app.reminder

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import network.Resource
import welratec.trakzee.extra.VTSApplication
import welratec.trakzee.roomdatabase.AppDatabase

/**
 * The settings the user changes on the server: project, map type, start-up screen and language.
 * Project and start-up screen answer in [result].
 */
class StartUpScreenViewModel : BaseViewModel() {

    val result = MutableLiveData<Resource<Boolean>?>()
    val mapTypeResult = MutableLiveData<Resource<Boolean>>()
    val languagesResult = MutableLiveData<Resource<Any>?>()
    val changeLanguageResult = MutableLiveData<Resource<Any>?>()

    fun selectApp(userId: Int, appId: Int) =
        request(api.selectApp(userId, appId), { result.value = it }) { result.value = Resource.Success(true) }

    fun changeMapType(mapTypeId: Int) = request(api.changeMapType(sessionManager.userId, mapTypeId),
        { mapTypeResult.value = it }) { mapTypeResult.value = Resource.Success(true) }

    fun saveStartUpScreen(screenId: Int, token: String) = request(api.saveStartUpScreen(sessionManager.userId, screenId, token),
        { result.value = it }) { result.value = Resource.Success(true) }

    /** The languages of the server; they are kept in the local database too. */
    fun fetchLanguages() = request(api.getLanguages().doOnNext { answer ->
        answer.data?.let { AppDatabase.getInstance(VTSApplication.instance).languageDao().insertAll(it) }
    }, { languagesResult.value = it }) { languagesResult.value = Resource.Success(it.data ?: ArrayList<Any>()) }

    fun changeLanguage(languageId: Int, languageKey: String) = request(api.changeLanguage(sessionManager.userId, languageId, languageKey),
        { changeLanguageResult.value = it }) { changeLanguageResult.value = Resource.Success(true) }
}
