// Stands in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar), which no registry here serves.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.math.BigDecimal;

/**
 * A row of stars filled up to the rating, in steps of stepSize. A tap (when clickable) or a drag
 * (when scrollable) sets the rating and tells the listener; an indicator takes no touch.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * This stub draws each star as a path in these two fixed colours, whereas the library draws
     * filled and empty star drawables that can be replaced.
     */
    private static final int FILLED = 0xFFFFC107;
    private static final int EMPTY = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars = 5;
    private float stepSize = 1f;
    private float rating;
    private boolean clickable = true;
    private boolean scrollable = true;
    private boolean indicator;
    private boolean clearRatingEnabled = true;
    private OnRatingChangeListener listener;
    private float starSize;
    private float gap;
    private float downX;
    private boolean dragging;

    /**
     * This stub hands the attributes only to View, so srb_ attributes set in a layout (number of
     * stars, rating, step size and the like) have no effect here, unlike the library, which reads
     * them in its constructor; the setters must be used instead.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    public void setNumStars(int numStars) {
        this.numStars = Math.max(1, numStars);
        rating = Math.min(rating, this.numStars);
        requestLayout();
        invalidate();
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float value, boolean fromUser) {
        value = Math.max(0, Math.min(numStars, value));
        if (value == rating) {
            return;
        }
        rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setIsIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setClearRatingEnabled(boolean enabled) {
        clearRatingEnabled = enabled;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        int width = resolveSize(Math.round(numStars * size + (numStars - 1) * gap) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float width = w - getPaddingLeft() - getPaddingRight() - (numStars - 1) * gap;
        starSize = Math.max(0, Math.min(h - getPaddingTop() - getPaddingBottom(), width / numStars));
        float r = starSize / 2;
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    private boolean rtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /** Left edge of star i; in a right-to-left layout the first star is at the right. */
    private float starLeft(int i) {
        int slot = rtl() ? numStars - 1 - i : i;
        return getPaddingLeft() + slot * (starSize + gap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2;
        for (int i = 0; i < numStars; i++) {
            float fill = Math.max(0, Math.min(1, rating - i));
            float left = starLeft(i);
            canvas.save();
            canvas.translate(left, top);
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            if (fill > 0) {
                float split = rtl() ? starSize * (1 - fill) : 0;
                canvas.clipRect(split, 0, split + starSize * fill, starSize);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }

    /** The rating at x, rounded up to the next step. */
    private float ratingAt(float x) {
        float value = 0;
        for (int i = 0; i < numStars; i++) {
            float left = starLeft(i);
            float fraction = (x - left) / starSize;
            if (rtl()) {
                fraction = 1 - fraction;
            }
            if (fraction > 0) {
                value = Math.max(value, i + Math.min(1, fraction));
            }
        }
        int steps = (int) Math.ceil(value / stepSize - 1e-4);
        return new BigDecimal(Float.toString(stepSize)).multiply(BigDecimal.valueOf(steps)).floatValue();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || starSize <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && scrollable) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setRating(ratingAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickable) {
                    float value = ratingAt(event.getX());
                    setRating(clearRatingEnabled && value == rating ? 0 : value, true);
                }
                return true;
            default:
                return true;
        }
    }
}
