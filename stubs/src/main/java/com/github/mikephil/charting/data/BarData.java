/*
 * Stand-in for MPAndroidChart's BarData (the library is not served here): the x labels and the bar series
 * of one chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {

    final List<String> xVals;
    final BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }
}
