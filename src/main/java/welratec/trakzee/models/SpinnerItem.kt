package welratec.trakzee.models

import java.io.Serializable

/** One choice of a list: its id and the text shown. */
data class SpinnerItem @JvmOverloads constructor(
        var spinnerId: String,
        var spinnerText: String,
        /** Whether the choice is ticked, where a list lets several be. */
        var isChecked: Boolean = false,
) : Serializable
