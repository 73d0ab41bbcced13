// Stand-in for SpinKit's Sprite (not served here): an animated Drawable in one colour, for a ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Each subclass draws only drawFrame: draw centres the largest square in the bounds and multiplies
 * the colour's alpha by setAlpha's value (128 on a colour of alpha 255 gives 128). Each frame's
 * fraction comes from a looping 1200 ms linear animator, and stop leaves it at 0.
 */
public abstract class Sprite extends Drawable implements Animatable {

    private static final long DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int alpha = 255;
    private ValueAnimator animator;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    /** Draws one frame in the square centred in bounds; fraction runs from 0 to 1 over each cycle. */
    protected abstract void drawFrame(Canvas canvas, Paint paint, float left, float top, float size, float fraction);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        float fraction = animator != null ? animator.getAnimatedFraction() : 0;
        drawFrame(canvas, paint, bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2, size, fraction);
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> invalidateSelf());
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
