/*
 * Shows strings in a RecyclerView, one built-in single-line text row each, and setReceivers
 * replaces the whole list and redraws every row.
 */
package ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A plain list of names (receivers, a payment's objects). */
class ReceiverListAdapter : RecyclerView.Adapter<ReceiverListAdapter.Holder>() {

    private val receivers = ArrayList<String>()

    /**
     * Copies the caller's items into the adapter's own list, so later changes to the caller's list
     * show only after the next call.
     */
    fun setReceivers(list: List<String>) {
        receivers.clear()
        receivers.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = receivers[position]
    }

    override fun getItemCount() = receivers.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
