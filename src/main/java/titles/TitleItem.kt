package titles

import android.content.Context
import welratec.trakzee.models.Header
import java.io.Serializable

/** A report column: the server's key of its field and the title shown over it. */
data class TitleItem(val key: String, val title: String) : Serializable {

    companion object {
        /**
         * The columns the server's headers name, in the headers' order: a header's index picks the
         * report's column at that place in [columns] (key to title); an index past them names none.
         */
        @JvmStatic
        fun fromHeaders(context: Context, headers: List<Header>, columns: List<Pair<String, Int>>): ArrayList<TitleItem> =
            headers.mapNotNullTo(ArrayList()) { header ->
                columns.getOrNull(header.index)?.let { TitleItem(it.first, context.getString(it.second)) }
            }
    }
}
