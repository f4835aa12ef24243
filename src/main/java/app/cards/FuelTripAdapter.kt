/*
 * Binds fuel trip cards in a list where a tap on a card's map preview expands that card's map and
 * collapses the rest. bindItem fills the text fields and the two seven-digit odometers, stores the
 * position as the preview's tag, and lays out the card as collapsed or expanded from the item's
 * isExpand flag. A tap on the preview goes to onExpandClick. That method clears isExpand on every
 * other item, toggles the tapped one, records it in expandedPosition and rebinds the whole list.
 * When a holder at expandedPosition is attached to the window, onViewAttachedToWindow places a
 * CardMapFragment for that item in the card's map container through the activity's fragment
 * manager, and popMapFragment removes it through the back stack.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.LayFuelTripSummaryCardDetailsItemBinding
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.FuelTripListItem
import util.DimenUtils
import androidx.constraintlayout.widget.ConstraintSet
import app.common.ConstraintSetBuilder
import app.map.CardMapFragment

/**
 * Needs an AppCompatActivity rather than a plain context, because the map is hosted through its
 * supportFragmentManager and the labels come from its string resources.
 */
class FuelTripAdapter(
    private val mContext: AppCompatActivity,
) : BaseListAdapter<FuelTripListItem.TripData, LayFuelTripSummaryCardDetailsItemBinding>(
    LayFuelTripSummaryCardDetailsItemBinding::inflate
) {

    /**
     * Handles a tap on a card's map preview; the view's tag is the adapter position stored in
     * bindItem. Tapping a collapsed card expands it and collapses every other card. Tapping the
     * expanded card collapses it, pops the map fragment and resets expandedPosition to -1, so taps
     * on card 2 and then card 2 again leave no card expanded. notifyDataSetChanged then rebinds
     * every card so each layout follows its new isExpand flag.
     */
    private fun onExpandClick(it: View?) {
        val position = it?.tag as Int
        // Recorded before the toggle; the collapse branch below sets it back to -1.
        expandedPosition = position
        items.apply {
            forEachIndexed { i, summaryData ->
                if (position != i) {
                    summaryData.isExpand = false
                }
            }
        }
        if (!getItem(position).isExpand) {
            getItem(position).isExpand = true
        } else {
            popMapFragment()
            expandedPosition = -1
            getItem(position).isExpand = false
        }
        notifyDataSetChanged()
    }

    /**
     * Writes a reading into the seven end-odometer digit views, with digit view 1 taking the units
     * digit. For 1234 the list becomes 4, 3, 2, 1, so digits 1 to 4 show 4, 3, 2, 1 and digits 5
     * to 7 show 0. A reading with more than seven digits shows only its lowest seven.
     */
    private fun bindEndOdometer(
        it: Long,
        binding: LayFuelTripSummaryCardDetailsItemBinding
    ) {
        var l = it
        var number: Long?
        // Digits of the reading, least significant first
        var kmArray = kotlin.collections.ArrayList<String>()
        // A reading of zero or below leaves the list empty. Digit views past the reading's length
        // are written as "0".
        while (l > 0) {
            number = l % 10
            l /= 10
            kmArray.add(number.toString())
        }
        (0 until 7).map { kmArray.getOrElse(it) { "0" } }.forEachIndexed { i, s ->
            when (i) {
                0 -> {
                    binding.tvEndOdometerDigit1.text = s
                }

                1 -> {
                    binding.tvEndOdometerDigit2.text = s
                }

                2 -> {
                    binding.tvEndOdometerDigit3.text = s
                }

                3 -> {
                    binding.tvEndOdometerDigit4.text = s
                }

                4 -> {
                    binding.tvEndOdometerDigit5.text = s
                }

                5 -> {
                    binding.tvEndOdometerDigit6.text = s
                }

                6 -> {
                    binding.tvEndOdometerDigit7.text = s
                }
            }
        }

    }

    /**
     * Same digit layout as bindEndOdometer, written to the start-odometer views; for 56, digit 1
     * shows 6, digit 2 shows 5 and the rest show 0.
     */
    private fun bindStartOdometer(
        it: Long,
        binding: LayFuelTripSummaryCardDetailsItemBinding
    ) {
        var l = it
        var number: Long?
        // Digits of the reading, least significant first
        var kmArray = kotlin.collections.ArrayList<String>()
        // A reading of zero or below leaves the list empty. Digit views past the reading's length
        // are written as "0".
        while (l > 0) {
            number = l % 10
            l /= 10
            kmArray.add(number.toString())
        }
        (0 until 7).map { kmArray.getOrElse(it) { "0" } }.forEachIndexed { i, s ->
            when (i) {
                0 -> {
                    binding.tvStartOdometerDigit1.text = s
                }

                1 -> {
                    binding.tvStartOdometerDigit2.text = s
                }

                2 -> {
                    binding.tvStartOdometerDigit3.text = s
                }

                3 -> {
                    binding.tvStartOdometerDigit4.text = s
                }

                4 -> {
                    binding.tvStartOdometerDigit5.text = s
                }

                5 -> {
                    binding.tvStartOdometerDigit6.text = s
                }

                6 -> {
                    binding.tvStartOdometerDigit7.text = s
                }
            }
        }

    }

    /**
     * Pops the back stack up to and including its first entry, which empties it. The map fragment
     * added with addToBackStack goes, together with any other entry the activity holds. With an
     * empty back stack it does nothing.
     */
    private fun popMapFragment() {
        val fragmentManager = mContext.supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            val firstEntryId = fragmentManager.getBackStackEntryAt(0).id
            fragmentManager.popBackStack(
                firstEntryId,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    /**
     * Adapter position whose card should host the live map, or -1 when none is expanded; written
     * by onExpandClick and read when holders attach.
     */
    private var expandedPosition = -1

    /**
     * Builds the live map only when the attached holder sits at expandedPosition, so a new map is
     * created each time the expanded card's view is attached to the window.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<LayFuelTripSummaryCardDetailsItemBinding>) {
        super.onViewAttachedToWindow(holder)
        if (expandedPosition == holder.layoutPosition) {
            // Clearing first leaves one fresh frame as child 0, the target of the add below. Its
            // id is a newly generated view id, unique in the window.
            holder.binding.mapContainer.removeAllViews()
            // Create a FrameLayout
            val frameLayout = FrameLayout(mContext)

            // Set an id on the FrameLayout
            frameLayout.id = View.generateViewId()

            // Add the FrameLayout to the map container
            holder.binding.mapContainer.addView(frameLayout, 0)
            // Clears the back stack before the new transaction so the earlier map fragment is not
            // left behind.
            popMapFragment()
            val googleMapFragment: Fragment = CardMapFragment<FuelTripListItem.TripData>()
            val bundle = Bundle()
            // The item is passed whole under the key "Item", so its type must be Serializable for
            // putSerializable to accept it.
            bundle.putSerializable("Item", getItem(holder.layoutPosition))
            googleMapFragment.arguments = bundle
            val fragmentManager: FragmentManager = mContext.supportFragmentManager
            fragmentManager.beginTransaction().apply {
                // Putting the transaction on the back stack is what lets popMapFragment undo it
                // later.
                addToBackStack(null)
                add(
                    holder.binding.mapContainer.getChildAt(0).id,
                    googleMapFragment,
                    "CardMapFragment"
                )
            }
                .commit()
        }
    }

    /**
     * Fills every text view from the item, then lays out the card for its state. Because holders
     * are recycled, each branch starts from a clone of the card's current layout and rewrites the
     * constraints it relies on.
     */
    override fun bindItem(
        binding: LayFuelTripSummaryCardDetailsItemBinding,
        item: FuelTripListItem.TripData,
        i: Int
    ) {
        // Labels join a string resource and a value: trip 4 becomes the trip string followed by "
        // 4", and each duration gets the hrs string appended.
        binding.tvTripNo.text = mContext.getString(R.string.trip) + " ${item.tripNo}"
        binding.tvDriverName.text = item.driverName
        binding.tvStartDateTime.text = "${item.startDate} ${item.startTime}"
        binding.tvStartLocation.text = item.startLocation
        binding.tvTravelDistance.text = item.travelDistance.toString()
        binding.tvDistanceUnit.text = item.distanceUnit
        binding.tvTravelDuration.text = "${item.travelDuration} ${mContext.getString(R.string.hrs)}"
        binding.tvIdleTime.text = "${item.idleTime} ${mContext.getString(R.string.hrs)}"
        binding.tvStopTime.text = "${item.stopTime} ${mContext.getString(R.string.hrs)}"
        binding.tvAlerts.text = "${item.alerts} ${mContext.getString(R.string.alert_s)}"
        binding.tvEndDateTime.text = "${item.endDate} ${item.endTime}"
        binding.tvEndLocation.text = item.endLocation
        binding.tvFuelUsage.text = "${item.fuelUsage} ${item.fuelUnit}"
        binding.tvFuelCost.text = "${item.fuelCost} ${item.currencyUnit}"
        bindStartOdometer(item.startOdometer.toLong(), binding)
        bindEndOdometer(item.endOdometer.toLong(), binding)
        // Collapsed: the map container is hidden and the preview sits 10 dp below viewMapAnchor,
        // with the anchor's bottom also tied back to the preview's top.
        if (!item.isExpand) {
            binding.mapPreview.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.GONE
            binding.mapPreview.setBackgroundResource(R.drawable.ic_map_bg)
            val c = ConstraintSetBuilder()
            c.clone(binding.constraintCard)
            c.setMargin(DimenUtils.dpToPx(10).toInt())
            // Connect with the spacing margin when one is set, otherwise without a margin
            c.apply {
                c.connect(
                    binding.mapPreview.id,
                    ConstraintSet.TOP,
                    binding.viewMapAnchor.id,
                    ConstraintSet.BOTTOM,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.mapPreview.id, ConstraintSet.TOP, binding.viewMapAnchor.id, ConstraintSet.BOTTOM)

            c.apply {
                c.connect(
                    binding.viewMapAnchor.id,
                    ConstraintSet.BOTTOM,
                    binding.mapPreview.id,
                    ConstraintSet.TOP,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.viewMapAnchor.id, ConstraintSet.BOTTOM, binding.mapPreview.id, ConstraintSet.TOP)
            c.applyTo(binding.constraintCard)
        } else {
            // Expanded: the container is shown below viewMapAnchor, and the preview, now with a
            // transparent background, is aligned to the container's bottom.
            binding.mapPreview.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.VISIBLE
            binding.mapContainer.requestLayout()
            binding.mapPreview.setBackgroundResource(R.drawable.ic_map_transprent)
            // This builder gets no setMargin call, so which of the two connects runs below depends
            // on its starting margin.
            val c = ConstraintSetBuilder()
            c.clone(binding.constraintCard)
            c.apply {
                c.connect(
                    binding.viewMapAnchor.id,
                    ConstraintSet.BOTTOM,
                    binding.mapContainer.id,
                    ConstraintSet.TOP,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.viewMapAnchor.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.TOP)

            c.apply {
                c.connect(
                    binding.mapPreview.id,
                    ConstraintSet.BOTTOM,
                    binding.mapContainer.id,
                    ConstraintSet.BOTTOM,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.mapPreview.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.BOTTOM)
            // The preview's top link to the anchor, set while collapsed, is cleared so only its
            // bottom link to the container positions it.
            c.clear(binding.mapPreview.id, ConstraintSide.TOP)
            c.applyTo(binding.constraintCard)
        }
        // onExpandClick reads this position back on a tap; it is refreshed on each bind, so a
        // recycled view carries its current position.
        binding.mapPreview.tag = i
        binding.mapPreview.setOnClickListener {
            onExpandClick(it)
        }
    }


}
