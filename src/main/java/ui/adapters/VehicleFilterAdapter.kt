/*
 * Backs a checkable vehicle list with an "All" row at the top, narrowed first by tracking status
 * and then by a name search. updateData sorts the list by name and makes it the source for three
 * lists: visibleItems (the full list), filteredItems (the status result) and items (what is
 * drawn). applyFilter runs StatusFilter, whose publishResults then runs SearchFilter, so the
 * search narrows the status result. Check changes edit the rows in place, keep the "All" row
 * consistent and notify a listener. savedItemsString turns the active rows into an id list, and
 * checkedStates holds per-id copies of the flags that applyTrackingFilter writes and
 * syncCheckStates reads back.
 */
package ui.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFilterBinding
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.extra.ObjectStatus
import welratec.trakzee.models.FilterLiveTrackingCheck
import vehiclefilter.VehicleFilter
import utils.IdleIconFactory
import java.util.Hashtable
import java.util.Locale

class VehicleFilterAdapter(private val mContext: Context) : RecyclerView.Adapter<VehicleFilterAdapter.ItemViewHolder>(), Filterable {

    /**
     * Callback fired after every checkbox change, once the rows and the "All" row have been
     * updated.
     */
    interface OnChildCheckListener {
        fun onCheckChanged()
    }

    /**
     * Separate copies of each vehicle keyed by id. updateData creates them only while this table
     * is empty, so their active flags stay the same across reloads until clearCheckStates.
     */
    private val checkedStates = Hashtable<Int, VehicleFilter>()
    private var statusFilter: Filter? = null
    private var searchFilter: SearchFilter? = null
    private var childCheckListener: OnChildCheckListener? = null
    private val statusColors: IdleIconFactory = IdleIconFactory(mContext)
    /**
     * SearchFilter stores this in lowercase, and onBindViewHolder highlights its first occurrence
     * in each name.
     */
    private var searchText: String? = ""
    /**
     * Holder last passed to onBindViewHolder; highlightText writes into it, so it only points at
     * the right row during that bind call.
     */
    private var boundHolder: ItemViewHolder? = null
    /**
     * Current status filter; "all" skips status matching, and "nodata" also selects vehicles with
     * no entry in hashtable.
     */
    private var status: String = "all"
    private var items: ArrayList<VehicleFilter> = ArrayList()
    private var visibleItems: ArrayList<VehicleFilter> = ArrayList()
    private var filteredItems: ArrayList<VehicleFilter> = ArrayList()
    /**
     * Live status per vehicle id, replaced by applyFilter; it decides status matches and the color
     * of each row's dot.
     */
    private var hashtable = Hashtable<Int, FilterLiveTrackingCheck>()

    fun clearSearch() {
        searchText = ""
        filter.filter(searchText)
    }

    /**
     * Copies each visible row's current active flag into its checkedStates copy. This happens only
     * for rows present in both tables whose live status equals status, or for every such row when
     * status equals ObjectStatus.ALL.
     */
    fun applyTrackingFilter() {
        for (item in visibleItems) {
            if (hashtable.containsKey(item.id) && checkedStates.containsKey(item.id)) {
                val value = hashtable[item.id]
                val currentStatus = value!!.vehicleStatus
                if (currentStatus.equals(status, ignoreCase = true)
                    || status.equals(ObjectStatus.ALL.toString(), ignoreCase = true)
                ) {
                    checkedStates[item.id]!!.active = item.active
                }
            }
        }
    }

    /**
     * Reverse of applyTrackingFilter: restores each visible row's flag from its checkedStates
     * copy, then redraws the list.
     */
    fun syncCheckStates() {
        for (item in visibleItems) {
            if (checkedStates.containsKey(item.id)) {
                val value = checkedStates[item.id]
                item.active = value!!.active
            }
        }
        notifyDataSetChanged()
    }

    fun setOnChildCheckListener(onChildCheckChange: OnChildCheckListener) {
        childCheckListener = onChildCheckChange
    }

    /**
     * Fields are stored before filtering because StatusFilter reads the status field and
     * hashtable, not only its constraint; searchText is applied afterwards by
     * StatusFilter.publishResults.
     */
    fun applyFilter(htSaveData: Hashtable<Int, FilterLiveTrackingCheck>, searchString: String, status: String) {
        this.status = status
        hashtable = htSaveData
        searchText = searchString
        getStatusFilter().filter(this.status)
    }

    private fun getStatusFilter(): Filter {
        if (statusFilter == null) {
            statusFilter = StatusFilter()
        }
        return statusFilter!!
    }

    override fun getFilter(): Filter {
        if (searchFilter == null) {
            searchFilter = SearchFilter()
        }
        return searchFilter as SearchFilter
    }

    /**
     * Counts the drawn list, after both the status and search filters.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Sorts in place, case-insensitively by name. The same list object then backs items,
     * visibleItems and filteredItems, so inserting the "All" row (id 0) below puts it at index 0
     * in all three.
     */
    fun updateData(TestModels: ArrayList<VehicleFilter>) {
        TestModels.sortWith(object : Comparator<VehicleFilter> {
            override fun compare(arg0: VehicleFilter, arg1: VehicleFilter): Int {
                return compareItems(arg0, arg1)
            }
        })
        items = TestModels
        visibleItems = TestModels
        filteredItems = TestModels
        notifyDataSetChanged()
        // Copies are only created on the first load after a clear; later loads keep the existing
        // saved flags.
        if (checkedStates.size == 0) {
            for (item in TestModels) {
                checkedStates[item.id] = VehicleFilter(
                    item.name, item.id, item.companyId, item.branchId,
                    item.vehicleStatus, item.active
                )
            }
        }
        // Add "All" only if not already present
        if (TestModels.size > 0 && TestModels[0].id != 0) {
            TestModels.add(
                0,
                VehicleFilter(mContext.getString(R.string.all), 0, active = true)
            )
        }
    }

    /**
     * Empties the lists held by items and visibleItems; right after updateData these are the same
     * list that filteredItems also holds.
     */
    fun clearData() {
        items.clear()
        visibleItems.clear()
        notifyDataSetChanged()
    }

    fun clearCheckStates() {
        checkedStates.clear()
    }

    /**
     * Builds the ids of active rows, leaving out the "All" row, as comma-separated text. Under
     * "all" every active visible row counts; otherwise a row counts only if its live status equals
     * status or, when status is "nodata", if it has no live entry. Example: rows 5 and 9 active
     * under "all" give "5,9".
     */
    val savedItemsString: String
        get() {
            val sb = StringBuilder()
            val temp_status = this.status.lowercase(Locale.ENGLISH)
            if (temp_status == "all") {
                for (item in visibleItems) {
                    if (item.id != 0 && item.active) {
                        sb.append(
                            if (sb.length > 0) {
                                ",${item.id}"
                            } else {
                                "${item.id}"
                            }
                        )
                    }
                }
            } else {
                for (item in visibleItems) {
                    if (hashtable.containsKey(item.id)) {
                        val vh = hashtable[item.id]
                        val vStatus = vh!!.vehicleStatus
                        if (vStatus.lowercase(Locale.ENGLISH)
                                .equals(this.status.lowercase(Locale.ENGLISH), ignoreCase = true) && item.id != 0 && item.active
                        ) {
                            sb.append(
                                if (sb.length == 0) {
                                    "${item.id}"
                                } else {
                                    ",${item.id}"
                                }
                            )
                        }
                    } else {
                        val temp_str = this.status.lowercase(Locale.ENGLISH)
                        if (temp_str.equals("nodata", ignoreCase = true) && item.id != 0 && item.active) {
                            sb.append(
                                if (sb.length == 0) {
                                    "${item.id}"
                                } else {
                                    ",${item.id}"
                                }
                            )
                        }
                    }
                }
            }
            return sb.toString()
        }

    /**
     * Counts ids by splitting the text: "5,9" splits into two parts and gives 2, and an empty
     * string gives 0.
     */
    fun getSelectedCount(): Int {
        var selected_items = savedItemsString.split(",").toTypedArray()
        selected_items = selected_items.dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (savedItemsString.equals("", ignoreCase = true)) 0 else selected_items.size
    }

    /**
     * Case-insensitive name order used by updateData.
     */
    private fun compareItems(arg0: VehicleFilter, arg1: VehicleFilter): Int {
        return arg0.name.compareTo(arg1.name, ignoreCase = true)
    }

    private fun setChildrenChecked(isChecked: Boolean, item: VehicleFilter, list: ArrayList<VehicleFilter>) {
        // A normal row only updates the "All" row. It is checked when the selected count equals
        // the number of status-filtered rows, not counting "All" itself.
        if (item.id != 0) {
            val selected_count = getSelectedCount()
            val all_checked = selected_count == filteredItems.count { it.id != 0 }
            for (index in list.indices){
                val i=list[index]
                if (i.id == 0){
                    i.active=all_checked
                    break
                }
            }
        } else {
            // Checking or unchecking the "All" row sets the same flag on every row in the given
            // list, "All" included.
            for (index in list.indices){
                val i=list[index]
                i.active=isChecked
            }
        }
    }

    /**
     * True only when every status-filtered row is active, including the "All" row itself when
     * present; an empty list gives true.
     */
    private val areAllChecked: Boolean
        get() {
            for (item in filteredItems) {
                if (!item.active) return false
            }
            return true
        }

    /**
     * Adds a color span and a normal-style span from spanStart up to spanEnd, then shows the text
     * in the row held by boundHolder, which onBindViewHolder has just set.
     */
    private fun highlightText(
        text: Spannable,
        spanStart: Int,
        spanEnd: Int
    ) {
        val color = -0x10000
        val textStyle = Typeface.NORMAL
        val colorSpan = ForegroundColorSpan(color)
        val typeSpan = StyleSpan(textStyle)
        text.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(typeSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        boundHolder?.binding?.tvName?.setText(text, TextView.BufferType.SPANNABLE)
    }

    /**
     * Narrows the status result (filteredItems) by name, and an empty constraint returns a copy of
     * the whole status result. publishResults replaces only items, so filteredItems stays the base
     * for the next search.
     */
    private inner class SearchFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Stored in lowercase because onBindViewHolder compares it against lowercased names.
            searchText = constraint.toString().lowercase(Locale.ENGLISH)
            val results = FilterResults()
            val Filtered_Names = ArrayList(filteredItems)
            if (constraint.length > 0) {
                Filtered_Names.clear()
                val yourList = constraint.toString().lowercase(Locale.ENGLISH)
                for (i in filteredItems.indices) {
                    val data = filteredItems[i].name.lowercase(Locale.ENGLISH)
                    if (data.contains(yourList)) {
                        Filtered_Names.add(filteredItems[i])
                    }
                }
            }
            results.count = Filtered_Names.size
            results.values = Filtered_Names
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            items = results.values as ArrayList<VehicleFilter>
            notifyDataSetChanged()
        }
    }

    /**
     * Filters visibleItems by live status. The constraint only decides the "all" case; the
     * matching itself reads the status field set by applyFilter.
     */
    private inner class StatusFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            val vehicleStatus = constraint.toString().lowercase(Locale.ENGLISH)
            val vStatuses: ArrayList<VehicleFilter>
            if (vehicleStatus == "all") {
                results.count = visibleItems.size
                vStatuses = visibleItems
            } else {
                vStatuses = ArrayList()
                for (item in visibleItems) {
                    if (hashtable.containsKey(item.id)) {
                        val vh = hashtable[item.id]
                        val vStatus = vh!!.vehicleStatus
                        if (vStatus.lowercase(Locale.ENGLISH).equals(status.lowercase(Locale.ENGLISH), ignoreCase = true)) {
                            vStatuses.add(item)
                        }
                    } else {
                        val temp_str = status.lowercase(Locale.ENGLISH)
                        if (temp_str.equals("nodata", ignoreCase = true)) {
                            vStatuses.add(item)
                        }
                    }
                }
                // For a non-empty result under any status but "nodata", the row at visibleItems
                // index 0, which is the "All" row after updateData, is put back in front. Example:
                // status "idle" with only vehicle 5 idle gives [All, 5]; under "nodata" or with no
                // match, "All" is left out.
                if (vStatuses.size != 0) {
                    val temp_str = status.lowercase(Locale.ENGLISH)
                    if (!temp_str.equals("nodata", ignoreCase = true)) {
                        vStatuses.add(0, visibleItems[0])
                    }
                }
                results.count = vStatuses.size
            }
            results.values = vStatuses
            return results
        }

        /**
         * The results replace both items and filteredItems, and the "All" row's flag is recomputed
         * from areAllChecked. A non-null searchText chains into SearchFilter, whose publishResults
         * does the redraw.
         */
        override fun publishResults(charSequence: CharSequence, results: FilterResults) {
            if (results.values == null) {
                results.values = ArrayList<VehicleFilter>()
            }
            items = results.values as ArrayList<VehicleFilter>
            filteredItems = results.values as ArrayList<VehicleFilter>
            if (filteredItems.size > 0 && filteredItems[0].id == 0) {
                filteredItems[0].active = areAllChecked
            }
            if (searchText != null) {
                filter.filter(searchText)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The listener is removed before isChecked is set, so binding a recycled row does not run
     * onItemCheckChanged; a new listener is attached afterwards.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        boundHolder = holder
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        val item = items[holder.bindingAdapterPosition]
        holder.binding.tvName.text = item.name
        holder.binding.checkBox.isChecked = item.active
        holder.binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemCheckChanged(
                item,
                buttonView,
                isChecked
            )
        }
        // Dot color is the live status color from IdleIconFactory, white for the "All" row, or
        // else the nodata color, each multiplied onto the bg_circle drawable.
        val bg = ContextCompat.getDrawable(mContext, R.drawable.bg_circle)!!
        if (hashtable.containsKey(item.id)) {
            val value = hashtable[item.id]
            val status = value!!.vehicleStatus
            val color = ContextCompat.getColor(
                mContext, statusColors.getStatusColorRes(status)
            )
            bg.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        } else if (item.id == 0) {
            val color = ContextCompat.getColor(mContext, R.color.white)
            bg.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        } else {
            val color = ContextCompat.getColor(mContext, R.color.nodata)
            bg.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
        holder.binding.container.background = bg
        // Tapping the row flips the checkbox, which fires the check listener set above.
        holder.binding.root.setOnClickListener { v -> onItemClick(holder, item, v) }

        // Only the first match is highlighted; an empty searchText matches at 0 and gives a
        // zero-length span.
        val itemText = item.name.lowercase(Locale.ENGLISH)
        if (searchText != null) {
            if (itemText.contains(searchText!!)) {
                val startPos = itemText.indexOf(searchText!!)
                val endPos = startPos + searchText!!.length
                val spanText = Spannable.Factory.getInstance().newSpannable(holder.binding.tvName.text)
                highlightText(spanText, startPos, endPos)
            }
        }
    }

    /**
     * Updates the touched row, then fixes either the "All" row or every row in items through
     * setChildrenChecked, redraws the whole list and finally tells the listener.
     */
    private fun onItemCheckChanged(
        item: VehicleFilter,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        item.active = isChecked
        setChildrenChecked(isChecked, item, items)
        notifyDataSetChanged()
        if (childCheckListener != null) {
            childCheckListener!!.onCheckChanged()
        }
    }

    private fun onItemClick(holder: ItemViewHolder, item: VehicleFilter, v: View?) {
        holder.binding.checkBox.isChecked = !item.active
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    inner class ItemViewHolder(val binding: ItemFilterBinding) : RecyclerView.ViewHolder(
        binding.root
    )
}
