package app.common

import androidx.constraintlayout.widget.ConstraintSet

/** A [ConstraintSet] that keeps one margin for the connections a card makes. */
class ConstraintSetBuilder : ConstraintSet() {
    private var marginPx: Int? = null

    /** The margin set, or null for none. */
    val margin: Int? get() = marginPx

    fun setMargin(px: Int) {
        marginPx = px
    }
}
