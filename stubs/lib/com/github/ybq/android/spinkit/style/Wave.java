// Stand-in for SpinKit's Wave style (not served here): five bars that stretch one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {

    private static final int BARS = 5;

    @Override
    protected void drawFrame(Canvas canvas, Paint paint, float left, float top, float size, float fraction) {
        float barWidth = size / (BARS * 2 - 1);
        for (int i = 0; i < BARS; i++) {
            // each bar runs 0.1 of a cycle behind the one before it, stretching from 40% to full height and back
            float t = (fraction - i * 0.1f + 1) % 1;
            float scale = t < 0.4f ? 0.4f + 0.6f * (1 - Math.abs(t / 0.2f - 1)) : 0.4f;
            float height = size * scale;
            float x = left + i * barWidth * 2;
            float y = top + (size - height) / 2;
            canvas.drawRect(x, y, x + barWidth, y + height, paint);
        }
    }
}
