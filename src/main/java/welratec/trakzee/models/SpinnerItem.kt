package welratec.trakzee.models

import java.io.Serializable

/** One choice of a list: its id and the text shown. */
data class SpinnerItem(
        var spinnerId: String,
        var spinnerText: String,
) : Serializable
