// Stands in for MPAndroidChart's CombinedData: the line data and bar data of a CombinedChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public class CombinedData extends ChartData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData lineData;
    private BarData barData;

    public CombinedData() {
    }

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    /** Takes the set out of the line or bar data; the sets by index follow at the next notifyDataChanged. */
    @Override
    public boolean removeDataSet(IBarLineScatterCandleBubbleDataSet<? extends Entry> set) {
        if (set instanceof LineDataSet && lineData != null) {
            return lineData.removeDataSet((LineDataSet) set);
        }
        if (set instanceof BarDataSet && barData != null) {
            return barData.removeDataSet((BarDataSet) set);
        }
        return false;
    }

    /** The sets by index: the line sets first, then the bar sets. */
    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        if (lineData != null) {
            lineData.notifyDataChanged();
            dataSets.addAll(lineData.getDataSets());
        }
        if (barData != null) {
            barData.notifyDataChanged();
            dataSets.addAll(barData.getDataSets());
        }
        super.notifyDataChanged();
    }
}
