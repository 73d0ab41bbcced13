// Stands in for MPAndroidChart's Chart: a view holding the data, description, legend and x axis, that animates and saves itself.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class Chart<T extends ChartData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> extends View {

    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    /** The drawn share of the entries (x) and of their heights (y), from 0 to 1; the animations move them. */
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Takes the data and works out the axes from it; invalidate() then draws it. */
    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Works out the axes again from the data, after the data changed. */
    public abstract void notifyDataSetChanged();

    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (float) animation.getAnimatedValue();
                } else {
                    phaseY = (float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Saves the chart as drawn now as a JPEG (quality 0 to 100) named fileName(.jpg) in the public DCIM folder and has the
     * media scanner add it to the gallery. Needs the right to write to shared storage. Returns whether the file was
     * written; false also while the view has no size.
     */
    public boolean saveToGallery(String fileName, int quality) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        if (!fileName.endsWith(".jpg")) {
            fileName += ".jpg";
        }
        File file = new File(folder, fileName);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }
}
