/*
 * Shows the same fill and drain detail as FuelFillDrainDetailActivity, but through a card adapter,
 * and it resets to the first page before every refresh.
 */
package welratec.trakzee.reports.fuelfilldrain

import android.app.Activity
import app.binding.LayFuelFillDrainDetailCardBinding
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.FuelFillDrainDetailItem

/** The fuel fills and drains of a summary row as cards: the detail the summary opens in card mode. */
class FuelDetailCardActivity : FuelFillDrainDetailActivity() {

    override fun createCardAdapter() = FillDrainCardAdapter(this)

    override fun refreshData() {
        // Setting page 1 first means each refresh starts from the first page before the parent
        // clears the views and requests data.
        setPageAndRefresh(1)
        super.refreshData()
    }

    class FillDrainCardAdapter(private val activity: Activity) :
        BaseListAdapter<FuelFillDrainDetailItem, LayFuelFillDrainDetailCardBinding>(LayFuelFillDrainDetailCardBinding::inflate) {

        override fun bindItem(binding: LayFuelFillDrainDetailCardBinding, item: FuelFillDrainDetailItem, position: Int) {
            // For number "3" and type "Fill" the heading reads "3. Fill".
            binding.tvType.text = item.no + ". " + item.type
            binding.tvDateTime.text = item.dateTime
            // The volume is followed by a space and the litre label.
            binding.tvVolume.text = item.volume + " " + activity.getString(R.string.ltr)
            binding.tvLocation.text = item.location
        }
    }
}
