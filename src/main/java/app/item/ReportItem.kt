package app.item

import com.google.gson.Gson
import java.io.Serializable

/**
 * A row of a report. A column's key is the server's name of a field, so the row's value for a
 * column is that field, read the way the server wrote it.
 */
abstract class ReportItem : Serializable {

    /** The text of the field the server names [key], or "" where the row has none. */
    open fun getValue(key: String): String {
        val value = GSON.toJsonTree(this).asJsonObject.get(key)
        return when {
            value == null || value.isJsonNull -> ""
            value.isJsonPrimitive -> value.asString
            else -> value.toString()
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
