package app.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list whose rows are view bindings; subclasses fill a row from its item. */
abstract class BaseListAdapter<T, B : ViewBinding>(private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> B) :
    RecyclerView.Adapter<BaseListAdapter.BindingHolder<B>>() {

    var items: ArrayList<T> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** Told of a tap on a row: its position and item. */
    var onItemClick: ((Int, T) -> Unit)? = null

    abstract fun bindItem(binding: B, item: T, position: Int)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder<B>, position: Int) = bindItem(holder.binding, items[position], position)

    class BindingHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
}
