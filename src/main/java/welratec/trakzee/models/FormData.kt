package welratec.trakzee.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A form the server hands the user: its title, its fields and the server method that takes it. */
data class FormData(
        @SerializedName("main_header")
        var mainHeader: String = "",

        @SerializedName("method_name")
        var methodName: String = "",

        @SerializedName("items")
        var tableFormItems: ArrayList<TableFormItem> = ArrayList(),
) : Serializable
