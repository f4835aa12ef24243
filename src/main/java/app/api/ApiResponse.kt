package app.api

import com.google.gson.annotations.SerializedName

/** The server's answer to a call: its status, a message to show and the data. */
data class ApiResponse<T>(
        @SerializedName("status")
        val status: String? = null,

        @SerializedName("message")
        val message: String = "",

        @SerializedName("data")
        val data: T? = null,
) {
    val isSuccess: Boolean get() = status == "SUCCESS"
}
