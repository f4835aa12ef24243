/*
 * Formats chart axis values as integer labels; the int cast truncates toward zero, so 3.9 becomes
 * "3" and -2.7 becomes "-2".
 */
package chart.format;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.Locale;

public final class IntegerAxisFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        String format = String.format(Locale.ENGLISH, "%01d", Arrays.copyOf(new Object[]{Integer.valueOf((int) value)}, 1));
        return format;
    }
}
