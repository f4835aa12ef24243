/*
 * Shows ObdData readings in a RecyclerView using two row layouts. getItemViewType picks the layout
 * from whether a reading has a non-empty range list, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder fills it. Range rows draw a horizontal bar split into coloured
 * segments sized by each range's percentage, plus an overall bar whose width follows the reading's
 * percentage. Other rows show only name and value.
 */
package ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.marutigpsindia.marutigpstrack.R
import app.binding.ObdItemBinding
import app.binding.SimpleItemBinding
import welratec.trakzee.models.ObdData

class ObdDataAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems stores the caller's list itself, not a copy, and redraws every row.
     */
    private var items = ArrayList<ObdData>()

    fun setItems(items: ArrayList<ObdData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = items[position]

        // A null or empty range list falls back to the simple row.
        return if (data.range?.isNotEmpty() == true)
            TYPE_WITH_RANGE
        else
            TYPE_WITHOUT_RANGE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only positive percentages are summed, matching the segments created below. Ranges of 40
        // good, 0 moderate and 60 critical give a weightSum of 100 and two segments sized 40 and
        // 60.
        var totalWeight = 0.0
        val data = items[position]

        when (holder) {
            is RangeViewHolder -> {
                data.range?.forEach { range ->
                    if (range.percentage > 0)
                        totalWeight += range.percentage
                }

                holder.binding.rangeContainer.weightSum = totalWeight.toFloat()
                // Holders are recycled, so the old segments must be removed or they would pile up
                // on each bind.
                holder.binding.rangeContainer.removeAllViews()

                data.range?.forEach { range ->
                    if (range.percentage > 0) {
                        val view = View(context).apply {
                            setBackgroundColor(colorForHealth(range.type))
                        }

                        holder.binding.rangeContainer.addView(view)

                        // Each segment is 16 pixels high (not scaled by density), and its share of
                        // the container is its weight over weightSum.
                        view.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            16
                        ).apply {
                            weight = range.percentage.toFloat()
                        }
                    }
                }

                val params = holder.binding.barLayout.layoutParams as ConstraintLayout.LayoutParams
                // matchConstraintPercentWidth expects a fraction of the parent width, hence the
                // division by 100.
                params.matchConstraintPercentWidth = (data.percentage / 100).toFloat()
                // The params are assigned back so the view picks up the changed width.
                holder.binding.barLayout.layoutParams = params

                holder.binding.tvName.text = data.name
                holder.binding.tvValue.text = data.value
                holder.binding.tvPercentage.text = "${data.percentage}%"
            }

            else -> {
                // Any holder that is not a RangeViewHolder is a SimpleViewHolder, because
                // onCreateViewHolder creates only these two kinds.
                holder as SimpleViewHolder
                holder.binding.tvName.text = data.name
                holder.binding.tvValue.text = data.value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_WITH_RANGE) {
            val binding = ObdItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            RangeViewHolder(binding)
        } else {
            val binding = SimpleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SimpleViewHolder(binding)
        }
    }

    /**
     * Any type other than "good" or "moderate", including unexpected strings, gets the critical
     * colour.
     */
    private fun colorForHealth(type: String): Int = when (type) {
        "good" -> ContextCompat.getColor(context, R.color.colorHealthGood)
        "moderate" -> ContextCompat.getColor(context, R.color.colorHealthModerate)
        else -> ContextCompat.getColor(context, R.color.colorHealthCritical)
    }

    inner class SimpleViewHolder(val binding: SimpleItemBinding) : RecyclerView.ViewHolder(binding.root)
    class RangeViewHolder(val binding: ObdItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * These values link getItemViewType to onCreateViewHolder.
         */
        private const val TYPE_WITH_RANGE = 1
        private const val TYPE_WITHOUT_RANGE = 2
    }
}
