package welratec.trakzee.roomdatabase.language

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/** A language the app can be used in: its code (en, de, ...), name and the server's id and key. */
@Entity(tableName = "tbl_language")
data class LanguageItem(
        @PrimaryKey
        @SerializedName("code")
        var code: String = "",

        @SerializedName("name")
        var name: String = "",

        @SerializedName("language_id")
        var languageId: Int = 0,

        @SerializedName("language_key")
        var languageKey: String = "",
)
