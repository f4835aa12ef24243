package utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.reflect.Type

/** Request bodies built as JSON. */
object JsonHelper {
    private val gson = Gson()

    /** An object of the pairs; a JSON element stays one, other values become their JSON. */
    fun jsonObjectOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (name, value) -> add(name, gson.toJsonTree(value)) }
    }

    /** The list with the item added, as a JSON array of the list's type. */
    fun <T> toJsonArray(list: ArrayList<T>, type: Type, item: T): JsonArray {
        list.add(item)
        return gson.toJsonTree(list, type).asJsonArray
    }
}
