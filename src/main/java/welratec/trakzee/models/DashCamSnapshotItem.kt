package welratec.trakzee.models

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

/** A clip the vehicle's dash camera recorded: when the server got it and its address; its thumbnail once loaded. */
data class DashCamSnapshotItem(
    @SerializedName("inserted_time") val insertedTime: String = "",
    @SerializedName("snapshot_url") val snapShotUrl: String = "",
    @Transient var bitmap: Bitmap? = null,
)
