// Stands in for MPAndroidChart's AxisBase: an axis' range, label step, label formatter and grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean customMin, customMax;
    private float axisMinimum, axisMaximum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** A fixed lower end; without one the chart takes it from the data. */
    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    /** A fixed upper end; without one the chart takes it from the data. */
    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return customMin;
    }

    public boolean isAxisMaxCustom() {
        return customMax;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getGranularity() {
        return granularityEnabled ? granularity : 0f;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter() {
            };
        }
        return valueFormatter;
    }
}
