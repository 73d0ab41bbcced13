// Stand-in for SpinKit's Circle style (not served here): twelve dots in a ring that grow and shrink in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {

    private static final int DOTS = 12;

    @Override
    protected void drawFrame(Canvas canvas, Paint paint, float left, float top, float size, float fraction) {
        float dotRadius = size / 12;
        float ringRadius = size / 2 - dotRadius;
        float centerX = left + size / 2;
        float centerY = top + size / 2;
        for (int i = 0; i < DOTS; i++) {
            // dot i runs i/12 of a cycle behind the first: it grows over 0.4 of a cycle, shrinks over 0.4, then rests
            float t = (fraction - (float) i / DOTS + 1) % 1;
            float scale = t < 0.4f ? t / 0.4f : t < 0.8f ? (0.8f - t) / 0.4f : 0;
            double angle = Math.toRadians(i * 360.0 / DOTS - 90);
            canvas.drawCircle(centerX + (float) (ringRadius * Math.cos(angle)),
                    centerY + (float) (ringRadius * Math.sin(angle)), dotRadius * scale, paint);
        }
    }
}
