package app.list

import app.base.BaseViewModel
import io.reactivex.disposables.CompositeDisposable

/** The live tracking's state; its tasks are the server calls it keeps running. */
open class TrackingViewModel : BaseViewModel() {

    protected val tasks = CompositeDisposable()

    fun getActiveTaskCount(): Int = tasks.size()

    fun cancelActiveTasks() = tasks.clear()

    override fun onCleared() = tasks.clear()
}
