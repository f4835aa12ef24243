package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's bar data set (the library is not served by the registries): the
 * entries with a label and a colour for each entry.
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    /** The colour of the entry at the index; the colours repeat when fewer than the entries. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF1565C0 : colors.get(index % colors.size());
    }
}
