/*
 * A vehicle's expiry row, which Gson fills from snake_case JSON keys, is a ReportItem whose
 * companion supplies the report's four columns in order. Each column key repeats one of the
 * serialized names (vehicle_no, category_name, expiry_date, expiry_days), so renaming a field's
 * JSON name means changing its key too.
 */
package expirymodels

import android.app.Activity
import app.item.ReportItem
import com.google.gson.annotations.SerializedName
import com.marutigpsindia.marutigpstrack.R
import titles.TitleItem

/** A vehicle whose subscription expires or has expired. */
data class ExpiredVehicleItem @JvmOverloads constructor(
        @SerializedName("expiry_days")
        var expiryDays: Int? = null,

        @SerializedName("vehicle_id") val vehicleId: Int = 0,
        @SerializedName("vehicle_no") val vehicleNo: String = "",
        @SerializedName("category_id") val categoryId: Int = 0,
        @SerializedName("category_name") val categoryName: String = "",
        @SerializedName("expiry_date") val expiryDate: String = "",
        @SerializedName("is_hidden") val isHidden: Boolean = false,
        @SerializedName("is_suspended") val isSuspended: Boolean = false,
        ) : ReportItem() {
    /**
     * The Activity is used only to read the localized column titles. The id, the category id and
     * the hidden and suspended flags get no column.
     */
    companion object {
        /** The report's columns; it has no server headers. */
        @JvmStatic
        fun getTitleItems(activity: Activity): ArrayList<TitleItem> = arrayListOf(
            TitleItem("vehicle_no", activity.getString(R.string.vehicle)),
            TitleItem("category_name", activity.getString(R.string.object_category)),
            TitleItem("expiry_date", activity.getString(R.string.expiry_date)),
            TitleItem("expiry_days", activity.getString(R.string.expired_days)),
        )
    }
}
