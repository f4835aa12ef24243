package app.reports

import app.item.ReportItem
import app.list.BaseListAdapter
import com.marutigpsindia.marutigpstrack.R
import com.welratec.report.overview.FixTableLayout
import table.ReportTableAdapter
import titles.TitleItem
import welratec.trakzee.models.Header

/** What a report screen (a summary or a detail) tells the report bases that show it. */
interface ReportHost<T : ReportItem> {

    /** The title over the screen. */
    val screenTitle: String

    /** The report whose columns the server sends. */
    fun getReportId(): String

    /** The part of the report the columns are asked for ("Overview", "Detail"). */
    fun getReportParams(): String

    /** The title of the exported files. */
    fun getReportTitle(): String

    /** The report's columns that the server's headers name. */
    fun buildTitleItems(headers: List<Header>): ArrayList<TitleItem>

    fun createTableAdapter(
        fixTableLayout: FixTableLayout,
        titleItems: ArrayList<TitleItem>,
        bottomTextItems: ArrayList<TitleItem>,
        cornerText: String,
    ): ReportTableAdapter<T>

    /** The cards the rows are shown as in card mode; a report without cards has none. */
    fun createCardAdapter(): BaseListAdapter<T, *>? = null

    /** The title of the table's first column. */
    fun getTableConfig(): String

    /** The placeholder row shown while loading, and how many of it. */
    fun getShimmerRange(): Pair<Int, Int> = Pair(R.layout.lay_report_table_shimmer_item, 10)

    fun onItemClick(item: T)

    /** The first load, once the columns are known. */
    fun refreshAdapters() {}

    /** Loads the rows for the current period and filter. */
    fun refreshData()

    /** The vehicles the report is filtered by, for a schedule of it. */
    fun getSelectedVehicle(): String = ""
}
