/*
 * Binds each day card to its date and to its distance, running and maximum speed, each labelled
 * from a string resource.
 */
package cards

import android.app.Activity
import app.binding.LayTravelDetailCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TravelDetailItem

/** A vehicle's travel by day as cards. */
class TravelDetailLayoutHelper(private val activity: Activity) :
    BaseListAdapter<TravelDetailItem, LayTravelDetailCardBinding>(LayTravelDetailCardBinding::inflate) {

    override fun bindItem(binding: LayTravelDetailCardBinding, item: TravelDetailItem, position: Int) {
        binding.tvDate.text = item.date
        // Each label is joined to its raw value with ": ", so a label L with distance 40 shows as
        // "L: 40". No unit is added.
        binding.tvDistance.text = activity.getString(R.string.distance) + ": " + item.distance
        binding.tvRunning.text = activity.getString(R.string.running) + ": " + item.running
        binding.tvSpeed.text = activity.getString(R.string.max_speed) + ": " + item.maxSpeed
    }
}
