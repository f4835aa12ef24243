package network

import android.app.Activity
import android.widget.Toast
import app.api.LoadingIndicator
import com.marutigpsindia.marutigpstrack.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Receives a server answer for a screen; the answer hides the loading, and a failed call says so. */
abstract class ApiCallback<T : Any>(private val activity: Activity) : Observer<T> {

    abstract fun onSuccess(response: T)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        LoadingIndicator.hide()
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        LoadingIndicator.hide()
        if (!activity.isFinishing) {
            Toast.makeText(activity, R.string.oops_something_wrong_server, Toast.LENGTH_LONG).show()
        }
    }

    override fun onComplete() {}
}
