/*
 * Shows violation alert cards in a list, each with an event icon, a coloured status icon and text,
 * where expanding one card collapses the rest and gives it a map. A tap on the arrow runs
 * toggleExpand, which stores expandedPosition, clears the other items' isExpand flags and rebinds
 * the list; bindItem lays each card out from its flag. When the holder at expandedPosition
 * attaches to the window, onViewAttachedToWindow puts a new container in detailLayout and adds a
 * CardMapFragment with the item on the activity's back stack. popDetailFragment empties that back
 * stack before each new map and when the open card is collapsed.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayViolationDetailCardItemBinding
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.ViolationDetailItem
import util.DimenUtils
import app.common.ConstraintSetBuilder
import app.map.CardMapFragment

class ViolationDetailAdapter(private val mContext: AppCompatActivity) :
        BaseListAdapter<ViolationDetailItem, LayViolationDetailCardItemBinding>(ViolationDetailInflater) {

    /**
     * Position whose card should host the map, or -1 when no card is expanded.
     */
    private var expandedPosition = -1

    private fun View.toggleExpand() {
        // The tag is the position set in bindItem; a first tap expands that item and collapses all
        // others, a second tap on the same card pops the map and resets expandedPosition to -1.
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

        // Every row is rebound so the previously expanded card also redraws as collapsed.
        notifyDataSetChanged()
    }

    // Removes the map fragment of the previously expanded card
    private fun popDetailFragment() {
        val fm = mContext.supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            // Popping inclusive from entry 0 removes every entry on the activity's back stack; an
            // empty stack is left alone.
            val backStackId = fm.getBackStackEntryAt(0)
            fm.popBackStack(backStackId.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<LayViolationDetailCardItemBinding>) {
        super.onViewAttachedToWindow(holder)
        if (expandedPosition == holder.layoutPosition) {
            // Any container from a previous attach is dropped so only one map host exists in the
            // card.
            holder.binding.detailLayout.removeAllViews()

            val frameLayout = FrameLayout(mContext)
            // Adding 1 keeps the id above 0 at position 0; position 3 gives id 4.
            frameLayout.id = holder.layoutPosition + 1
            holder.binding.detailLayout.addView(frameLayout, 0)

            // The earlier map goes before the new one is added, leaving a single map transaction
            // on the back stack.
            popDetailFragment()
            val fragment = CardMapFragment<ViolationDetailItem>()
            val bundle = Bundle()
            // The item travels to the fragment as a Serializable under the "Item" key.
            bundle.putSerializable("Item", getItem(holder.layoutPosition))
            fragment.arguments = bundle
            val fragmentManager = mContext.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // The back stack entry is what popDetailFragment later pops; commit only schedules the
            // add.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.add(
                    holder.binding.detailLayout.getChildAt(0).id,
                    fragment,
                    "CardMapFragment"
            ).commit()
        }
    }

    override fun bindItem(binding: LayViolationDetailCardItemBinding, item: ViolationDetailItem, position: Int) = binding.run {
        when (item.eventId) {
            // Event ids 1 to 6 each pick an icon; any other id leaves the image unchanged.
            1 -> tampering.setImageResource(R.drawable.ic_tamper)
            2 -> tampering.setImageResource(R.drawable.ic_wrong_password)
            3 -> tampering.setImageResource(R.drawable.ic_unlock_attempts)
            4 -> tampering.setImageResource(R.drawable.ic_unauthorized_password)
            5 -> tampering.setImageResource(R.drawable.ic_open_back_cap)
            6 -> tampering.setImageResource(R.drawable.ic_steel_pipe)
        }
        // Status strings must match exactly, case included; any other value leaves the colour
        // filter unchanged.
        when (item.objectStatus) {
            "running" -> statusIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.running))
            "idle" -> statusIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.report_idle_time_color))
            "stop" -> statusIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.stop))
            "inactive" -> statusIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.inactive_color))
        }
        // Date and time are joined with one space into a single line.
        tvDateTime.text = "${item.date} ${item.time}"
        tvAlertName.text = item.eventType
        tvLocation.text = item.location
        tvDuration.text = "${item.duration} ${mContext.getString(R.string.hrs)}"

        when (item.isExpand) {
            false -> {
                ivExpand.visibility = View.VISIBLE
                detailLayout.visibility = View.GONE
                ivExpand.setImageResource(R.drawable.ic_down_arrow)
                ivExpand.setBackgroundResource(R.drawable.ic_map_bg)

                val set = ConstraintSetBuilder()
                set.clone(constraintCard)
                // The cloned constraints keep everything but the links set below; 10 dp is
                // converted to pixels so the overloads taking a margin run.
                set.margin = DimenUtils.dpToPx(10).toInt()
                set.margin?.let { set.connect(ivExpand.id, TOP, tvDuration.id, BOTTOM, it) }
                        ?: set.connect(ivExpand.id, TOP, tvDuration.id, BOTTOM)

                // Together with the link above, this constrains tvDuration and the arrow to each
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

                // Aligning the arrow's bottom with detailLayout's bottom places it at the map's
                // lower edge.
                set.margin?.let { set.connect(ivExpand.id, BOTTOM, detailLayout.id, BOTTOM, it) }
                        ?: set.connect(ivExpand.id, BOTTOM, detailLayout.id, BOTTOM)

                // The cloned constraints may still hold the collapsed link from the arrow's top to
                // tvDuration, which would conflict with the bottom alignment.
                set.clear(ivExpand.id, ConstraintSide.TOP)
                set.applyTo(constraintCard)
            }
        }

        // The tag is refreshed on each bind so a recycled arrow reports its current position when
        // tapped.
        ivExpand.tag = position
        ivExpand.setOnClickListener { v -> v.toggleExpand() }
    }
}
