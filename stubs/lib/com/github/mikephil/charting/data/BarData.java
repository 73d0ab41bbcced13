// Stands in for MPAndroidChart's BarData: the bar sets of a chart and the bar width (in x units).
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        dataSets.addAll(Arrays.asList(sets));
        notifyDataChanged();
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
