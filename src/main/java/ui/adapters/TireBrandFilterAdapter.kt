/*
 * Lists tire brands as radio rows that a text search can narrow, tracking one chosen brand in
 * selectedBrandId. setItems stores the same list as both allItems and filteredItems and puts an
 * "all" entry with id 0 first. TireBrandFilter builds a new filteredItems from allItems by
 * case-insensitive substring match and records the search text in query. Binding checks the row
 * whose id equals selectedBrandId and marks the first match of query in bold red. Checking a row
 * clears query and redraws every row, while getSelectedIds and getSelectedCount read the isChecked
 * flags in allItems, not selectedBrandId.
 */
package ui.adapters

import android.content.Context
import android.graphics.Color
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
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import app.binding.LayFilterRadioBinding
import welratec.trakzee.models.TireBrandFilterItem
import java.util.ArrayList
import java.util.Locale

class TireBrandFilterAdapter(private val context: Context) : RecyclerView.Adapter<TireBrandFilterAdapter.TireBrandViewHolder>(), Filterable {
    /**
     * Id of the chosen brand; 0 matches the "all" entry that setItems adds.
     */
    private var selectedBrandId = 0
        /**
         * Last search text: performFiltering sets it, and a check or resetFilter clears it.
         * onBindViewHolder uses it for the highlight.
         */
        private var query = ""
    class TireBrandViewHolder(val binding: LayFilterRadioBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Rows currently shown. After setItems this is the same list object as allItems;
     * publishResults replaces it with a new list.
     */
    private var filteredItems = ArrayList<TireBrandFilterItem>()
    private var allItems = ArrayList<TireBrandFilterItem>()

    override fun getItemCount(): Int = filteredItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TireBrandViewHolder {
        val binding = LayFilterRadioBinding.inflate(LayoutInflater.from(context), parent, false)
        return TireBrandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TireBrandViewHolder, position: Int) =
        with(holder) {
            val item = filteredItems[position]
            binding.tvFilterTitle.text = item.tireBrandName
            // The listener is removed before isChecked is set, so binding a recycled row does not
            // run onBrandChecked.
            binding.rbFilter.setOnCheckedChangeListener(null)
            binding.rbFilter.isChecked = selectedBrandId == item.tireBrandId
            binding.rbFilter.setOnCheckedChangeListener { btn, isChecked ->
                onBrandChecked(this, btn, isChecked)
            }
            itemView.setOnClickListener {
                onRowClick(this, it)
            }
            // Both strings are lowercased in the English locale so the match ignores case. For
            // example, query "ph" in "Alpha Tyres" gives startPos 2 and endPos 4.
            val kotlin = item.tireBrandName!!.lowercase(Locale.ENGLISH)
            val lowerQuery = query.lowercase(Locale.ENGLISH)
            if (kotlin.contains(lowerQuery)) {
                val startPos = kotlin.indexOf(lowerQuery)
                val endPos = startPos + lowerQuery.length
                // The title was just set to the plain name, so each bind starts the highlight from
                // text without spans.
                val spanString = Spannable.Factory.getInstance().newSpannable(binding.tvFilterTitle.text)

                highlightMatch(binding.tvFilterTitle, spanString, startPos, endPos)
            }
        }

    /**
     * A row tap flips the radio button, which reaches onBrandChecked through its listener.
     */
    private fun onRowClick(vh: TireBrandViewHolder, it: View) {
        vh.binding.rbFilter.isChecked = !vh.binding.rbFilter.isChecked
    }

    private fun onBrandChecked(vh: TireBrandViewHolder, btn: CompoundButton, isChecked: Boolean) {
        // Skips events from a holder without an adapter position, since the position is needed to
        // index filteredItems.
        if (vh.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        // Clearing query removes the highlight on the full redraw that follows, and the same
        // redraw unchecks the previously chosen row.
        query = ""
        selectedBrandId = filteredItems[vh.bindingAdapterPosition].tireBrandId
        notifyDataSetChanged()
    }

    fun setItems(list: ArrayList<TireBrandFilterItem>) {
        // Both fields point at the caller's list, so the "all" entry added below shows up in both.
        filteredItems = list
        allItems = list
        if (list.size > 0 && list[0].tireBrandId != 0) {
            val item = TireBrandFilterItem()
            // getSelectedCount reads allItems before "all" is inserted, so "all" starts checked
            // only when every brand's isChecked is set. For example, 3 brands all checked give a
            // count of 3, equal to the size of 3.
            item.isChecked = (getSelectedCount() == list.size)
            item.tireBrandName = context.getString(R.string.all)
            item.tireBrandId = 0
            list.add(0, item)
        }
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = TireBrandFilter()

    /**
     * Empties both lists in place; while they are the same object, this also empties the caller's
     * list.
     */
    fun clearItems() {
        filteredItems.clear()
        allItems.clear()
        notifyDataSetChanged()
    }

    fun resetFilter() {
        query = ""
        filter.filter(query)
    }

    private inner class TireBrandFilter : Filter() {
        /**
         * Filter runs this off the main thread and query is written here. An empty constraint
         * returns a new copy of allItems; otherwise names are compared lowercased in the root
         * locale.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            query = constraint.toString()
            val results = FilterResults()
            var filteredList = ArrayList(allItems)
            if (constraint.isNotEmpty()) {
                filteredList.clear()
                val patterns = constraint.toString().lowercase(Locale.ROOT)
                for (i in allItems.indices) {
                    val actualString = allItems[i].tireBrandName!!.lowercase(Locale.ROOT)
                    if (actualString.contains(patterns)) {
                        filteredList.add(allItems[i])
                    }
                }
            }
            results.count = filteredList.size
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Runs on the main thread, swapping in the new list and redrawing.
            filteredItems = results.values as ArrayList<TireBrandFilterItem>
            notifyDataSetChanged()
        }
    }

    private fun highlightMatch(
        view: TextView,
        spanString: Spannable,
        startPos: Int,
        endPos: Int
    ) {
        // The colour span is exclusive at both ends and the bold span inclusive; this differs only
        // if text is later inserted at the span edges.
        val bss = StyleSpan(Typeface.BOLD)
        val bfcs = ForegroundColorSpan(Color.RED)
        spanString.setSpan(bfcs, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(bss, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        view.setText(spanString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Joins the ids of checked entries, skipping id 0. For example, checked ids 3 and 7 give
     * "3,7", and none gives "".
     */
    fun getSelectedIds(): String {
        val selectedIds = StringBuilder()
        for (a in allItems) {
            if (a.tireBrandId != 0 && a.isChecked) {
                if (selectedIds.length > 0) selectedIds.append("," + a.tireBrandId) else selectedIds.append(a.tireBrandId)
            }
        }
        return selectedIds.toString()
    }

    /**
     * Counts comma-separated ids, e.g. "3,7" gives 2 and "" gives 0.
     */
    fun getSelectedCount(): Int = if (!getSelectedIds().equals("",true)) getSelectedIds().split(",").toTypedArray().size else 0

    /**
     * Redraws every row so the radio states follow the new id.
     */
    fun setSelectedBrandId(id: Int) {
        selectedBrandId = id
        notifyDataSetChanged()
    }
        fun getSelectedBrandId(): Int = selectedBrandId

}
