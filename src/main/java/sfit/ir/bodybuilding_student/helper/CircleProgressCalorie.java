/*
 * Draws a circular progress ring over the image: a grey full-circle track, then a green arc
 * starting at twelve o'clock whose sweep is the stored value's share of
 * CaloriesActivity.goalCalorie, then the value with a label in the centre. setPercent stores the
 * value and schedules a redraw. Each constructor builds the paints once through initPaints.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CaloriesActivity;

/**
 * Ring that shows a calorie count against CaloriesActivity.goalCalorie, with the number drawn
 * in the centre.
 */
public class CircleProgressCalorie extends AppCompatImageView {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;
    /**
     * The value is both drawn as the centre number and divided by the goal for the arc. It starts
     * at 100.
     */
    private int percent = 100;


    public CircleProgressCalorie(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressCalorie(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressCalorie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setPercent(int p) {
        percent = p;
        // postInvalidate may be called from any thread and queues onDraw on the UI thread.
        postInvalidate();
    }

    private void initPaints() {
        progressPaint = new Paint();
        // This red is replaced by green on every onDraw.
        progressPaint.setColor(Color.RED);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(30);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The font asset is loaded again for each view instance.
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "IRANSansMobile.ttf");
        textPaint.setTypeface(myFont);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(30);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);
        trackPaint.setColor(getResources().getColor(R.color.md_grey_600));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = new RectF();
        // The 30 px inset matches the 30 px stroke. A stroke straddles its path, so half of it
        // stays inside the view's bounds.
        rectF.left = 30;
        rectF.right = getWidth() - rectF.left;
        rectF.top = 30;
        rectF.bottom = getHeight() - rectF.top;
        canvas.drawArc(rectF, 0, 360, false, trackPaint);

        // This is integer division. A value of 1500 with a goal of 2000 gives 360*1500/2000 = 270
        // degrees. A value at or above the goal gives 360 or more, which drawArc draws as a full
        // circle.
        int sweep = 360 * percent / CaloriesActivity.goalCalorie;
        progressPaint.setColor(getContext().getResources().getColor(R.color.green_900));
        // A start angle of -90 is the top of the ring, and a positive sweep runs clockwise.
        canvas.drawArc(rectF, -90, sweep, false, progressPaint);

        // y is the text baseline, so the text sits just above the vertical centre.
        canvas.drawText(percent+" کالری", getWidth() / 2, getHeight() / 2, textPaint);
    }
}
