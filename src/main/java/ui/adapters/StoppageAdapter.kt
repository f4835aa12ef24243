/*
 * Shows a list of minimum-stoppage durations where one row at a time is marked as chosen. The mark
 * is the enabled state of the row's image. selectedView holds the image last marked, so select can
 * turn it off when another row is clicked. The listener is then given the clicked row's position.
 */
package ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.StoppageItemBinding
import com.marutigpsindia.marutigpstrack.R

class StoppageAdapter(
    private val context: Context,
    private val alStoppage: Array<String>,
    private val onStoppageSelectedListener: StoppageSelectedListener) : RecyclerView.Adapter<StoppageAdapter.StoppageViewHolder>() {

    private var selectedPosition = 0
    /**
     * The image currently enabled; it is set during bind or click and turned off on the next
     * select.
     */
    private var selectedView: AppCompatImageView? = null

    interface StoppageSelectedListener {
        fun onStoppageSelected(duration: Int)
    }

    inner class StoppageViewHolder(val binding: StoppageItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Only the previous and new images change, so there is no full refresh. The listener receives
     * the row index, not the duration text in alStoppage.
     */
    private fun select(view: AppCompatImageView,index: Int) {
        selectedView?.isEnabled = false
        view.isEnabled = true
        selectedView = view
        selectedPosition = index
        onStoppageSelectedListener.onStoppageSelected(index)
    }

    override fun onBindViewHolder(viewHolder: StoppageViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The row reads " >= ", then the array entry, then the string R.string.min.
        viewHolder.binding.tvStoppage.text = " >= ${alStoppage[position]} ${context.getString(R.string.min)}"
        // The tag keeps the bound position so that a click reports the row's current index.
        viewHolder.binding.ivSelectedStoppage.tag = position
        // Each bind turns the mark off first, so a recycled view does not keep the mark from
        // another row.
        viewHolder.binding.ivSelectedStoppage.isEnabled = false
        if (selectedPosition == position) {
            viewHolder.binding.ivSelectedStoppage.isEnabled = true
            selectedView = viewHolder.binding.ivSelectedStoppage
            selectedPosition = position
        }

        viewHolder.binding.llStoppage.setOnClickListener {
            val view = viewHolder.binding.ivSelectedStoppage
            select(view,view.tag as Int)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StoppageViewHolder {
        val binding = StoppageItemBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return StoppageViewHolder(binding)
    }

    fun setSelectedPosition(position: Int) {
        // This does not refresh the list, so the new mark appears only when rows are bound again.
        this.selectedPosition = position
    }

    override fun getItemCount(): Int = alStoppage.size
}
