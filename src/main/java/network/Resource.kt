package network

/** The outcome of a server call: its data, or the failure with the message to show. */
abstract class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()

    data class Failure(val exception: Exception, val errorMessage: String) : Resource<Nothing>() {
        /** A failure whose message is the exception's. */
        constructor(exception: Exception) : this(exception, exception.message.orEmpty())
    }

    /** The call is under way. */
    data class Loading(val message: String) : Resource<Nothing>()
}
