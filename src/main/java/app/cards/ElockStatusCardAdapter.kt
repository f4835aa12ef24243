/*
 * Shows e-lock status cards in a list; clicking a card expands it to show a map and collapses the
 * rest. A click on a card's map view stores its position in expandedPosition, clears isExpand on
 * every other item, toggles the clicked one, then rebinds the whole list. bindItem lays each card
 * out collapsed or expanded from the item's isExpand flag. When the holder at expandedPosition is
 * attached to the window, onViewAttachedToWindow places a CardMapFragment in it. The activity's
 * fragment back stack is shared state: it is emptied before each new map and when a card
 * collapses.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.binding.LayElockStatusCardItemBinding
import app.common.ConstraintSetBuilder as ConstraintSet
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import app.map.CardMapFragment
import util.DimenUtils
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.ElockStatusItem

class ElockStatusCardAdapter(private val mContext: FragmentActivity) :
    BaseListAdapter<ElockStatusItem, LayElockStatusCardItemBinding>(ElockBindingInflater.instance) {
    /**
     * Position whose card should host the map, or -1 for none; written on click and read when a
     * holder is attached.
     */
    private var expandedPosition = -1

    private fun onCardClick(view: View) {
        // The position is the tag bindItem put on viewMap, so it is the position at the last bind.
        val position: Int = view.tag as Int
        expandedPosition = position
        for ((index, item) in items.withIndex()) {
            if (position != index) {
                item.isExpand = false
            }
        }
        // A click on a collapsed card expands it; a second click on the same card collapses it and
        // pops its map, with expandedPosition reset to -1.
        if (!getItem(position).isExpand) {
            getItem(position).isExpand = true
        } else {
            clearFragmentBackStack()
            expandedPosition = -1
            getItem(position).isExpand = false
        }
        // Rebinds every row, so cards collapsed in the loop above also lose their expanded layout.
        notifyDataSetChanged()
    }

    /**
     * Empties the activity's back stack: popping the bottom entry inclusively removes every entry
     * above it too, so three entries leave none. The pop is asynchronous.
     */
    private fun clearFragmentBackStack() {
        val manager: FragmentManager = mContext.supportFragmentManager
        val backStackCount: Int = manager.backStackEntryCount
        // Guards against asking for entry 0 when the stack is empty.
        if (backStackCount > 0) {
            val backFragment: FragmentManager.BackStackEntry = manager.getBackStackEntryAt(0)
            manager.popBackStack(backFragment.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<LayElockStatusCardItemBinding>) {
        super.onViewAttachedToWindow(holder)
        // the expanded card hosts the map fragment in a fresh container
        if (expandedPosition == holder.layoutPosition) {
            // Removes any container left from an earlier bind of this recycled view, so child 0
            // below is the new one.
            holder.binding.mapContainer.removeAllViews()

            val container = FrameLayout(mContext)
            // A generated id, unique in the window.
            container.id = View.generateViewId()
            holder.binding.mapContainer.addView(container, 0)

            // Pops the previously shown map fragment's entry before this one is added.
            clearFragmentBackStack()
            val fragment = CardMapFragment<ElockStatusItem>()
            val bundle = Bundle()
            // The item is passed as a Serializable under the key "Item", so the item type must be
            // serializable.
            bundle.putSerializable("Item", getItem(holder.layoutPosition))
            fragment.arguments = bundle
            val fm = mContext.supportFragmentManager
            val transaction: FragmentTransaction = fm.beginTransaction()
            // Recording the add lets clearFragmentBackStack remove this fragment later.
            transaction.addToBackStack(null)
            // Targets the id of child 0, the container just added; commit schedules the change
            // rather than running it at once.
            transaction.add(
                holder.binding.mapContainer.getChildAt(0).id,
                fragment,
                "CardMapFragment"
            ).commit()
        }
    }

    /**
     * Fills the card's text and icons from the item, sets the collapsed or expanded layout, and
     * wires the click that toggles it.
     */
    override fun bindItem(binding: LayElockStatusCardItemBinding, item: ElockStatusItem, position: Int) {

        // Lock status 0 shows the locked icon and 1 the unlocked one; any other value leaves the
        // image unchanged.
        when(item.lockStatus){
            0->binding.ivLockStatus.setImageResource(R.drawable.ic_elock_detail_lock)
            1->binding.ivLockStatus.setImageResource(R.drawable.ic_unlock_status)
        }
        // Only "full" and "empty" set a tint; any other battery text leaves the current filter in
        // place.
        when(item.batteryStatus){
            "full"->binding.ivBattery.setColorFilter( ContextCompat.getColor(mContext, R.color.running))
            "empty"->binding.ivBattery.setColorFilter( ContextCompat.getColor(mContext, R.color.report_stoppage_count))

        }
        binding.tvVehicleName.text = item.vehicleName
        binding.tvDateTime.text =  item.date + " " + item.time
        binding.tvLocation.text = item.location
        // A percentage of "80" reads "80 %".
        binding.tvBatteryPercentage.text = item.batteryStatusPercentage + " %"

        // each connection uses the set's margin when one is configured
        val constraintSet = ConstraintSet()
        // Collapsed: the map container is hidden and viewMap sits below tvLocation.
        if (!item.isExpand) {
            binding.viewMap.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.GONE
            binding.viewMap.setBackgroundResource(R.drawable.ic_map_bg)
            constraintSet.clone(binding.constraintCard)
            // Assigned right after clone, so both connections below take the margin path with 10
            // dp in pixels.
            constraintSet.margin = DimenUtils.dpToPx(10).toInt()

            // Links viewMap's top and tvLocation's bottom in both directions.
            constraintSet.margin?.let {
                constraintSet.connect(binding.viewMap.id, TOP, binding.tvLocation.id, BOTTOM, it.toInt())
            } ?: constraintSet.connect(binding.viewMap.id, TOP, binding.tvLocation.id, BOTTOM)
            constraintSet.margin?.let {
                constraintSet.connect(binding.tvLocation.id, BOTTOM, binding.viewMap.id, TOP, it.toInt())
            } ?: constraintSet.connect(binding.tvLocation.id, BOTTOM, binding.viewMap.id, TOP)
        } else {
            // Expanded: the container is shown and viewMap keeps showing, with another background,
            // anchored to the container's bottom edge.
            binding.viewMap.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.VISIBLE
            binding.mapContainer.requestLayout()
            binding.viewMap.setBackgroundResource(R.drawable.ic_map_transprent)
            constraintSet.clone(binding.constraintCard)
            // Margin is not assigned in this branch, so these calls use the builder's starting
            // margin, or the four-argument connect if it starts null.
            constraintSet.margin?.let {
                constraintSet.connect(binding.tvLocation.id, BOTTOM, binding.mapContainer.id, TOP, it.toInt())
            } ?: constraintSet.connect(binding.tvLocation.id, BOTTOM, binding.mapContainer.id, TOP)
            constraintSet.margin?.let {
                constraintSet.connect(binding.viewMap.id, BOTTOM, binding.mapContainer.id, BOTTOM, it.toInt())
            } ?: constraintSet.connect(binding.viewMap.id, BOTTOM, binding.mapContainer.id, BOTTOM)
            // Drops viewMap's top link, which the collapsed layout tied to tvLocation.
            constraintSet.clear(binding.viewMap.id,ConstraintSide.TOP)
        }

        // Writes the edited constraints back onto the card layout.
        constraintSet.applyTo(binding.constraintCard)
        // onCardClick reads this tag to find the clicked position.
        binding.viewMap.tag = position
        binding.viewMap.setOnClickListener { onCardClick(it) }
    }


}
