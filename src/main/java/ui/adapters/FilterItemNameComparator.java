/*
 * Orders VehicleFilter items by name using Kotlin's compareValues, which puts null names first;
 * any other type throws ClassCastException.
 */
package ui.adapters;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import vehiclefilter.VehicleFilter;

public final class FilterItemNameComparator<T> implements Comparator {

    @Override
    public final int compare(Object t, Object t2) {

        return ComparisonsKt.compareValues(((VehicleFilter) t).getName(), ((VehicleFilter) t2).getName());
    }

}
