package sfit.ir.bodybuilding_student.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    /**
     * Converts density-independent pixels to pixels on this device.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
