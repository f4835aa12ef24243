/*
 * Shows lock/unlock detail cards in a list where expanding one card collapses the rest and gives
 * it a map. A tap on the arrow runs toggleExpand, which records expandedPosition, clears every
 * other item's isExpand flag and rebinds the whole list; bindItem then lays each card out
 * collapsed or expanded from that flag. When the holder at expandedPosition attaches to the
 * window, a fresh container is placed in its detailLayout and a CardMapFragment carrying the item
 * is added on the activity's back stack. popDetailFragment clears that back stack before a new map
 * is added and when a card is collapsed.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.FragmentManager
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayLockunlockDetailsCardItemBinding
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.LockUnlockDetailItem
import util.DimenUtils
import app.common.ConstraintSetBuilder
import app.map.CardMapFragment

class LockUnlockDetailAdapter(private val mContext: AppCompatActivity) :
        BaseListAdapter<LockUnlockDetailItem, LayLockunlockDetailsCardItemBinding>(LockUnlockDetailInflater) {

    /**
     * Position whose card should host the map, or -1 for none; toggleExpand sets it and
     * onViewAttachedToWindow compares it with each attaching holder.
     */
    private var expandedPosition = -1

    private fun View.toggleExpand() {
        // The tag holds the position written in bindItem. Example: tapping a collapsed card at
        // position 2 sets expandedPosition to 2, clears every other flag and expands 2; tapping it
        // again pops the map, resets expandedPosition to -1 and collapses it.
        val position = tag as Int
        expandedPosition = position
        items.forEachIndexed { index, data ->
            if (position != index)
                data.isExpand = false
        }
        if (!getItem(position).isExpand) getItem(position).isExpand = true
        else {
            popDetailFragment()
            expandedPosition = -1
            getItem(position).isExpand = false
        }

        // A full rebind is used because the card that was expanded before may sit at any position.
        notifyDataSetChanged()
    }

    // Removes the map fragment of the previously expanded card
    private fun popDetailFragment() {
        val fm = mContext.supportFragmentManager

        if (fm.backStackEntryCount > 0) {

            // Popping inclusive from the oldest entry empties the activity's whole back stack, not
            // only the map transaction; with an empty stack nothing happens.
            val backStackId = fm.getBackStackEntryAt(0)
            fm.popBackStack(backStackId.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<LayLockunlockDetailsCardItemBinding>) {
        super.onViewAttachedToWindow(holder)
        if (expandedPosition == holder.layoutPosition) {
            // The container from an earlier attach is removed so the card never holds two map
            // hosts.
            holder.binding.detailLayout.removeAllViews()

            val frameLayout = FrameLayout(mContext)
            // A generated id, unique in the window. A container id of 0 would add the fragment
            // without placing it in any view.
            frameLayout.id = View.generateViewId()
            holder.binding.detailLayout.addView(frameLayout, 0)

            // The earlier map is popped first, so only one map transaction stays on the back
            // stack.
            popDetailFragment()
            val fragment = CardMapFragment<LockUnlockDetailItem>()
            val bundle = Bundle()
            // The fragment receives the whole item as a Serializable under the "Item" key.
            bundle.putSerializable("Item", getItem(holder.layoutPosition))
            fragment.arguments = bundle
            val fragmentManager = mContext.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Being on the back stack is what lets popDetailFragment remove this map later; commit
            // only schedules the transaction.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.add(
                    holder.binding.detailLayout.getChildAt(0).id,
                    fragment,
                    "CardMapFragment"
            ).commit()
        }
    }

    override fun bindItem(binding: LayLockunlockDetailsCardItemBinding, item: LockUnlockDetailItem, position: Int) = binding.run {
        tvDuration.text = "${item.duration} hrs"
        tvLocation.text = item.location
        tvDateAndTime.text = item.dateTime

        when (item.isExpand) {
            false -> {
                ivExpand.visibility = View.VISIBLE
                detailLayout.visibility = View.GONE
                ivExpand.setImageResource(R.drawable.ic_down_arrow)
                ivExpand.setBackgroundResource(R.drawable.ic_map_bg)

                // The card's current constraints are cloned so only the links set below change;
                // margin is 10 dp in pixels, so the overloads taking a margin run.
                val set = ConstraintSetBuilder()
                set.clone(constraintCard)
                set.margin = DimenUtils.dpToPx(10).toInt()
                set.margin?.let { set.connect(ivExpand.id, TOP, tvDuration.id, BOTTOM, it) }
                    ?: set.connect(ivExpand.id, TOP, tvDuration.id, BOTTOM)

                // This pairs with the link above, constraining tvDuration and the arrow to each
                // other in both directions.
                set.margin?.let { set.connect(tvDuration.id, BOTTOM, ivExpand.id, TOP, it) }
                    ?: set.connect(tvDuration.id, BOTTOM, ivExpand.id, TOP)
                set.applyTo(constraintCard)
            }

            true -> {
                ivExpand.visibility = View.VISIBLE
                detailLayout.visibility = View.VISIBLE
                detailLayout.requestLayout()
                ivExpand.setImageResource(R.drawable.ic_up_arrow)
                ivExpand.setBackgroundResource(R.drawable.ic_map_transprent)

                val set = ConstraintSetBuilder()
                set.clone(constraintCard)
                set.margin?.let { set.connect(tvDuration.id, BOTTOM, detailLayout.id, TOP, it) }
                    ?: set.connect(tvDuration.id, BOTTOM, detailLayout.id, TOP)

                // The arrow's bottom is aligned with the bottom of detailLayout so it sits at the
                // map's lower edge.
                set.margin?.let { set.connect(ivExpand.id, BOTTOM, detailLayout.id, BOTTOM, it) }
                    ?: set.connect(ivExpand.id, BOTTOM, detailLayout.id, BOTTOM)

                // The clone may still carry the collapsed link from the arrow's top to tvDuration,
                // which would fight the bottom alignment.
                set.clear(ivExpand.id, ConstraintSide.TOP)
                set.applyTo(constraintCard)
            }
        }

        // Writing the position on each bind lets the click handler know which item a recycled
        // arrow belongs to.
        ivExpand.tag = position
        ivExpand.setOnClickListener { v -> v.toggleExpand() }
    }
}
