package network

import app.api.ApiResponse

/** The answer as an outcome: its data when the server says success and sends some, else its message. */
fun <T> ApiResponse<T>.toResource(): Resource<T> {
    val body = data
    return if (isSuccess && body != null) Resource.Success(body) else Resource.Failure(IllegalStateException(message), message)
}
