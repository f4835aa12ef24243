package app.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list of items, each bound to a view binding; the search keeps the items whose text holds it. */
abstract class BaseListAdapter<T, B : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : RecyclerView.Adapter<BaseListAdapter.BaseViewHolder<B>>(), Filterable {

    private val allItems = ArrayList<T>()

    private val items = ArrayList<T>()

    /** Told of a tap on a row: its position and item. */
    var onItemClick: ((Int, T) -> Unit)? = null
        private set

    /** Fills the views of one item. */
    abstract fun bindItem(binding: B, item: T, position: Int)

    /** The items shown. */
    fun getItems(): ArrayList<T> = items

    fun setItems(list: List<T>) {
        allItems.clear()
        allItems.addAll(list)
        show(list)
    }

    fun clearItems() = setItems(emptyList())

    fun getItem(position: Int): T = items[position]

    fun setOnItemClickListener(listener: (Int, T) -> Unit) {
        onItemClick = listener
    }

    private fun show(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<B> =
        BaseViewHolder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<B>, position: Int) {
        val item = items[position]
        // Set first, so that an item's own click (bound next) takes its place.
        holder.binding.root.setOnClickListener { onItemClick?.invoke(holder.adapterPosition, item) }
        bindItem(holder.binding, item, position)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString().orEmpty().trim()
            val kept = allItems.filter { text.isEmpty() || it.toString().contains(text, ignoreCase = true) }
            return FilterResults().apply { values = kept; count = kept.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) = show(results.values as List<T>)
    }

    class BaseViewHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
}
