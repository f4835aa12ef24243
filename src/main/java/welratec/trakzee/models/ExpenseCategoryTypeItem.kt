package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** An expense category (variable 4470, fixed 4471) and its expense types. */
data class ExpenseCategoryTypeItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("sub_type") val subType: ArrayList<DefaultItem> = ArrayList(),
)
