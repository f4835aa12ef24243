/*
 * Orders VehicleFilter entries by name in natural string order, used for sorting filter lists.
 */
package ui.adapters

import vehiclefilter.VehicleFilter

class ItemNameComparator : Comparator<VehicleFilter> {
    override fun compare(a: VehicleFilter, b: VehicleFilter): Int = compareValues(a.name, b.name)
}
