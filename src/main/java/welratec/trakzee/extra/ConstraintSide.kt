package welratec.trakzee.extra

import androidx.constraintlayout.widget.ConstraintSet

/** The sides of a view a constraint can be cleared from. */
object ConstraintSide {
    const val TOP = ConstraintSet.TOP
}
