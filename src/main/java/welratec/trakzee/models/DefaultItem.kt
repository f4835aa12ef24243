package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A choice of a list (id and name); an expense type also names whether it has sub-types, and which. */
data class DefaultItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("show_sub_type") val showSubType: Boolean = false,
    @SerializedName("sub_type") val subType: ArrayList<DefaultItem>? = null,
) {
    /** Chosen in a filter list. */
    var isCheck: Boolean = false

    /** The group a choice is listed under (a reminder type's: 1 Service, 2 Renewal, 3 Others). */
    var typeId: Int = 0
    var typeName: String = ""
}
