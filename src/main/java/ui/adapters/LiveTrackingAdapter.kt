/*
 * Feeds vehicle rows to an AdapterView and narrows them by a case-insensitive substring match on
 * vehicleNumber. updateModels points both items and allModels at the passed list.
 * LiveTrackingFilter searches allModels and replaces items with its result, so getCount, getItem
 * and getView read only the current matches. getView reuses row views through an ItemHolder stored
 * in each view's tag.
 */
package ui.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.marutigpsindia.marutigpstrack.R
import welratec.trakzee.models.LiveTrackingModel
import java.util.Locale

class LiveTrackingAdapter(private val context: Context) : BaseAdapter(), Filterable {

    private var items = arrayListOf<LiveTrackingModel>()
    private var allModels = arrayListOf<LiveTrackingModel>()


    /**
     * Both fields refer to the same list object, and no refresh is triggered here, so the change
     * appears only after a later notify or filter.
     */
    fun updateModels(models: ArrayList<LiveTrackingModel>) {
        this.items = models
        this.allModels = models
    }


    /**
     * Positions index the filtered items list, not allModels.
     */
    fun getModelAt(position: Int): Any {
        return items[position]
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
     * A row is inflated only when no recycled view is given; otherwise the holder in its tag is
     * reused, which is why every field is reset on each call.
     */
    override fun getView(position: Int, priorView: View?, parent: ViewGroup?): View {

        val model = items[position]

        val holder: ItemHolder
        val view: View

        if (priorView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_livetracking, parent, false)
            holder = ItemHolder()
            holder.nameView = view.findViewById(R.id.tv_object_name)
            holder.expireView = view.findViewById(R.id.tv_expire)
            holder.rootView = view.findViewById(R.id.view)
            view.tag = holder
        } else {
            view = priorView
            holder = priorView.tag as ItemHolder
        }

        holder.nameView!!.text = model.vehicleNumber
        // Hidden first so a recycled row does not keep an earlier vehicle's badge; the checks
        // below show one label, with expired taking priority, then suspended, then private mode.
        holder.expireView!!.isVisible = false

        if (model.isExpire) {
            holder.expireView!!.isVisible = true
            holder.expireView!!.text = context.getString(R.string.expired)
        } else if (model.isVehicleSuspend) {
            holder.expireView!!.isVisible = true
            holder.expireView!!.text = context.getString(R.string.object_suspend)
        } else if (model.isPrivateMode) {
            holder.expireView!!.isVisible = true
            holder.expireView!!.text = context.getString(R.string.private_mode)
        } else {
            holder.expireView!!.isVisible = false
        }

        // Converts 0.8dp to whole pixels: at density 2 this is 1.6, and toInt gives 1.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, context.resources.displayMetrics).toInt()

        // On the last row, the thin view found by R.id.view spans the full width. Other rows get a
        // 16dp left margin, e.g. 32px at density 2.
        if (position == items.size - 1) {
            holder.rootView!!.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                setMargins(0, 0, 0, 0)
            }
        } else {
            holder.rootView!!.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
                setMargins(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt(), 0, 0, 0)
            }
        }

        return view
    }

    /**
     * Each call builds a fresh filter that reads allModels.
     */
    override fun getFilter(): Filter {
        return LiveTrackingFilter()
    }

    internal inner class LiveTrackingFilter : Filter() {

        /**
         * A null or empty query returns allModels itself. Otherwise it returns a new list of
         * models whose lower-cased vehicleNumber contains the lower-cased query, with a null
         * number treated as empty.
         */
        override fun performFiltering(searchItem: CharSequence?): FilterResults? {
            val filterResults = FilterResults()
            if (searchItem != null && searchItem.isNotEmpty()) {
                val models = arrayListOf<LiveTrackingModel>()
                for (model in allModels) {
                    if (model.vehicleNumber.orEmpty().lowercase(Locale.getDefault()).contains(searchItem.toString().lowercase(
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
         * Swaps items to the result and leaves allModels untouched, so later queries still search
         * the full list.
         */
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            items = filterResults.values as ArrayList<LiveTrackingModel>
            notifyDataSetChanged()
        }

    }


    internal class ItemHolder {
        var nameView: TextView? = null
        var expireView: TextView? = null
        var rootView: View? = null
    }
}
