/*
 * Shows AcDetailItem entries as cards that can open a map below their duration rows. Each bind
 * fills the texts and rewires the card's constraints from the item's isExpand flag. The arrow's
 * click handler keeps at most one item expanded, stores its position in expandedPosition and
 * rebinds the list. When the expanded card attaches to the window, a CardMapFragment for its item
 * goes into a fresh container inside frameMap, and hideMapFragment removes shown maps by clearing
 * the activity's back stack.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.binding.AcDetailCardBinding
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import com.marutigpsindia.marutigpstrack.R
import app.map.CardMapFragment
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.AcDetailItem
import util.DimenUtils
import app.common.ConstraintSetBuilder

class AcDetailAdapter(mContext: AppCompatActivity) : BaseListAdapter<AcDetailItem, AcDetailCardBinding>(AcDetailCardBinding::inflate) {

    // Position of the card whose map is shown, -1 when none is expanded
    private var expandedPosition = -1
    private val context: AppCompatActivity = mContext

    /**
     * Apart from the texts, the card's look comes only from item.isExpand, so flipping that flag
     * and rebinding is what opens or closes a map.
     */
    override fun bindItem(binding: AcDetailCardBinding, item: AcDetailItem, i: Int) {
        binding.tvStartTime.text = item.startTime
        binding.tvStartLocation.text = item.startLocation
        binding.tvEndTime.text = item.endTime
        binding.tvEndLocation.text = item.endLocation
        // Both durations get the localized hours string after a space, e.g. an onDuration of 2.5
        // shows as "2.5 " followed by that string.
        binding.tvOnDuration.text = "${item.onDuration} ${context.getString(R.string.hrs)}"
        binding.tvOffDuration.text = "${item.offDuration} ${context.getString(R.string.hrs)}"

        with(binding) {
            if (!item.isExpand) {
                binding.ivExpand.visibility = View.VISIBLE
                binding.frameMap.visibility = View.GONE
                binding.ivExpand.setImageResource(R.drawable.ic_down_arrow)
                binding.ivExpand.setBackgroundResource(R.drawable.ic_map_bg)

                // Collapsed: the arrow sits right below the duration row
                ConstraintSetBuilder().apply {
                    clone(binding.constraintCard)
                    // The 10 dp gap is converted to pixels before being used as the connect
                    // margin.
                    margin = DimenUtils.dpToPx(10).toInt()

                    // Inside margin?.apply, this is the Int margin while connect still resolves to
                    // the builder; the margin-less connect after ?: runs only when margin is null.
                    margin?.apply { connect(ivExpand.id, TOP, tvOnDuration.id, BOTTOM, this) } ?: connect(ivExpand.id, TOP, tvOnDuration.id, BOTTOM)
                    margin?.apply { connect(tvOnDuration.id, BOTTOM, ivExpand.id, TOP, this) } ?: connect(tvOnDuration.id, BOTTOM, ivExpand.id, TOP)

                }.applyTo(binding.constraintCard)

            } else {
                binding.ivExpand.visibility = View.VISIBLE
                binding.frameMap.visibility = View.VISIBLE
                binding.frameMap.requestLayout()
                binding.ivExpand.setImageResource(R.drawable.ic_up_arrow)
                binding.ivExpand.setBackgroundResource(R.drawable.ic_map_transprent)

                // Expanded: the map opens below the duration row and the arrow moves to its bottom
                ConstraintSetBuilder().apply {
                    clone(binding.constraintCard)
                    margin?.apply {
                        connect(tvOnDuration.id, BOTTOM, frameMap.id, TOP, this)
                    } ?: connect(tvOnDuration.id, BOTTOM, frameMap.id, TOP)
                    margin?.apply {
                        connect(ivExpand.id, BOTTOM, frameMap.id, BOTTOM, this)
                    } ?: connect(ivExpand.id, BOTTOM, frameMap.id, BOTTOM)

                    // Without a TOP link, the arrow's vertical place comes only from the map's
                    // bottom edge.
                    clear(ivExpand.id, ConstraintSide.TOP)
                }.applyTo(binding.constraintCard)
            }
        }

        // The tag holds the bind position for the click handler, and every rebind overwrites it,
        // so it stays current after notifyDataSetChanged.
        binding.ivExpand.tag = i
        binding.ivExpand.setOnClickListener { view ->
            val position = view.tag as Int
            expandedPosition = position

            // Other items are collapsed first; e.g. with item 0 open, a click on item 2 sets item
            // 0 false, item 2 true and expandedPosition 2.
            items.forEachIndexed { index, acDetailItem ->
                if (position != index) {
                    acDetailItem.isExpand = false
                }
            }

            // A second click on the open card removes its map, resets expandedPosition to -1 and
            // clears the flag.
            if (!getItem(position).isExpand)
                getItem(position).isExpand = true
            else {
                hideMapFragment()
                expandedPosition = -1
                getItem(position).isExpand = false
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Popping inclusively from entry 0 removes every entry on the activity's back stack, including
     * a map added by onViewAttachedToWindow.
     */
    private fun hideMapFragment() {
        val supportFragmentManager = context.supportFragmentManager

        // Entry 0 is read only when the back stack holds an entry.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntry: FragmentManager.BackStackEntry = supportFragmentManager.getBackStackEntryAt(0)
            supportFragmentManager.popBackStack(
                backStackEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<AcDetailCardBinding>) {
        super.onViewAttachedToWindow(holder)

        // Only the card at expandedPosition hosts a map, so an expanded card that scrolls away and
        // attaches again gets a new fragment.
        if (expandedPosition == holder.layoutPosition) {
            holder.binding.frameMap.let {
                it.removeAllViews()
                val frameLayout = FrameLayout(context)

                // A generated id, unique in the window.
                frameLayout.id = View.generateViewId()
                // Index 0 makes the new container the first child, which the replace call finds
                // with getChildAt(0).
                it.addView(frameLayout, 0)

                // Any earlier map is cleared before this one is added.
                hideMapFragment()
                val mapFragment: Fragment = CardMapFragment<AcDetailItem>()
                val bundle = Bundle()
                // The item itself goes under the "Item" key, so item types used here must be
                // Serializable.
                bundle.putSerializable("Item", getItem(holder.layoutPosition))
                mapFragment.arguments = bundle
                val supportFragmentManager: FragmentManager = context.supportFragmentManager
                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                // Putting the transaction on the back stack is what lets hideMapFragment remove
                // this map later.
                ft.addToBackStack(null)
                ft.replace(holder.binding.frameMap.getChildAt(0).id, mapFragment, "CardMapFragment").commit()
            }
        }
    }
}
