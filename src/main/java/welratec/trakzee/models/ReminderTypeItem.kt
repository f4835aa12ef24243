/*
 * Holds one reminder type read from JSON: its id, its name and its type.
 */
package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

data class ReminderTypeItem(@SerializedName("id") val id: Int = 0, @SerializedName("name") val name: String = "", @SerializedName("type") val type: String = "")
