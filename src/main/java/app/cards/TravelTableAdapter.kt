/*
 * Fills a travel summary card from one TravelAndStopSummaryItem: the vehicle as it comes, then
 * distance, running, idle and top speed.
 */
package app.cards

import android.app.Activity
import app.binding.LayTravelSummaryCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TravelAndStopSummaryItem

/** The vehicles' travel as cards. */
class TravelTableAdapter(private val activity: Activity) :
    BaseListAdapter<TravelAndStopSummaryItem, LayTravelSummaryCardBinding>(LayTravelSummaryCardBinding::inflate) {

    override fun bindItem(binding: LayTravelSummaryCardBinding, item: TravelAndStopSummaryItem, position: Int) {
        binding.tvVehicle.text = item.vehicleNumber
        // Each figure reads as its label from the string resources, a colon, a space and the raw
        // value, with no unit added.
        binding.tvDistance.text = activity.getString(R.string.distance) + ": " + item.distance
        binding.tvRunning.text = activity.getString(R.string.running) + ": " + item.running
        binding.tvIdle.text = activity.getString(R.string.idle) + ": " + item.idle
        binding.tvSpeed.text = activity.getString(R.string.max_speed) + ": " + item.maxSpeed
    }
}
