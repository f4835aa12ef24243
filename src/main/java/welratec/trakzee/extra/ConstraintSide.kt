package welratec.trakzee.extra

import androidx.constraintlayout.widget.ConstraintSet

/** The sides of a view that its constraints tie. */
object ConstraintSide {
    const val TOP = ConstraintSet.TOP
}
