package welratec.trakzee.models

import java.io.Serializable

/** One choice of a list: its id and the text shown. */
data class SpinnerItem @JvmOverloads constructor(
        var spinnerId: String = "",
        var spinnerText: String = "",
        /** Whether the choice is ticked, where a list lets several be. */
        var isChecked: Boolean = false,
) : Serializable {
    /** The row's icon: 0 none, -1 kept blank. */
    var imageId: Int = 0

    /** An image to load for the row, when it has one. */
    var imageUrl: String? = null
}
