package app.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A label of a screen, as the server names it for this user, kept on the device. */
@Entity(tableName = "tbl_screen_label")
data class ScreenLabel(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var screenId: Int = 0,
    var labelId: String = "",
    var label: String = "",
)
