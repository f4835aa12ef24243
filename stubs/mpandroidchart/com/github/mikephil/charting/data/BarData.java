package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's bar data (the library is not served by the registries): one data set. */
public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
