package sfit.ir.bodybuilding_student.activities.luckyWheelView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky wheel: one coloured segment per item with its icon and text, and a fixed pointer at the top.
 * rotateTo(index) spins the wheel clockwise for the set number of rounds until segment index stands under the
 * pointer; the listener then gets the index of the segment under the pointer.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void onLuckyRoundItemSelected(int index);
    }

    private List<LuckyWheelItem> items = new ArrayList<>();
    private int round = 1;
    /**
     * Clockwise turn of the wheel in degrees; at 0 segment 0 is centred under the pointer.
     */
    private float angle = 0;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context) {
        super(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyWheelItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void rotateTo(int index) {
        float sweep = 360f / items.size();
        // Segment index is under the pointer when the wheel has turned -index * sweep (mod 360).
        final float end = angle - angle % 360 + round * 360 + (360 - index * sweep) % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, end);
        animator.setDuration(round * 250L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                angle = end % 360;
                invalidate();
                if (listener != null) listener.onLuckyRoundItemSelected(selectedIndex());
            }
        });
        animator.start();
    }

    /**
     * The segment whose span holds the top of the wheel.
     */
    private int selectedIndex() {
        float sweep = 360f / items.size();
        float fromSegment0 = ((360 - angle % 360) % 360 + sweep / 2) % 360;
        return (int) (fromSegment0 / sweep) % items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float tip = Math.min(cx, cy) / 10;
        float radius = Math.min(cx, cy) - tip;
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 10);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyWheelItem item = items.get(i);
            paint.setColor(item.color);
            // Canvas angles start at 3 o'clock, so -90 centres segment 0 at the top.
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, paint);
            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            paint.setColor(Color.BLACK);
            canvas.drawText(item.text, cx, cy - radius * 0.8f, paint);
            Drawable icon = ContextCompat.getDrawable(getContext(), item.icon);
            int half = (int) (radius / 10);
            icon.setBounds((int) cx - half, (int) (cy - radius * 0.6f) - half, (int) cx + half, (int) (cy - radius * 0.6f) + half);
            icon.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // The pointer at the top, pointing into the wheel.
        pointer.reset();
        pointer.moveTo(cx - tip, cy - radius - tip);
        pointer.lineTo(cx + tip, cy - radius - tip);
        pointer.lineTo(cx, cy - radius + tip);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }
}
