/*
 * Binds each alert card to the driver's name, the vehicle number and the total alerts. Only the
 * total goes through a string resource.
 */
package cards

import android.app.Activity
import app.binding.LayDriverAlertCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.DormeRaSummaryModel

/** The drivers' alerts as cards. */
class DriverAlertCardAdapter(private val activity: Activity) :
    BaseListAdapter<DormeRaSummaryModel, LayDriverAlertCardBinding>(LayDriverAlertCardBinding::inflate) {

    override fun bindItem(binding: LayDriverAlertCardBinding, item: DormeRaSummaryModel, position: Int) {
        binding.tvDriverName.text = item.driverName
        binding.tvVehicleNo.text = item.vehicleNo
        // The total is a format argument of the resource, so the resource text decides where the
        // number appears.
        binding.tvTotalAlerts.text = activity.getString(R.string.total_alerts_value, item.totalAlerts)
    }
}
