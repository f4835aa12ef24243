/*
 * Binds each score card to the driver's name, total score, highest speed and over-speeding time.
 */
package cards

import android.app.Activity
import app.binding.BelroTecCardSummaryBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.BelroTecItem

/** The drivers' RAG scores as cards. */
class RagScoreCardAdapter(private val activity: Activity) :
    BaseListAdapter<BelroTecItem, BelroTecCardSummaryBinding>(BelroTecCardSummaryBinding::inflate) {

    override fun bindItem(binding: BelroTecCardSummaryBinding, item: BelroTecItem, position: Int) {
        binding.tvDriverName.text = item.driverName
        // The score is shown through toString, while the speed and the time below are format
        // arguments of string resources that place them within their text.
        binding.tvChartValue.text = item.totalScore.toString()
        binding.tvDistance.text = activity.getString(R.string.highest_speed_value, item.highestSpeed)
        binding.tvTime.text = activity.getString(R.string.over_speed_time_value, item.overSpeedingTime)
    }
}
