/*
 * Binds stoppage cards whose map preview can expand into a live map, one card at a time. bindItem
 * fills the stop's parking, location, arrival and departure text and lays out the card from the
 * item's isExpand flag, with the preview tied below tvArrival. A tap on the preview runs
 * onExpandClick, which records the tapped position in expandedPosition, collapses the other items
 * and rebinds the list. When the expanded card's holder is attached, onViewAttachedToWindow adds a
 * CardMapFragment for the item to its map container, and popMapFragment clears it through the
 * activity's back stack.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.LayStoppageDetailCardBinding
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import app.list.BaseListAdapter.ItemLabelProvider
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.StoppageDetailItem
import util.DimenUtils
import app.common.ConstraintSetBuilder
import androidx.constraintlayout.widget.ConstraintSet
import app.map.CardMapFragment

class StoppageDetailAdapter(
    private val mContext: AppCompatActivity,
) : BaseListAdapter<StoppageDetailItem, LayStoppageDetailCardBinding>(
    LayStoppageDetailCardBinding::inflate
) {

    /**
     * The tag is the position stored by bindItem. Other items are collapsed and the tapped card
     * toggles; collapsing it also pops the map and resets expandedPosition to -1.
     */
    private fun onExpandClick(it: View?) {
        val position = it?.tag as Int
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
     * Pops the whole back stack, first entry inclusive, removing the map fragment and any other
     * entry; it does nothing when the back stack is empty.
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
     * Position of the card that should host the live map, or -1 for none.
     */
    private var expandedPosition = -1

    /**
     * Registers stopNo as each item's label with the base adapter.
     */
    init {
        setLabelProvider(object : ItemLabelProvider<StoppageDetailItem> {
            override fun apply(item: StoppageDetailItem): String {
                return item.stopNo
            }
        })
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<LayStoppageDetailCardBinding>) {
        super.onViewAttachedToWindow(holder)
        // A new map is added whenever the expanded card's view attaches, after the container and
        // the back stack are cleared.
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
            popMapFragment()
            val googleMapFragment: Fragment = CardMapFragment<StoppageDetailItem>()
            val bundle = Bundle()
            // The item travels whole as a Serializable argument under the key "Item".
            bundle.putSerializable("Item", getItem(holder.layoutPosition))
            googleMapFragment.arguments = bundle
            val fragmentManager: FragmentManager = mContext.supportFragmentManager
            fragmentManager.beginTransaction().apply {
                // The back stack entry lets popMapFragment remove the map later.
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

    override fun bindItem(binding: LayStoppageDetailCardBinding, item: StoppageDetailItem, i: Int) {
        binding.tvParking.text = item.parking
        binding.tvLocation.text = item.location
        binding.tvArrival.text = item.arrival
        binding.tvDeparture.text = item.departure
        // Start, End and Continue are shown as they are; any other value gets the stop string
        // before it, so "3" becomes the stop string followed by " 3".
        if (item.stopNo == "Start" || item.stopNo == "End" || item.stopNo == "Continue") {
            binding.tvStopNo.text = item.stopNo
        } else {
            binding.tvStopNo.text = mContext.getString(R.string.stop) + " ${item.stopNo}"
        }
        // Collapsed: the container is hidden and the preview sits 10 dp below tvArrival, which is
        // tied back to the preview's top.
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
                    binding.tvArrival.id,
                    ConstraintSet.BOTTOM,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.mapPreview.id, ConstraintSet.TOP, binding.tvArrival.id, ConstraintSet.BOTTOM)

            c.apply {
                c.connect(
                    binding.tvArrival.id,
                    ConstraintSet.BOTTOM,
                    binding.mapPreview.id,
                    ConstraintSet.TOP,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.tvArrival.id, ConstraintSet.BOTTOM, binding.mapPreview.id, ConstraintSet.TOP)
            c.applyTo(binding.constraintCard)
        } else {
            // Expanded: the container sits below tvArrival, and the preview is bottom-aligned to
            // it with a transparent background.
            binding.mapPreview.visibility = View.VISIBLE
            binding.mapContainer.visibility = View.VISIBLE
            binding.mapContainer.requestLayout()
            binding.mapPreview.setBackgroundResource(R.drawable.ic_map_transprent)
            // No setMargin call here, so which of the two connects runs depends on the builder's
            // starting margin.
            val c = ConstraintSetBuilder()
            c.clone(binding.constraintCard)
            c.apply {
                c.connect(
                    binding.tvArrival.id,
                    ConstraintSet.BOTTOM,
                    binding.mapContainer.id,
                    ConstraintSet.TOP,
                    margin?.toInt() ?: return@apply
                )
            }.takeIf { it.margin == null }
                ?.connect(binding.tvArrival.id, ConstraintSet.BOTTOM, binding.mapContainer.id, ConstraintSet.TOP)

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
            // Clears the preview's top link from the collapsed layout so only its bottom link
            // places it.
            c.clear(binding.mapPreview.id, ConstraintSide.TOP)
            c.applyTo(binding.constraintCard)

        }
        // onExpandClick reads this position back on a tap; it is refreshed on every bind of a
        // recycled view.
        binding.mapPreview.tag = i
        binding.mapPreview.setOnClickListener {
            onExpandClick(it)
        }
    }
}
