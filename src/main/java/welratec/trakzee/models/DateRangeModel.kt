package welratec.trakzee.models

import java.util.Calendar

/** A preset period of the date filter: its label, a day inside it, and its place or year. */
data class DateRangeModel(val label: String, val date: Calendar, val index: Int)
