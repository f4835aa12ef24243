/*
 * Binds one visit card per item: the title joins a string resource, the poi number and the driver,
 * and the other fields show duration, location and start and end dates. Each bind lays out the
 * card from the item's isExpand flag, which shows or hides the map container and switches the
 * arrow icon. onExpandClick collapses every other item, toggles the clicked one, stores it in
 * selectedPosition and refreshes the list. onViewAttachedToWindow then adds a CardMapFragment for
 * that position through the activity's fragment manager, after clearBackStack has popped any
 * earlier map.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.common.ConstraintSetBuilder
import app.list.BaseListAdapter
import app.map.CardMapFragment
import util.DimenUtils
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayAddressDetailCardBinding
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.POIDetailItem

class PoiDetailAdapter(mContext: AppCompatActivity) :
    BaseListAdapter<POIDetailItem, LayAddressDetailCardBinding>(LayAddressDetailCardBinding::inflate) {

    /**
     * Needed as an activity for supportFragmentManager, which hosts the card maps.
     */
    private val context: AppCompatActivity = mContext

    override fun bindItem(
        binding: LayAddressDetailCardBinding,
        item: POIDetailItem,
        position: Int
    ) {
        val constraintSet = ConstraintSetBuilder()

        // For example, poiNo 7 and driver "A" give the resource text, a space, then "7-A".
        val poiNm=context.getString(R.string.master_visit)+" "+item.poiNo+"-"+item.driver
        binding.tvPoiName.text = poiNm
        binding.tvDuration.text = item.duration
        binding.tvLocation.text = item.location
        binding.tvStartDate.text = item.startDate
        binding.tvEndDate.text = item.endDate

        // Constraints are rebuilt on every bind, so a recycled view takes the current item's
        // expanded or collapsed layout.
        if (!item.isExpand) {
            binding.ivExpand.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.GONE
            binding.ivExpand.setImageResource(R.drawable.ic_down_arrow)
            binding.ivExpand.setBackgroundResource(R.drawable.ic_map_bg)


            // The clone keeps the card's other constraints; only the links set below change.
            constraintSet.clone(binding.constraintCard)

            // The 10 dp gap is converted to pixels, the unit ConstraintSet margins use.
            constraintSet.margin = DimenUtils.dpToPx(10).toInt()

            // Connect with the configured margin when one is set, otherwise without a margin
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivExpand.id, ConstraintSet.TOP,
                    binding.tvStartDate.id, ConstraintSet.BOTTOM, it
                )
            } ?: constraintSet.connect(
                binding.ivExpand.id, ConstraintSet.TOP,
                binding.tvStartDate.id, ConstraintSet.BOTTOM
            )
            // The reverse link from the start date's bottom to the icon's top ties the two views
            // in both directions.
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.tvStartDate.id, ConstraintSet.BOTTOM,
                    binding.ivExpand.id, ConstraintSet.TOP, it
                )
            } ?: constraintSet.connect(
                binding.tvStartDate.id, ConstraintSet.BOTTOM,
                binding.ivExpand.id, ConstraintSet.TOP
            )

        } else {
            // Expanded: the map becomes visible, the arrow flips to up and the icon is moved onto
            // the map's bottom edge.
            binding.ivExpand.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.VISIBLE
            binding.mapContainer.requestLayout()
            binding.ivExpand.setImageResource(R.drawable.ic_up_arrow)
            binding.ivExpand.setBackgroundResource(R.drawable.ic_map_transprent)

            constraintSet.clone(binding.constraintCard)

            // No margin is set on this builder, so the overload used depends on the builder's
            // default margin.
            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.tvStartDate.id, ConstraintSet.BOTTOM,
                    binding.mapContainer.id, ConstraintSet.TOP, it
                )
            }
                ?: constraintSet.connect(binding.tvStartDate.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.TOP)

            constraintSet.margin?.let {
                constraintSet.connect(
                    binding.ivExpand.id, ConstraintSet.BOTTOM,
                    binding.mapContainer.id, ConstraintSet.BOTTOM, it
                )
            }
                ?: constraintSet.connect(binding.ivExpand.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.BOTTOM)
            // Removes the top link from the collapsed layout, so only the bottom alignment with
            // the map positions the icon.
            constraintSet.clear(binding.ivExpand.id, ConstraintSide.TOP)
        }
        constraintSet.applyTo(binding.constraintCard)

        // Rewritten on each bind so the click handler sees the view's current position.
        binding.ivExpand.tag = position
        binding.ivExpand.setOnClickListener { onExpandClick(it) }
    }

    /**
     * Example: clicking collapsed item 1 sets every other item to false and expands 1 with
     * selectedPosition 1; clicking 1 again pops the back stack, sets selectedPosition to -1 and
     * collapses it.
     */
    private fun onExpandClick(v: View) {
        val clickedPosition = v.tag as Int
        selectedPosition = clickedPosition
        var p = 0
        for (item in getItems()) {
            if (clickedPosition != p) {
                item.isExpand = false
            }
            p++
        }
        if (!getItem(clickedPosition).isExpand) {
            getItem(clickedPosition).isExpand = true
        } else {
            clearBackStack()
            selectedPosition = -1
            getItem(clickedPosition).isExpand = false
        }
        // Rebinds all rows so the old and new expanded cards both redraw.
        notifyDataSetChanged()
    }


    /**
     * -1 means no card is selected; otherwise it is the position that receives the map when its
     * view attaches.
     */
    private var selectedPosition = -1

    // Hosts the map fragment inside the expanded card
    override fun onViewAttachedToWindow(holder: BaseListAdapter.BaseViewHolder<LayAddressDetailCardBinding>) {
        super.onViewAttachedToWindow(holder)
        if (selectedPosition == holder.layoutPosition) {
            val binding = holder.binding
            // Clears any frame left from an earlier map in this recycled view.
            binding.mapContainer.removeAllViews()
            val container = FrameLayout(context)
            // A generated id, unique in the window.
            container.id = View.generateViewId()
            binding.mapContainer.addView(container, 0)
            // Pops earlier maps so a new one is added on an empty back stack.
            clearBackStack()
            var fragment: Fragment = CardMapFragment<POIDetailItem>()
            val bundle = Bundle()
            val ai = getItem(holder.layoutPosition)
            // The map fragment reads the item serialized under the key "Item".
            bundle.putSerializable("Item", ai)
            fragment.arguments = bundle
            val fm: FragmentManager = context.supportFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            // Back stack entry lets clearBackStack later remove this map by popping.
            ft.addToBackStack(null)
            ft.add(
                binding.mapContainer.getChildAt(0).id,
                fragment, "CardMapFragment"
            ).commit()
        }
    }

    /**
     * Pops from the first entry inclusive, emptying the activity's fragment back stack; with no
     * entries it does nothing.
     */
    private fun clearBackStack() {
        val manager: FragmentManager = context.supportFragmentManager
        if (manager.backStackEntryCount > 0) {
            val first = manager.getBackStackEntryAt(0)
            manager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

}
