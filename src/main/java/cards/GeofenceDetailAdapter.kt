/*
 * Binds each visit card to the geofence number, arrival, departure, duration and distance.
 */
package cards

import android.app.Activity
import app.binding.LayGeofenceDetailCardBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.GeofenceReportDetailItem

/** The visits of a geofence as cards. */
class GeofenceDetailAdapter(private val activity: Activity) :
    BaseListAdapter<GeofenceReportDetailItem, LayGeofenceDetailCardBinding>(LayGeofenceDetailCardBinding::inflate) {

    override fun bindItem(binding: LayGeofenceDetailCardBinding, item: GeofenceReportDetailItem, position: Int) {
        binding.tvGeofenceNo.text = item.geofenceNo
        // Time and place share one view on two lines, with the arrival time above the arrival
        // location. Departure below is built the same way.
        binding.tvArrival.text = item.arrivalTime + "\n" + item.arrivalLocation
        binding.tvDeparture.text = item.departureTime + "\n" + item.departLocation
        binding.tvDuration.text = item.duration
        // The value and its unit are joined by a space, so 12.5 and km give "12.5 km".
        binding.tvDistance.text = item.travelDistance + " " + item.distanceUnit
    }
}
