// Stands in for MPAndroidChart's CombinedChart: draws bars and lines (straight or stepped) on shared axes, with labels and a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * This chart only draws and takes no touches, so there is no tap highlighting, dragging or pinch
 * zoom as there is on the library's chart.
 */
public class CombinedChart extends Chart<CombinedData> {

    public enum DrawOrder {
        BAR, LINE
    }

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBar;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    /** The ranges worked out by notifyDataSetChanged: {min, max} of x and of each y axis. */
    private final float[] xRange = {0f, 1f}, leftRange = {0f, 1f}, rightRange = {0f, 1f};
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** A grey background behind the plotted area. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** A grey full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Kept only: this replacement highlights nothing on touch. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /** The kinds of data in the order they are drawn, the later on top. */
    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    @Override
    public void notifyDataSetChanged() {
        CombinedData data = getData();
        if (data == null) {
            return;
        }
        range(getXAxis(), data.getXMin() - 0.5f, data.getXMax() + 0.5f, xRange);
        yRange(axisLeft, leftRange);
        yRange(axisRight, rightRange);
    }

    /** The range of the entries on this axis (of all entries if none is on it), with a tenth of room at free ends. */
    private void yRange(YAxis axis, float[] range) {
        List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = getData().getDataSets();
        boolean own = false;
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : sets) {
            own |= set.getAxisDependency() == axis.getAxisDependency();
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : sets) {
            if (own && set.getAxisDependency() != axis.getAxisDependency()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        float space = (max - min) / 10;
        range(axis, min - space, max + space, range);
    }

    private static void range(AxisBase axis, float min, float max, float[] range) {
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        range[0] = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min;
        range[1] = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max;
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CombinedData data = getData();
        paint.setTypeface(null);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        paint.setTextSize(10 * density);
        float textHeight = paint.getFontSpacing();
        float[] leftTicks = ticks(leftRange, 5, axisLeft.getGranularity());
        float[] rightTicks = ticks(rightRange, 5, axisRight.getGranularity());
        float[] xTicks = ticks(xRange, 6, getXAxis().getGranularity());
        Legend legend = getLegend();
        float legendHeight = legend.isDrawInsideEnabled() ? 0 : legend(null, 0);

        content.set(4 * density + labelsWidth(axisLeft, leftTicks), textHeight,
                getWidth() - 4 * density - labelsWidth(axisRight, rightTicks),
                getHeight() - legendHeight - (getXAxis().isEnabled() ? textHeight + 4 * density : 0) - 4 * density);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float[] range = axis == axisLeft ? leftRange : rightRange;
            for (float tick : axis.isDrawGridLinesEnabled() ? (axis == axisLeft ? leftTicks : rightTicks) : new float[0]) {
                canvas.drawLine(content.left, py(tick, range), content.right, py(tick, range), paint);
            }
        }
        for (float tick : getXAxis().isDrawGridLinesEnabled() ? xTicks : new float[0]) {
            canvas.drawLine(px(tick), content.top, px(tick), content.bottom, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (getXAxis().isEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) {
                drawBars(canvas, data.getBarData());
            } else if (order == DrawOrder.LINE && data.getLineData() != null) {
                drawLines(canvas, data.getLineData());
            }
        }
        canvas.restore();
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.getBarData() != null) {
                for (BarDataSet set : data.getBarData().getDataSets()) {
                    drawValues(canvas, set, 4 * density);
                }
            } else if (order == DrawOrder.LINE && data.getLineData() != null) {
                for (LineDataSet set : data.getLineData().getDataSets()) {
                    drawValues(canvas, set, (set.getCircleRadius() + 4) * density);
                }
            }
        }

        paint.setTypeface(null);
        paint.setTextSize(10 * density);
        paint.setColor(Color.BLACK);
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float tick : leftTicks) {
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(tick), content.left - 4 * density, py(tick, leftRange) + textHeight / 3, paint);
            }
        }
        if (axisRight.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            for (float tick : rightTicks) {
                canvas.drawText(axisRight.getValueFormatter().getFormattedValue(tick), content.right + 4 * density, py(tick, rightRange) + textHeight / 3, paint);
            }
        }
        // The x labels always go below the plot here, whereas the library's x axis sits above the
        // plot by default.
        if (getXAxis().isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (float tick : xTicks) {
                canvas.drawText(getXAxis().getValueFormatter().getFormattedValue(tick), px(tick), content.bottom + 4 * density + textHeight, paint);
            }
        }
        legend(canvas, legend.isDrawInsideEnabled() ? content.bottom - legend(null, 0) : getHeight() - legendHeight);
        if (getDescription().isEnabled()) {
            paint.setTextSize(8 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(getDescription().getText(), getWidth() - 8 * density, getHeight() - 8 * density, paint);
        }
    }

    private void drawBars(Canvas canvas, BarData bars) {
        float half = bars.getBarWidth() / 2;
        for (BarDataSet set : bars.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            for (int i = 0; i < visible(set); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float top = py(e.getY() * phaseY, range), base = py(0f, range);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
            }
        }
    }

    private void drawLines(Canvas canvas, LineData lines) {
        for (LineDataSet set : lines.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            Path path = new Path();
            for (int i = 0; i < visible(set); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY() * phaseY, range));
                    continue;
                }
                // Only STEPPED bends the path; every other mode, including the library's cubic and
                // horizontal Bézier curves, is drawn here as straight segments.
                if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    // a step keeps the previous value up to this entry's x, then rises or falls to this value
                    path.lineTo(px(e.getX()), py(set.getEntryForIndex(i - 1).getY() * phaseY, range));
                }
                path.lineTo(px(e.getX()), py(e.getY() * phaseY, range));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            // Each dot is drawn solid, whereas the library by default leaves a white hole in the
            // middle of each circle.
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < visible(set); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(px(e.getX()), py(e.getY() * phaseY, range), set.getCircleRadius() * density, paint);
            }
        }
    }

    /** Each shown entry's value, centred the given distance above its point. */
    private void drawValues(Canvas canvas, DataSet<?> set, float lift) {
        // Values are drawn however many entries there are; the library stops drawing them once the
        // visible entries reach its limit, which is 100 by default.
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
        paint.setTypeface(set.getValueTypeface());
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setColor(set.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < visible(set); i++) {
            Entry e = set.getEntryForIndex(i);
            // Every value goes through one default formatter here, never a formatter set on the
            // data set as in the library.
            canvas.drawText(valueFormatter.getFormattedValue(e.getY()), px(e.getX()), py(e.getY() * phaseY, range) - lift, paint);
        }
    }

    /**
     * Lays out the legend in centred rows (a new row when word wrap is on and the row is full, up to its share of the
     * height), draws them from top when canvas is not null, and returns their height.
     */
    private float legend(Canvas canvas, float top) {
        List<IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = getData().getDataSets();
        Legend legend = getLegend();
        if (!legend.isEnabled() || sets.isEmpty()) {
            return 0;
        }
        paint.setTypeface(null);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float form = 8 * density, gap = 4 * density, space = 12 * density, row = paint.getFontSpacing() + gap;
        List<List<Integer>> rows = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        for (int i = 0; i < sets.size(); i++) {
            float width = form + gap + paint.measureText(label(sets.get(i)));
            if (rows.isEmpty() || (legend.isWordWrapEnabled() && widths.get(rows.size() - 1) + space + width > getWidth())) {
                rows.add(new ArrayList<Integer>());
                widths.add(-space);
            }
            rows.get(rows.size() - 1).add(i);
            widths.set(rows.size() - 1, widths.get(rows.size() - 1) + space + width);
        }
        int shown = Math.max(1, Math.min(rows.size(), (int) (legend.getMaxSizePercent() * getHeight() / row)));
        for (int r = 0; canvas != null && r < shown; r++) {
            // Each row is centred whatever alignment the legend has; the library places the legend
            // by its alignment, bottom left by default.
            float x = (getWidth() - widths.get(r)) / 2, y = top + r * row;
            for (int i : rows.get(r)) {
                paint.setColor(sets.get(i).getColor());
                canvas.drawRect(x, y + (row - form) / 2, x + form, y + (row + form) / 2, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(label(sets.get(i)), x + form + gap, y + row - gap / 2 - paint.descent(), paint);
                x += form + gap + paint.measureText(label(sets.get(i))) + space;
            }
        }
        return shown * row;
    }

    private static String label(IBarLineScatterCandleBubbleDataSet<? extends Entry> set) {
        return set.getLabel() == null ? "" : set.getLabel();
    }

    private float labelsWidth(YAxis axis, float[] ticks) {
        if (!axis.isEnabled()) {
            return 0;
        }
        float width = 0;
        for (float tick : ticks) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(tick)));
        }
        return width + 4 * density;
    }

    /** Round values from range[0] to range[1], about count steps apart and no closer than granularity. */
    private static float[] ticks(float[] range, int count, float granularity) {
        double raw = (range[1] - range[0]) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        step = Math.max(step, granularity);
        double first = Math.ceil(range[0] / step) * step;
        int n = Math.max(0, (int) Math.floor((range[1] - first) / step + 1e-6) + 1);
        float[] ticks = new float[n];
        for (int i = 0; i < n; i++) {
            ticks[i] = (float) (first + i * step);
        }
        return ticks;
    }

    private int visible(DataSet<?> set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    private float px(float x) {
        return content.left + (x - xRange[0]) / (xRange[1] - xRange[0]) * content.width();
    }

    private float py(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }
}
