/*
 * Extends the report table so the playback column shows an icon whose tap calls the listener's
 * openPlayback with that row's trip. The column is looked up once, at construction, by its title
 * key; if no title has that key, no row binder is set.
 */
package app.tables

import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.FuelTripSummaryItem

/** The fuel trips as a table; the playback column's icon plays the trip back. */
class FuelTripTableAdapter(
    fixTableLayout: FixTableLayout,
    titles: ArrayList<TitleItem>,
    bottomTextItems: ArrayList<TitleItem>,
    cornerText: String,
    private val listener: Listener,
) : ReportTableAdapter<FuelTripSummaryItem>(fixTableLayout, titles, bottomTextItems, cornerText) {

    interface Listener {
        fun onItemClick(item: FuelTripSummaryItem)
        fun openPlayback(item: FuelTripSummaryItem)
    }

    init {
        // indexOfFirst gives -1 when no title has the key "playback", and the check below then
        // skips the binder.
        val playback = titles.indexOfFirst { it.key == "playback" }
        if (playback >= 0) {
            setRowBinder { position, texts, icons ->
                val item = getItem(position)
                setCellIcon(R.drawable.ic_fuel_trip_playback, icons[playback], texts[playback])
                icons[playback].setOnClickListener { listener.openPlayback(item) }
            }
        }
    }
}
