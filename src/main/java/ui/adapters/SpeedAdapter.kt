/*
 * Lists speed options as text with a unit suffix and marks one as selected by enabling its image
 * view. selectedPosition survives rebinding, while selectedView points at the view currently shown
 * as selected. A row tap goes through selectSpeed, which swaps the enabled view and reports the
 * position to the listener.
 */
package ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSpeedBinding

class SpeedAdapter(
        private val context: Context,
        private val alSpeed: Array<String>,
        private val speedUnit: String,
        private val onSpeedSelectedListener: OnSpeedSelectedListener
) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

    private var selectedView: AppCompatImageView? = null
    private var selectedPosition = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SpeedViewHolder {
        val binding = ItemSpeedBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return SpeedViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: SpeedViewHolder, @SuppressLint("RecyclerView") position: Int) {
        viewHolder.binding.tvSpeed.text = "${alSpeed[position]}$speedUnit"
        // The tag carries the bound position, so a tap reads the position of this binding.
        viewHolder.binding.ivSelectedSpeed.tag = position
        // Reset first because holders are reused; only the selected position is enabled again
        // below.
        viewHolder.binding.ivSelectedSpeed.isEnabled = false

        if(selectedPosition == position){
            viewHolder.binding.ivSelectedSpeed.isEnabled = true
            selectedView = viewHolder.binding.ivSelectedSpeed
            selectedPosition = position
        }

        viewHolder.binding.rlSpeed.setOnClickListener { view: View? ->
            onSpeedClicked(viewHolder, view)
        }
    }

    private fun onSpeedClicked(holder: SpeedViewHolder, view: View?) {
        val imageView = holder.binding.ivSelectedSpeed
        val pos = imageView.tag as Int
        selectSpeed(imageView, pos)
    }

    private fun selectSpeed(imageView: AppCompatImageView, position: Int) {
        // With no earlier selection the view stands in for itself, so disabling and then enabling
        // it leaves it enabled.
        if (selectedView == null) selectedView = imageView
        selectedView?.isEnabled = false
        imageView.isEnabled = true
        selectedView = imageView
        selectedPosition = position
        onSpeedSelectedListener.onSpeedSelected(position)
    }

    /**
     * Rebinds all rows so the given position shows as selected, without calling the listener.
     */
    fun setSelectedPosition(position: Int){
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return alSpeed.size
    }

    interface OnSpeedSelectedListener {
        fun onSpeedSelected(position: Int)
    }

    inner class SpeedViewHolder(val binding: ItemSpeedBinding) : RecyclerView.ViewHolder(binding.root)
}
