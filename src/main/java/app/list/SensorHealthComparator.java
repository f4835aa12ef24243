/*
 * Comparator for sensor lists that moves "health_monitor" sensors to the front.
 */
package app.list;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import welratec.trakzee.models.SensorData;

// Orders "health_monitor" sensors before the others.
public final class SensorHealthComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        // Booleans compare false before true, and b's flag is passed first. If a is a health
        // monitor and b is not, the result is negative and a sorts first, so labels ["x",
        // "health_monitor"] become ["health_monitor", "x"].
        return ComparisonsKt.compareValues(Intrinsics.areEqual(((SensorData) b).getLabel(), "health_monitor"), Intrinsics.areEqual(((SensorData) a).getLabel(), "health_monitor"));
    }
}
