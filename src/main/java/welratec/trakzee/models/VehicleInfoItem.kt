package welratec.trakzee.models

/** One row of a tooltip list: a label, its value and an icon (0 for none). */
data class VehicleInfoItem(
    var label: String? = "",
    var value: String? = "",
    var icon: Int = 0,
)
