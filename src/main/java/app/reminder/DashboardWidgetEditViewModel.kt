package app.reminder

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.google.gson.JsonElement
import network.Resource
import welratec.trakzee.models.WidgetArrangementItem
import welratec.trakzee.models.WidgetBean

/**
 * The user's dashboard widgets: the list to choose and arrange them (loaded at once), its save,
 * and the data of the widgets the dashboard shows.
 */
class DashboardWidgetEditViewModel : BaseViewModel() {

    val widgetList = MutableLiveData<ArrayList<WidgetArrangementItem>>()
    val saveWidgetResult = MutableLiveData<Resource<String>>()
    val widgetData = MutableLiveData<Resource<ArrayList<WidgetBean>>>()
    var isWidgetChanged = false
    var isArrangementChanged = false

    init {
        loadWidgets()
    }

    fun loadWidgets() = request(api.getDashboardWidgets(sessionManager.userId), { widgetData.value = it }) {
        widgetList.value = it.data ?: ArrayList()
    }

    /** Keeps the choice and order of [widgets] (the JSON of the widget list) for the user. */
    fun saveWidgets(userId: String, widgets: JsonElement) =
        request(api.saveDashboardWidgets(userId, widgets.toString()), { saveWidgetResult.value = it }) {
            saveWidgetResult.value = Resource.Success(it.message)
        }

    fun loadWidgetData(widgetIds: List<Int>) = request(api.getWidgetData(sessionManager.userId, widgetIds.joinToString(",")),
        { widgetData.value = it }) { widgetData.value = Resource.Success(it.data ?: ArrayList()) }
}
