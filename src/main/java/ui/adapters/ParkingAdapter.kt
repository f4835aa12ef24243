/*
 * Lists parking vehicles, each with an on/off switch and an icon chosen from its type and status.
 * setData stores the list, sorts it so that highlighted vehicles come first and parking-on
 * vehicles come next, and then filters it by the search text. items is what is shown and allItems
 * is the source the filter reads. The ids in highlightedVehicleIds make a row blink and keep its
 * switch usable. Turning a switch off removes that vehicle from the list.
 */
package ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.Filterable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ParkingItemBinding
import utils.IdleIconFactory
import utils.SessionManager
import com.marutigpsindia.marutigpstrack.R
import java.util.Locale
import welratec.trakzee.models.ParkingObjectBean

class ParkingAdapter(
    private val mContext: Context,
    private val listener: ParkingListener?
) : RecyclerView.Adapter<ParkingAdapter.ParkingViewHolder>(), Filterable {
    /**
     * The rows on screen; publishResults replaces this with the filtered copy.
     */
    private var items = ArrayList<ParkingObjectBean>()
    /**
     * The full list the filter searches; it is the same object setData received.
     */
    private var allItems = ArrayList<ParkingObjectBean>()
    private val iconProvider = IdleIconFactory(mContext)
    private val sessionManager = SessionManager.getInstance(mContext)
    private var highlightedVehicleIds = ArrayList<Int>()
    /**
     * Written by the filter with the last search text, lowercased.
     */
    private var filterText: String? = null

    interface ParkingListener {
        fun onItemClick(position: Int, item: ParkingObjectBean)
        fun onCheckChanged(position: Int, item: ParkingObjectBean, isChecked: Boolean)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position as the view type means a row view is reused only for that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun setData(items: ArrayList<ParkingObjectBean>, searchingText: String) {
        this.items = items
        // items and allItems point to one list, so the in-place sort below orders the filter's
        // source as well.
        allItems = items
        sortItems()
        // Filter runs performFiltering off the main thread and publishResults later on it, so
        // items stays unfiltered until that finishes.
        filter.filter(searchingText)
    }

    fun setHighlightedVehicleIds(alVehicleIds: ArrayList<Int>) {
        // The passed list is kept by reference, and turning a switch off removes ids from it. The
        // order changes only on the next setData.
        highlightedVehicleIds = alVehicleIds
        notifyDataSetChanged()
    }

    fun getActiveVehicleIds(): ArrayList<String> {
        val activeVehicles = ArrayList<String>()
        // Reads the shown, possibly filtered, rows, so vehicles hidden by the search are left out.
        for (item: ParkingObjectBean in items) {
            if (item.isParkingOnOff) {
                activeVehicles.add(item.vehicleId.toString())
            }
        }
        return activeVehicles
    }

    private fun sortItems() {
        // First pass: vehicles with parking on go ahead of those with it off.
        items.sortWith { a, b ->
            val aValue = when (a.isParkingOnOff) {
                true -> 1
                false -> 0
            }
            val bValue = when (b.isParkingOnOff) {
                true -> 1
                false -> 0
            }
            bValue.compareTo(aValue)
        }
        // The list sort is stable, so this pass moves highlighted vehicles to the front and keeps
        // the on/off order within each group. For example, A (off, highlighted), B (on), C (off)
        // becomes B, A, C after the first pass and A, B, C after this one.
        items.sortWith { a, b ->
            when {
                highlightedVehicleIds.contains(a.vehicleId) == highlightedVehicleIds.contains(b.vehicleId) -> 0
                highlightedVehicleIds.contains(a.vehicleId) -> -1
                highlightedVehicleIds.contains(b.vehicleId) -> 1
                else -> 0
            }
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ParkingViewHolder, position: Int) {
        val item: ParkingObjectBean = items[position]

        holder.binding.root.setOnClickListener {
            listener?.onItemClick(position, item)
        }
        holder.binding.vehicleNumber.text = item.vehicleNumber
        holder.binding.location.text = item.location
        holder.binding.icon.setImageDrawable(
            ContextCompat.getDrawable(
                mContext,
                iconProvider.getIcon(
                    item.vehicleType, item.vehicleStatus
                )
            )
        )

        holder.binding.switchOnOff.setOnCheckedChangeListener(null)
        holder.binding.switchOnOff.isChecked = item.isParkingOnOff
        // The switch is hidden and disabled unless the status equals "stop" ignoring case, or the
        // vehicle is highlighted. For example, status "Running" with no highlight gives an
        // invisible switch.
        if (!item.vehicleStatus.equals("stop", true) && !highlightedVehicleIds.contains(item.vehicleId)) {
            holder.binding.switchOnOff.visibility = View.INVISIBLE
            holder.binding.switchOnOff.isEnabled = false
        } else {
            holder.binding.switchOnOff.isEnabled = true
            holder.binding.switchOnOff.visibility = View.VISIBLE
        }
        // A fresh blink animation is loaded on each bind; only highlighted rows start it.
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.blink)
        if (highlightedVehicleIds.contains(item.vehicleId)) {
            holder.binding.blinkView.alpha = 1f
            holder.binding.blinkView.startAnimation(animation)
        } else {
            holder.binding.blinkView.alpha = 0f
            holder.binding.blinkView.clearAnimation()
            animation.cancel()
            animation.reset()
        }
        // The listener is set after isChecked, so setting the bound state does not report a
        // change.
        holder.binding.switchOnOff.setOnCheckedChangeListener { _, isChecked ->
            listener?.onCheckChanged(position, item, isChecked)

            // Switching off stops the blink. A highlighted vehicle that is not stopped also gets
            // its switch disabled, and it leaves the highlight list, so a later bind hides that
            // switch.
            if (!isChecked) {
                holder.binding.blinkView.alpha = 0f
                holder.binding.blinkView.clearAnimation()
                animation.cancel()
                animation.reset()

                if (!item.vehicleStatus.equals("stop", true) && highlightedVehicleIds.contains(item.vehicleId)) {
                    holder.binding.switchOnOff.isEnabled = false
                    holder.binding.switchOnOff.isChecked = false
                }
                highlightedVehicleIds.remove(item.vehicleId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingViewHolder {
        val binding = ParkingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ParkingViewHolder(binding)
    }

    override fun getFilter(): Filter {
        return ParkingFilter()
    }

    inner class ParkingViewHolder(val binding: ParkingItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private inner class ParkingFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            filterText = constraint.toString().lowercase(Locale.getDefault())
            val results = FilterResults()
            // Starts as a copy of every item, so an empty search keeps them all.
            val filteredList: ArrayList<ParkingObjectBean> = ArrayList(allItems)

            if (constraint.isNotEmpty()) {
                filteredList.clear()
                val filterText = constraint.toString().lowercase(Locale.getDefault())
                for (item: ParkingObjectBean in allItems) {
                    // Matches a substring of the vehicle number or location, ignoring case in the
                    // default locale; "ab" matches "MH12AB1234".
                    if (item.vehicleNumber?.lowercase(Locale.getDefault())!!.contains(filterText) ||
                        item.location.lowercase(Locale.getDefault()).contains(filterText)
                    ) {
                        filteredList.add(item)
                    }
                }
            }

            results.count = filteredList.size
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // The filtered list is built from allItems, which setData sorted first, so it stays in
            // that order.
            items = results.values as ArrayList<ParkingObjectBean>
            notifyDataSetChanged()
        }
    }
}
