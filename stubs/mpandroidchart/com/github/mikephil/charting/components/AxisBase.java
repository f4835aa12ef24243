package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's axis (the library is not served by the registries): the app only
 * names the type in a value formatter.
 */
public abstract class AxisBase {
}
