/*
 * Orders VehicleFilter objects by name for ObjectFilterAdapter; compareValues puts a null name
 * before any non-null name.
 */
package ui.adapters;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import vehiclefilter.VehicleFilter;

public final class NameComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((VehicleFilter) first).getName(), ((VehicleFilter) second).getName());
    }
}
