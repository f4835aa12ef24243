package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** A vehicle's travel by day: the table's rows and the chart's distance a day. */
data class TravelDetailWithGraphItem(
    @SerializedName("graph_data") val graphData: ArrayList<GraphItem> = ArrayList(),
    @SerializedName("report_data") val reportData: ArrayList<TravelDetailItem> = ArrayList(),
) {
    data class GraphItem(
        @SerializedName("rdate") val rdate: String = "",
        @SerializedName("distance") val distance: Double = 0.0,
    )
}
