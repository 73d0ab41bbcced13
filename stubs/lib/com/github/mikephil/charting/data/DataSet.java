// Stands in for MPAndroidChart's DataSet (with its BaseDataSet members): the entries, label, colours and value style of one set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart's DataSet, this stub keeps no x or y bounds of its own entries; only
 * ChartData works them out.
 */
public abstract class DataSet<T extends Entry> implements IBarLineScatterCandleBubbleDataSet<T> {

    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private boolean drawValues = true;
    private Typeface valueTypeface;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return colors[0];
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The size is in dp. */
    public void setValueTextSize(float size) {
        // The size is kept in dp as given, unlike MPAndroidChart, which converts it to pixels, so
        // getValueTextSize returns dp here.
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
