/*
 * Lists idle periods as cards, each with a title, duration, location and start and end date-time,
 * where one card at a time can open into a map view. Taps on a card's map area flip the items'
 * isExpand flags and store expandedPosition, and a full rebind lets bindItem pick the collapsed or
 * expanded constraints. Attaching the row at expandedPosition clears the fragment back stack and
 * commits a CardMapFragment carrying that item into a new container inside the card.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.FragmentManager
import app.binding.IdleDetailsSummaryCardBinding
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import com.marutigpsindia.marutigpstrack.R
import app.common.ConstraintSetBuilder
import app.map.CardMapFragment
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.IdleDetailItem
import util.DimenUtils

class IdleDetailAdapter(private val mContext: AppCompatActivity) : BaseListAdapter<IdleDetailItem,
    IdleDetailsSummaryCardBinding>(IdleDetailsSummaryCardBinding::inflate) {

    /**
     * Position of the card meant to show the map, with -1 for none; onCardClick writes it and
     * onViewAttachedToWindow compares it with each attached row.
     */
    private var expandedPosition: Int = -1

    override fun bindItem(binding: IdleDetailsSummaryCardBinding, item: IdleDetailItem, position: Int) {
        // The title is the idle string resource followed by the item's idleNo.
        binding.title.text = "${mContext.getString(R.string.idle)} ${item.idleNo}"
        binding.duration.text = item.duration
        binding.location.text = item.location
        // Date and time fields are joined with one space for each end of the period.
        binding.startDateTime.text = "${item.startDate} ${item.startTime}"
        binding.endDateTime.text = "${item.endDate} ${item.endTime}"

        // When collapsed, the map card sits under startDateTime, the two linked to each other,
        // with a 10 dp margin converted to pixels when the builder has one.
        if (!item.isExpand) {
            binding.mapCard.visibility = View.VISIBLE
            binding.expandedContainer.visibility = View.GONE
            binding.mapCard.setBackgroundResource(R.drawable.ic_map_bg)
            with(ConstraintSetBuilder()) {
                clone(binding.constraintCard)
                setMargin(DimenUtils.dpToPx(10).toInt())
                margin?.let { connect(binding.mapCard.id, TOP, binding.startDateTime.id, BOTTOM, it.toInt()) }
                    ?: connect(binding.mapCard.id, TOP, binding.startDateTime.id, BOTTOM)
                margin?.let { connect(binding.startDateTime.id, BOTTOM, binding.mapCard.id, TOP, it.toInt()) }
                    ?: connect(binding.startDateTime.id, BOTTOM, binding.mapCard.id, TOP)
                applyTo(binding.constraintCard)
            }
        } else {
            binding.mapCard.visibility = View.VISIBLE
            binding.expandedContainer.visibility = View.VISIBLE
            // Expanded: startDateTime now links to the container's top, and the map card aligns
            // its bottom with the container's bottom.
            binding.expandedContainer.requestLayout()


            binding.mapCard.setBackgroundResource(R.drawable.ic_map_transprent)

            with(ConstraintSetBuilder()) {
                clone(binding.constraintCard)
                margin?.let { connect(binding.startDateTime.id, BOTTOM, binding.expandedContainer.id, TOP, it.toInt()) }
                    ?: connect(binding.startDateTime.id, BOTTOM, binding.expandedContainer.id, TOP)
                margin?.let { connect(binding.mapCard.id, BOTTOM, binding.expandedContainer.id, BOTTOM, it.toInt()) }
                    ?: connect(binding.mapCard.id, BOTTOM, binding.expandedContainer.id, BOTTOM)
                // Without its top constraint the map card is positioned by its bottom alone.
                clear(binding.mapCard.id, ConstraintSide.TOP)
                applyTo(binding.constraintCard)
            }
        }
        // Stores this bind's position on the view, which onCardClick reads back as an Int.
        binding.mapCard.tag = position
        binding.mapCard.setOnClickListener { v -> onCardClick(this,v) }
    }

    private fun onCardClick(adapter: IdleDetailAdapter,v: View) {
        val position = v!!.tag as Int
        adapter.expandedPosition = position
        // Every item other than the tapped one is collapsed, keeping at most one expanded.
        adapter.items.forEachIndexed { index, item ->
            if (position != index) {
                item.isExpand = false
            }
        }
        // A collapsed item opens; an expanded one closes, its map is popped and expandedPosition
        // returns to -1.
        if (!adapter.getItem(position).isExpand) {
            adapter.getItem(position).isExpand = true
        } else {
            clearMapFragment()
            expandedPosition = -1
            adapter.getItem(position).isExpand = false
        }
        // Full rebind so all cards pick up the changed flags.
        adapter.notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<IdleDetailsSummaryCardBinding>) {
        super.onViewAttachedToWindow(holder)
        // Only the row at expandedPosition gets a map; with -1 no row does.
        if (expandedPosition == holder.layoutPosition) {
            holder.binding.expandedContainer.removeAllViews()
            // A fragment container needs an id, unique in the window.
            holder.binding.expandedContainer.addView(FrameLayout(mContext)
                .apply { id = View.generateViewId() }, 0)


            // Queued before the commit, this pop removes an older map fragment before the new one
            // fills the container.
            clearMapFragment()
            val mapFragment = CardMapFragment<IdleDetailItem>()
            val bundle = Bundle().apply {
                // Passes the item to the fragment under the key Item; the item type has to be
                // Serializable for this call.
                putSerializable("Item", getItem(holder.layoutPosition))
            }
            mapFragment.arguments = bundle
            mContext.supportFragmentManager.beginTransaction().apply {
                // The back stack entry lets clearMapFragment undo this transaction.
                addToBackStack(null)
                replace(holder.binding.expandedContainer.getChildAt(0).id, mapFragment, "CardMapFragment")
            }.commit()
        }
    }

    // Pops the back stack down to and including its first entry.
    private fun clearMapFragment() {
        val fm = mContext.supportFragmentManager

        // Nothing happens when the back stack is empty.
        if (fm.backStackEntryCount > 0) {
            val first = fm.getBackStackEntryAt(0)
            fm.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
