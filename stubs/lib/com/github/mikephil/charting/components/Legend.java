// Stands in for MPAndroidChart's Legend: a colour box and the label of each data set, in rows under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private boolean wordWrap;
    private boolean drawInside;
    private float maxSizePercent = 0.95f;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    /** With word wrap, entries that do not fit the chart's width go on to the next row. */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrap;
    }

    /** Drawn inside, the legend lies over the chart's content instead of taking room under it. */
    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** The legend's rows take at most this part of the chart's height (1 = all of it). */
    public void setMaxSizePercent(float maxSize) {
        maxSizePercent = maxSize;
    }

    public float getMaxSizePercent() {
        return maxSizePercent;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }
}
