/*
 * Orders EventModel rows by one of four text columns, chosen by the index given at construction
 * and compared while ignoring case; any index outside 0 to 3 makes every pair compare as equal.
 */
package welratec.trakzee.reports.vehicletireallocation

import welratec.trakzee.models.EventModel

class ColumnComparator : Comparator<EventModel> {
    private val columnIndex: Int
    constructor(param: Int) {
        columnIndex = param
    }
    override fun compare(o1: EventModel, o2: EventModel): Int {
       return when (columnIndex) {
           0 -> o1.event.compareTo(o2.event, ignoreCase = true)
           1 -> o1.eventDate.compareTo(o2.eventDate, ignoreCase = true)
           2 -> o1.eventBy.compareTo(o2.eventBy, ignoreCase = true)
           3 -> o1.description.compareTo(o2.description, ignoreCase = true)
           else -> 0
       }
    }
}
