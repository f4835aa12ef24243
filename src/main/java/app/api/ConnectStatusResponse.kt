package app.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** The server's configuration answer; with no status the server could not be reached. */
data class ConnectStatusResponse(
        @SerializedName("status")
        val status: String? = null,

        @SerializedName("message")
        val message: String = "",

        @SerializedName("data")
        val data: ArrayList<JsonObject>? = null,
) {
    fun isSuccess(): Boolean = status == "SUCCESS"

    /** No answer at all: another server may answer. */
    fun shouldTryNextUrl(): Boolean = status == null

    companion object {
        fun empty() = ConnectStatusResponse()
    }
}
