// Stands in for MPAndroidChart's ChartData: the data sets of a chart and the bounds of their entries.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    protected final List<T> dataSets = new ArrayList<>();
    private float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public void addDataSet(T set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public boolean removeDataSet(T set) {
        boolean removed = dataSets.remove(set);
        if (removed) {
            notifyDataChanged();
        }
        return removed;
    }

    /** Null when there is no set at that index. */
    public T getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Recomputes the bounds from the entries; with no entries the minimums stay above the maximums. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public void setValueTypeface(Typeface typeface) {
        for (T set : dataSets) {
            set.setValueTypeface(typeface);
        }
    }
}
