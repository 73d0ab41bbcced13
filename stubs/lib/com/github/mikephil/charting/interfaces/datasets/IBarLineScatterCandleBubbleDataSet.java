// Stands in for MPAndroidChart's IBarLineScatterCandleBubbleDataSet: a data set a CombinedChart draws.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    void setValueTypeface(Typeface typeface);

    YAxis.AxisDependency getAxisDependency();
}
