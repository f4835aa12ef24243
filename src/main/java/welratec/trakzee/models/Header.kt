package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A report column as the server sends it. */
data class Header(
        @SerializedName("index")
        var index: Int = 0,

        ) : Serializable
