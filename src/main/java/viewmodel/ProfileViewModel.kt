package viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel

/** Tells the main screen that the user changed the language, so it shows itself again. */
class ProfileViewModel : BaseViewModel() {

    val languageChanged = MutableLiveData<Boolean>()

    fun onLanguageChanged() {
        languageChanged.value = true
    }
}
