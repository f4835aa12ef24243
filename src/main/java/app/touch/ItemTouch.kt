package app.touch

import androidx.recyclerview.widget.RecyclerView

/** A list whose rows the user moves by dragging. */
interface ItemMoveListener {
    /** The row at [fromPosition] was dragged to [toPosition]. */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}

/** A row that shows when it is picked up for a drag and put down again. */
interface ItemTouchViewHolder {
    fun onItemSelected()
    fun onItemClear()
}

/** Told when the user starts to drag a row. */
interface WidgetArrangementClickListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
