/*
 * Orders ExpiredVehicleItem objects by ascending expiry days; the casts make any other element
 * type throw ClassCastException.
 */
package report.expiry;

import expirymodels.ExpiredVehicleItem;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ExpiryComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((ExpiredVehicleItem) a).getExpiryDays(), ((ExpiredVehicleItem) b).getExpiryDays());
    }
}
