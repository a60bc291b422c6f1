/*
 * Stand-in for MPAndroidChart's BarEntry (the library is not served here): one bar, its value and the
 * index of its x label.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    final float val;
    final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}
