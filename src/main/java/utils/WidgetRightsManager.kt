package utils

import android.content.Context
import com.google.gson.Gson
import welratec.trakzee.models.WidgetRightsItem

/** Keeps the widget rights of the logged-in user in the session. */
object WidgetRightsManager {
    fun save(context: Context, rights: WidgetRightsItem) {
        SessionManager.getInstance(context).saveWidgetRights(Gson().toJson(rights))
    }
}
