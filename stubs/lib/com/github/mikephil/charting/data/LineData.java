// Stands in for MPAndroidChart's LineData: the line sets of a chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData() {
    }
}
