/*
 * Fills an idle summary card from one TalmeRelItem: the vehicle as it comes, then the idle count
 * and duration behind their labels.
 */
package app.cards

import android.app.Activity
import app.binding.LayIdleSummaryCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.TalmeRelItem

/** The vehicles' idling as cards. */
class IdleTableAdapter(private val activity: Activity) :
    BaseListAdapter<TalmeRelItem, LayIdleSummaryCardBinding>(LayIdleSummaryCardBinding::inflate) {

    override fun bindItem(binding: LayIdleSummaryCardBinding, item: TalmeRelItem, position: Int) {
        binding.tvVehicle.text = item.vehicleNo
        // Each label comes from the string resources, followed by a colon, a space and the raw
        // value.
        binding.tvIdleCount.text = activity.getString(R.string.idle_count) + ": " + item.idleCount
        binding.tvDuration.text = activity.getString(R.string.duration) + ": " + item.idleDuration
    }
}
