/*
 * Holds one optional sorting key, which Gson reads from sorting_key.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ValueNameData(
        @SerializedName("sorting_key")
        var sortingKey: Int? = null,

        ) : Serializable
