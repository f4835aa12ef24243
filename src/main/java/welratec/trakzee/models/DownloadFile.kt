package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A file as the server hands it: its name and its content (text). */
data class DownloadFile(
    @SerializedName("file_name") val fileName: String = "",
    @SerializedName("content") val content: String = "",
)
