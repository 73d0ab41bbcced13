// Stands in for Spotlight's SpotlightView (com.wooplr:Spotlight), which no registry here serves.
package com.wooplr.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A mask over the whole activity with a round hole on the target view, a line from the hole to a
 * heading and a sub-heading. Each usageId is shown once (remembered in SharedPreferences).
 */
public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_view";

    private long introAnimationDuration = 400;
    private boolean revealAnimation = true;
    private boolean performClick;
    private long fadeinTextDuration = 400;
    private long lineAnimDuration = 300;
    private int headingColor = Color.WHITE;
    private int headingSize = 24;
    private CharSequence headingText;
    private int subHeadingColor = Color.WHITE;
    private int subHeadingSize = 16;
    private CharSequence subHeadingText;
    private int maskColor = 0x70000000;
    private int lineAndArcColor = Color.WHITE;
    private int targetPadding;
    private View target;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private boolean dismissAfterShown;
    private boolean showTargetArc = true;
    private String usageId;
    private Typeface typeface;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF arcBounds = new RectF();
    private float cx, cy, radius, lineLength, lineProgress;
    private boolean below;
    private boolean shown;
    private boolean dismissing;
    private LinearLayout texts;

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean alreadyShown() {
        return usageId != null && prefs().getBoolean(usageId, false);
    }

    private void show(final Activity activity) {
        if (target == null || alreadyShown()) {
            return;
        }
        // Waits until the target is laid out (a menu action view is attached only later).
        target.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || alreadyShown() || target.getWidth() == 0) {
                    return;
                }
                if (usageId != null) {
                    prefs().edit().putBoolean(usageId, true).apply();
                }
                attach((ViewGroup) activity.getWindow().getDecorView());
            }
        });
    }

    private void attach(ViewGroup decor) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        cx = location[0] + target.getWidth() / 2f;
        cy = location[1] + target.getHeight() / 2f;
        radius = (float) Math.hypot(target.getWidth(), target.getHeight()) / 2 + targetPadding;
        lineLength = dp(48);
        below = cy < decor.getHeight() / 2f;
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, decor.getWidth(), decor.getHeight(), Path.Direction.CW);
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        linePaint.setColor(lineAndArcColor);
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(textView(headingText, headingSize, headingColor));
        texts.addView(textView(subHeadingText, subHeadingSize, subHeadingColor));
        texts.setAlpha(0);
        int margin = Math.round(dp(24));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                below ? Gravity.TOP : Gravity.BOTTOM);
        params.setMargins(margin, 0, margin, 0);
        if (below) {
            params.topMargin = Math.round(cy + radius + lineLength);
        } else {
            params.bottomMargin = Math.round(decor.getHeight() - (cy - radius - lineLength));
        }
        addView(texts, params);

        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        post(new Runnable() {
            @Override
            public void run() {
                reveal();
            }
        });
    }

    private TextView textView(CharSequence text, int size, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    private void reveal() {
        Animator intro;
        if (revealAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow()) {
            intro = ViewAnimationUtils.createCircularReveal(this, (int) cx, (int) cy, radius,
                    (float) Math.hypot(getWidth(), getHeight()));
        } else {
            setAlpha(0);
            intro = ValueAnimator.ofFloat(0, 1);
            ((ValueAnimator) intro).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setAlpha((float) animation.getAnimatedValue());
                }
            });
        }
        intro.setDuration(introAnimationDuration);
        intro.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(1);
                drawLine();
            }
        });
        intro.start();
    }

    private void drawLine() {
        ValueAnimator line = ValueAnimator.ofFloat(0, 1);
        line.setDuration(lineAnimDuration);
        line.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lineProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        line.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lineProgress = 1;
                invalidate();
                texts.animate().alpha(1).setDuration(fadeinTextDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        shown = true;
                    }
                });
            }
        });
        line.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(maskPath, maskPaint);
        if (showTargetArc) {
            canvas.drawArc(arcBounds, 270, 360 * lineProgress, false, linePaint);
        }
        float start = below ? cy + radius : cy - radius;
        float end = below ? start + lineLength * lineProgress : start - lineLength * lineProgress;
        canvas.drawLine(cx, start, cx, end, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dismissOnTouch && (shown || !dismissAfterShown)) {
            if (performClick && Math.hypot(event.getX() - cx, event.getY() - cy) <= radius) {
                target.performClick();
            }
            dismiss();
        }
        // The mask keeps every touch from the screen below it.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Dismissing here only fades the view out and removes it, while the Spotlight library also
     * passes the usageId to a SpotlightListener set on its builder, which this stub cannot take.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        animate().alpha(0).setDuration(introAnimationDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SpotlightView.this);
                }
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long duration) {
            view.introAnimationDuration = duration;
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            view.revealAnimation = enable;
            return this;
        }

        /** A touch inside the spotlight also clicks the target when the view is dismissed. */
        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            view.fadeinTextDuration = duration;
            return this;
        }

        public Builder headingTvColor(int color) {
            view.headingColor = color;
            return this;
        }

        public Builder headingTvSize(int sizeSp) {
            view.headingSize = sizeSp;
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            view.headingText = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeadingColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int sizeSp) {
            view.subHeadingSize = sizeSp;
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            view.subHeadingText = text;
            return this;
        }

        public Builder maskColor(int color) {
            view.maskColor = color;
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder targetPadding(int padding) {
            view.targetPadding = padding;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            view.lineAnimDuration = duration;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.lineAndArcColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        /** A touch dismisses only once the heading and sub-heading are fully shown. */
        public Builder enableDismissAfterShown(boolean enable) {
            view.dismissAfterShown = enable;
            return this;
        }

        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            view.typeface = typeface;
            return this;
        }

        public Builder showTargetArc(boolean show) {
            view.showTargetArc = show;
            return this;
        }

        public SpotlightView show() {
            view.show(activity);
            return view;
        }
    }
}
