package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** How a report shows its rows (mode 0 a table, 1 cards), kept per report. */
@Entity(tableName = "tbl_view_mode")
data class ViewModeState(
    @PrimaryKey var reportId: Int = 0,
    var mode: Int = 0,
) {
    /** The key the state is kept under. */
    val id: Int get() = reportId
}
