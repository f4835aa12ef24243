/*
 * Orders headers by ascending index, so table columns follow header indexes.
 */
package app.report.adassummary

import welratec.trakzee.models.Header

class HeaderIndexComparator : java.util.Comparator<Header> {
    override fun compare(o1: Header, o2: Header): Int {
        return compareValues(o1.index, o2.index)
    }
}
