// Stands in for MPAndroidChart's BarEntry: one bar (x, y) with an attached data object.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final Object data;

    public BarEntry(float x, float y, Object data) {
        super(x, y);
        this.data = data;
    }
}
