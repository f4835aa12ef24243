package welratec.trakzee.models

import com.google.gson.annotations.SerializedName

/** Today's fuel prices of a state. */
data class FuelWidgetData(
    @SerializedName("state") val state: String = "",
    @SerializedName("unit") val unit: String = "",
    @SerializedName("today_price") val todayPrice: FuelTodayPrice? = null,
)

/** Petrol and diesel prices with their change since yesterday ("up", "down" or none). */
data class FuelTodayPrice(
    @SerializedName("petrol") val petrol: String = "",
    @SerializedName("diesel") val diesel: String = "",
    @SerializedName("petrol_price_status") val petrolPriceStatus: String = "",
    @SerializedName("diesel_price_status") val dieselPriceStatus: String = "",
    @SerializedName("petrol_price_diff") val petrolPriceDiff: Double = 0.0,
    @SerializedName("diesel_price_diff") val dieselPriceDiff: Double = 0.0,
)
