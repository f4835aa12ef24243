package errors

import android.app.Activity
import android.widget.Toast
import com.marutigpsindia.marutigpstrack.R
import network.Resource

/** Tells the user why a server call failed. */
object ErrorHandler {
    @JvmStatic
    fun handle(failure: Resource.Failure, activity: Activity) {
        val message = failure.errorMessage.ifEmpty { activity.getString(R.string.oops_something_wrong) }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
