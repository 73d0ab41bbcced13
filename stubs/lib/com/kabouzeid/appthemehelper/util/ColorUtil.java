// Stands in for app-theme-helper's util.ColorUtil (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper.util;

import android.graphics.Color;

public final class ColorUtil {
    private ColorUtil() {
    }

    /** The colour with its HSV value lowered by a tenth, as for a status bar under a toolbar. */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** True when dark text reads best on the colour (perceived brightness above the middle). */
    public static boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
