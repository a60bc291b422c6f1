/*
 * Stand-in for MPAndroidChart's BarDataSet (the library is not served here): the bars of one series,
 * their label and their colours.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    final List<BarEntry> yVals;
    final String label;
    final List<Integer> colors = new ArrayList<Integer>();

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    /** colors 为颜色资源 id，这里解析成颜色值 */
    public void setColors(int[] colors, Context c) {
        this.colors.clear();
        for (int id : colors)
            this.colors.add(ContextCompat.getColor(c, id));
    }
}
