/*
 * Shows eco-driving detail records as cards in a list where at most one card is expanded to host
 * an embedded map. A tap on a card's map area toggles the isExpand flags on the items and records
 * expandedPosition, then rebinds every row, and bindItem lays each card out collapsed or expanded
 * from that flag. When the row at expandedPosition is attached to the window, any earlier back
 * stack is popped and a CardMapFragment for its item is placed in the card's container through the
 * activity's fragment manager.
 */
package app.cards

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.FragmentManager
import app.binding.DriverRatingDetailCardBinding
import app.list.BaseListAdapter
import app.list.BaseListAdapter.BaseViewHolder
import app.list.BaseListAdapter.ItemLabelProvider
import com.marutigpsindia.marutigpstrack.R
import app.common.ConstraintSetBuilder
import app.map.CardMapFragment
import welratec.trakzee.extra.ConstraintSide
import welratec.trakzee.models.EcoDrivingDetailItem.EcoDrivingDetail
import util.DimenUtils

class EcoDrivingDetailAdapter(private val mContext: AppCompatActivity) : BaseListAdapter<EcoDrivingDetail,
    DriverRatingDetailCardBinding>(DriverRatingDetailCardBinding::inflate) {

    /**
     * Adapter position whose card should host the map fragment, or -1 when no card is expanded;
     * onCardClick sets it and onViewAttachedToWindow reads it.
     */
    private var expandedPosition: Int = -1

    init {
        // Supplies each item's dateTime as its label to the base adapter; a null dateTime gives a
        // null label.
        setLabelProvider(object : ItemLabelProvider<EcoDrivingDetail> {
            override fun apply(item: EcoDrivingDetail): String? {
                return item.dateTime
            }

        })
    }

    override fun bindItem(binding: DriverRatingDetailCardBinding, item: EcoDrivingDetail, position: Int) {
        binding.violation.text = item.violation
        binding.dateTime.text = item.dateTime
        binding.location.text = item.location
        // Shows the duration value, a space, then the hrs string resource.
        binding.duration.text = "${item.duration} ${mContext.getString(R.string.hrs)}"
        binding.penalty.text = item.penalty.toString()
        binding.type.text = item.type

        // Collapsed layout: the container is gone and the map card is linked to the anchor view in
        // both directions, 10 dp apart when the builder holds a margin.
        if (!item.isExpand) {
            binding.mapCard.visibility = View.VISIBLE
            binding.expandedContainer.visibility = View.GONE
            binding.mapCard.setBackgroundResource(R.drawable.ic_map_bg)
            with(ConstraintSetBuilder()) {
                clone(binding.constraintCard)
                setMargin(DimenUtils.dpToPx(10).toInt())
                // If the builder has no margin, the connection is made with no margin.
                margin?.let { connect(binding.mapCard.id, TOP, binding.anchor.id, BOTTOM, it.toInt()) }
                    ?: connect(binding.mapCard.id, TOP, binding.anchor.id, BOTTOM)
                margin?.let { connect(binding.anchor.id, BOTTOM, binding.mapCard.id, TOP, it.toInt()) }
                    ?: connect(binding.anchor.id, BOTTOM, binding.mapCard.id, TOP)
                applyTo(binding.constraintCard)
            }
        } else {
            // Expanded layout: the container is shown and the map card's bottom is pinned to the
            // container's bottom.
            binding.mapCard.visibility = View.VISIBLE
            binding.expandedContainer.visibility = View.VISIBLE
            binding.expandedContainer.requestLayout()


            binding.mapCard.setBackgroundResource(R.drawable.ic_map_transprent)

            with(ConstraintSetBuilder()) {
                clone(binding.constraintCard)
                margin?.let { connect(binding.anchor.id, BOTTOM, binding.expandedContainer.id, TOP, it.toInt()) }
                    ?: connect(binding.anchor.id, BOTTOM, binding.expandedContainer.id, TOP)
                margin?.let { connect(binding.mapCard.id, BOTTOM, binding.expandedContainer.id, BOTTOM, it.toInt()) }
                    ?: connect(binding.mapCard.id, BOTTOM, binding.expandedContainer.id, BOTTOM)
                // Dropping the top constraint leaves the map card placed only by its bottom edge
                // against the container.
                clear(binding.mapCard.id, ConstraintSide.TOP)
                applyTo(binding.constraintCard)
            }
        }
        // The tag carries the bind-time position to onCardClick, so it is set again on every bind
        // as views are reused.
        binding.mapCard.tag = position
        binding.mapCard.setOnClickListener { v -> onCardClick(this,v) }
    }

    private fun onCardClick(adapter: EcoDrivingDetailAdapter,v: View) {
        val position = v!!.tag as Int
        adapter.expandedPosition = position
        // Collapses every other item so at most one stays expanded. Example: card 0 is expanded
        // and card 2 is tapped, giving card 0 collapsed, card 2 expanded and expandedPosition 2; a
        // second tap on card 2 pops the map and sets expandedPosition back to -1.
        adapter.items.forEachIndexed { index, item ->
            if (position != index) {
                item.isExpand = false
            }
        }
        if (!adapter.getItem(position).isExpand) {
            adapter.getItem(position).isExpand = true
        } else {
            clearMapFragment()
            expandedPosition = -1
            adapter.getItem(position).isExpand = false
        }
        // Rebinds all rows so every card's layout follows its new flag.
        adapter.notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<DriverRatingDetailCardBinding>) {
        super.onViewAttachedToWindow(holder)
        // Runs only for the row whose position matches expandedPosition; -1 matches no row.
        if (expandedPosition == holder.layoutPosition) {
            holder.binding.expandedContainer.removeAllViews()
            // Fresh container whose id comes from the position, e.g. position 3 gives id 4; the
            // replace below finds it as child 0.
            holder.binding.expandedContainer.addView(FrameLayout(mContext)
                .apply { id = holder.layoutPosition + 1 }, 0)


            // The pop is queued before the commit below, so the earlier map fragment is removed
            // before the new one is added.
            clearMapFragment()
            val mapFragment = CardMapFragment<EcoDrivingDetail>()
            val bundle = Bundle().apply {
                // The item goes to the fragment under the key Item, so the model type must be
                // Serializable for this call.
                putSerializable("Item", getItem(holder.layoutPosition))
            }
            mapFragment.arguments = bundle
            mContext.supportFragmentManager.beginTransaction().apply {
                // Putting the transaction on the back stack lets clearMapFragment remove the map
                // later by popping.
                addToBackStack(null)
                replace(holder.binding.expandedContainer.getChildAt(0).id, mapFragment, "CardMapFragment")
            }.commit()
        }
    }

    // Pops the back stack down to and including its first entry.
    private fun clearMapFragment() {
        val fm = mContext.supportFragmentManager

        // With an empty back stack nothing is popped.
        if (fm.backStackEntryCount > 0) {
            val first = fm.getBackStackEntryAt(0)
            fm.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
