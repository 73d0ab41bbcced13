/*
 * Draws a score ring over the image: a light grey track, then a blue arc from the top whose sweep
 * is the stored score's share of UserProfileActivity.maxScore, then the score with a label in the
 * middle. setPercent updates the score and requests a redraw. It uses thinner strokes and smaller
 * text than the calorie ring.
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
import sfit.ir.bodybuilding_student.activities.UserProfileActivity;

public class CircleProgressLevel extends AppCompatImageView {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;
    /**
     * The score is shown as text and also divided by maxScore for the arc. It starts at 100.
     */
    private int percent = 100;


    public CircleProgressLevel(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressLevel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setPercent(int p) {
        percent = p;
        // Safe to call off the UI thread, since postInvalidate only queues the redraw.
        postInvalidate();
    }

    private void initPaints() {
        progressPaint = new Paint();
        // onDraw overwrites this colour with blue before each draw.
        progressPaint.setColor(Color.RED);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(20);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(25);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each instance loads its own copy of the font from assets.
        Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "IRANSansMobile.ttf");
        textPaint.setTypeface(myFont);


        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(20);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);
        trackPaint.setColor(getResources().getColor(R.color.md_grey_400));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final RectF rectF = new RectF();
        // A 20 px inset against a 20 px stroke keeps the outer half of the stroke inside the view.
        rectF.left = 20;
        rectF.right = getWidth() - rectF.left;
        rectF.top = 20;
        rectF.bottom = getHeight() - rectF.top;
        canvas.drawArc(rectF, 0, 360, false, trackPaint);

        // Integer arithmetic: a score of 50 with maxScore 200 gives 90 degrees, a quarter ring. A
        // score of maxScore or more fills the circle.
        int sweep = 360 * percent / UserProfileActivity.maxScore;
        progressPaint.setColor(getContext().getResources().getColor(R.color.blue_700));
        canvas.drawArc(rectF, -90, sweep, false, progressPaint);

        // Centred horizontally by the CENTER alignment. The baseline is at mid-height.
        canvas.drawText(percent+" امتیاز", getWidth() / 2, getHeight() / 2, textPaint);
    }
}
