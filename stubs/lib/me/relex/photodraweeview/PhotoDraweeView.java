// Stands in for PhotoDraweeView (me.relex:photodraweeview), which no registry here serves.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee that fits its image and lets the user zoom it: pinch, pan when zoomed, and by
 * default a double tap steps the zoom (1x, 1.75x, 3x, back to 1x) around the tapped point.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final GestureDetector.OnDoubleTapListener defaultDoubleTap = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = getScale();
            float next = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
            zoom(next / scale, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };
    private int imageWidth;
    private int imageHeight;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                fitBounds();
                return true;
            }
        });
        gestures.setOnDoubleTapListener(defaultDoubleTap);
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Replaces the default double-tap zoom; the listener also gets the confirmed single taps. */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestures.setOnDoubleTapListener(listener != null ? listener : defaultDoubleTap);
    }

    /** Takes the size of the image that was set (from onFinalImageSet) and shows it whole again. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        matrix.reset();
        invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        fitBounds();
    }

    /** Keeps the zoomed image over the view: centred on an axis where it is smaller, else with no gap at an edge. */
    private void fitBounds() {
        float width = getWidth();
        float height = getHeight();
        rect.set(0, 0, width, height);
        if (imageWidth > 0 && imageHeight > 0 && width > 0 && height > 0) {
            float fit = Math.min(width / imageWidth, height / imageHeight);
            float w = imageWidth * fit;
            float h = imageHeight * fit;
            rect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, width), shift(rect.top, rect.bottom, height));
        invalidate();
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (getParent() != null) {
            // A zoomed image keeps the drag, so that a pager around it does not turn the page.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
