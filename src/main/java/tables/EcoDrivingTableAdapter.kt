/*
 * Binds eco-driving detail rows into a report table and lets a tap on a row's location cell open
 * that row's detail. The location column is looked up once, at construction, and the row binder
 * wires that cell on every bind.
 */
package tables

import com.welratec.report.overview.FixTableLayout
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.EcoDrivingDetailItem.EcoDrivingDetail

/** The eco-driving detail's table: a tap on a row's location opens that violation's detail. */
class EcoDrivingTableAdapter(
    fixTableLayout: FixTableLayout, titles: ArrayList<TitleItem>, bottomTextItems: ArrayList<TitleItem>,
    cornerText: String, private val listener: ItemClickListener,
) : ReportTableAdapter<EcoDrivingDetail>(fixTableLayout, titles, bottomTextItems, cornerText) {

    interface ItemClickListener {
        fun onItemClick(item: EcoDrivingDetail)
        fun onDetailClick(item: EcoDrivingDetail)
    }

    init {
        // This is -1 when no title has the key "location"; getOrNull(-1) then gives null, so no
        // row gets a click listener.
        val location = titles.indexOfFirst { it.key == "location" }
        setRowBinder { position, texts, _ ->
            texts.getOrNull(location)?.setOnClickListener { listener.onDetailClick(getItem(position)) }
        }
    }
}
