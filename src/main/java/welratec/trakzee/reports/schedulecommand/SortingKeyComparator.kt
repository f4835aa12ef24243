/*
 * Orders ValueNameData by sortingKey through compareValues, which places null keys first.
 */
package welratec.trakzee.reports.schedulecommand

import welratec.trakzee.models.ValueNameData

class SortingKeyComparator : Comparator<ValueNameData> {
        override fun compare(o: ValueNameData, o1: ValueNameData): Int = compareValues(o.sortingKey, o1.sortingKey)
    }
