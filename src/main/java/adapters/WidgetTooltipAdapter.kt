package adapters

import android.content.Context
import app.binding.LayTooltipWidgetItemBinding
import app.list.BaseListAdapter
import welratec.trakzee.models.Widgets

/** The widgets of a tooltip category: each one's label and its value with its unit. */
class WidgetTooltipAdapter(context: Context) :
    BaseListAdapter<Widgets, LayTooltipWidgetItemBinding>(LayTooltipWidgetItemBinding::inflate) {

    override fun bindItem(binding: LayTooltipWidgetItemBinding, item: Widgets, position: Int) {
        binding.tvLabel.text = item.label
        binding.tvValue.text = "${item.value} ${item.unit}".trim()
    }
}
