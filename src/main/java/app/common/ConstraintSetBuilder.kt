package app.common

import androidx.constraintlayout.widget.ConstraintSet

/** The constraints of a card's views, with the margin its connections take (none: the views touch). */
class ConstraintSetBuilder : ConstraintSet() {
    var margin: Int? = null

    fun setMargin(px: Int) {
        margin = px
    }
}
