package welratec.trakzee.models

import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A report column as the server sends it: its place, and whether it is shown and printed. */
@Entity(tableName = "tbl_report_header", primaryKeys = ["reportId", "index"])
data class Header @JvmOverloads constructor(
        @SerializedName("index")
        var index: Int = 0,

        @SerializedName("showable")
        var showable: Boolean = true,

        @SerializedName("printable")
        var printable: Boolean = true,

        /** The report the column belongs to, when kept on the device. */
        var reportId: Int = 0,
        ) : Serializable
