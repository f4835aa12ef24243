package app.list

import app.base.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import welratec.trakzee.models.TooltipBean

/** The live tracking's state; its tasks are the server calls it keeps running. */
open class TrackingViewModel : BaseViewModel() {

    protected val tasks = CompositeDisposable()

    fun getActiveTaskCount(): Int = tasks.size()

    fun cancelActiveTasks() = tasks.clear()

    override fun onCleared() = tasks.clear()

    /** The vehicle followed over the app's other screens, and the fixes gathered for it. */
    private var followedTooltip: TooltipBean? = null
    private var followedList = ArrayList<TooltipBean>()

    /** The followed vehicle's id, 0 while none is followed. */
    fun getTrackingVehicleId(): Int = followedTooltip?.vehicleInfo?.vehicleId ?: 0

    val vehicleName: String? get() = followedTooltip?.vehicleInfo?.vehicleName

    /** Follows the vehicle of the tooltip, with the fixes gathered so far. */
    fun setTooltipData(tooltip: TooltipBean?, list: ArrayList<TooltipBean>) {
        followedTooltip = tooltip
        followedList = ArrayList(list)
    }

    /** Stops following the vehicle followed so far and follows the given one instead. */
    fun unfollowVehicle(tooltip: TooltipBean?, list: ArrayList<TooltipBean>) = setTooltipData(tooltip, list)

    fun getTooltipList(): ArrayList<TooltipBean> = followedList

    fun getSelectedTooltip(): TooltipBean? = followedTooltip
}
