/*
 * Supplies user entries as suggestion rows, showing each userName in black in the stock one-line
 * list layout. updateItems sets both the shown list and the full list. TextSuggestionFilter
 * searches the full list by a case-insensitive substring of userName and replaces the shown list
 * with the matches. getCount, getItem and getView read only the shown list.
 */
package ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import java.util.Locale

class TextSuggestionAdapter(private val context: Context) : BaseAdapter(), Filterable {

    private var items = arrayListOf<UserCredentials>()
    private var allModels = arrayListOf<UserCredentials>()

    /**
     * Both lists share the passed object, and nothing is refreshed here.
     */
    fun updateItems(models: ArrayList<UserCredentials>) {
        this.items = models
        this.allModels = models
    }


    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * A row is inflated only when no recycled view is given; a reused view supplies its holder
     * from the tag.
     */
    override fun getView(position: Int, priorView: View?, viewGroup: ViewGroup): View {

        val model = items[position]

        val holder: TextItemHolder
        val view: View

        if (priorView == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, viewGroup, false)
            holder = TextItemHolder()
            holder.textView = view.findViewById(android.R.id.text1)
            view.tag = holder
        } else {
            view = priorView
            holder = priorView.tag as TextItemHolder
        }

        holder.textView!!.text = model.userName
        // The color is set on every bind, so recycled rows also show black text.
        holder.textView!!.setTextColor(ResourcesCompat.getColor(context.resources, android.R.color.black, null))

        return view
    }

    override fun getFilter(): Filter {
        return TextSuggestionFilter()
    }


    internal inner class TextSuggestionFilter : Filter() {

        override fun performFiltering(searchItem: CharSequence?): FilterResults? {
            val filterResults = FilterResults()
            // Null or empty input returns allModels unchanged. Otherwise matches go into a new
            // list, e.g. "ad" matches "Admin".
            if (searchItem != null && searchItem.isNotEmpty()) {
                val models = arrayListOf<UserCredentials>()
                for (model in allModels) {
                    if (model.userName.lowercase(Locale.getDefault()).contains(searchItem.toString().lowercase(
                            Locale.getDefault()
                        ))
                    ) {
                        models.add(model)
                    }
                }
                filterResults.count = models.size
                filterResults.values = models
            } else {
                filterResults.count = allModels.size
                filterResults.values = allModels
            }
            return filterResults
        }

        /**
         * items takes the filter result while allModels keeps the full set for the next query.
         */
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            items = filterResults.values as ArrayList<UserCredentials>
            notifyDataSetChanged()
        }

    }


    internal class TextItemHolder {
        var textView: TextView? = null
    }
}
