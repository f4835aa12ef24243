/*
 * Reads a widget group from the "widgetData" argument and lists its checked, permitted sub-widgets
 * in their index order. An ItemTouchHelper with WidgetDragCallback moves the rows, and the adapter
 * calls onStartDrag to begin a drag.
 */
package dashboard.widget

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DashboardArrangementWidgetBinding
import app.list.BaseBindingFragment
import app.touch.WidgetArrangementClickListener
import drag.WidgetDragCallback
import ui.adapters.DashboardWidgetAdapter
import welratec.trakzee.models.WidgetArrangementItem

/** The chosen widgets of a subcategory ("widgetData"), to drag into their order. */
class WidgetDetailFragment : BaseBindingFragment<DashboardArrangementWidgetBinding>(DashboardArrangementWidgetBinding::inflate),
    WidgetArrangementClickListener {

    /**
     * Set in onViewReady; onStartDrag before that would throw.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun getScreenName() = "dashboard_widget_detail"

    override fun onViewReady(rootView: View, savedInstanceState: Bundle?) {
        // Throws if there are no arguments, or if "widgetData" is missing or of another type.
        val widget = requireArguments().getSerializable("widgetData") as WidgetArrangementItem
        setToolbarTitle(widget.widgetName)
        val adapter = DashboardWidgetAdapter(requireActivity(), this)
        itemTouchHelper = ItemTouchHelper(WidgetDragCallback(adapter)).apply { attachToRecyclerView(binding.rvWidgets) }
        binding.rvWidgets.layoutManager = LinearLayoutManager(requireContext())
        binding.rvWidgets.adapter = adapter
        // Sub-widgets at index 3 and 1 that are both checked, plus one unchecked, give two rows
        // with index 1 first.
        adapter.setItems(widget.subWidget.filter { it.isCheck && it.isRights }.sortedBy { it.index }.toCollection(ArrayList()))
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(viewHolder)
}
