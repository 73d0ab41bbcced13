// Stands in for app-theme-helper's ATH (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.kabouzeid.appthemehelper.util.ColorUtil;

/** Applies the ThemeStore colours to an activity's bars. */
public final class ATH {
    private ATH() {
    }

    public static void setActivityToolbarColorAuto(Activity activity, Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeStore.primaryColor(activity));
        }
    }

    /** The darkened primary colour when coloured status bars are on, else black. */
    public static void setStatusbarColorAuto(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = ThemeStore.coloredStatusBar(activity)
                ? ColorUtil.darkenColor(ThemeStore.primaryColor(activity)) : Color.BLACK;
        activity.getWindow().setStatusBarColor(color);
        setLightStatusbar(activity, ColorUtil.isColorLight(color));
    }

    /** The recents entry takes the primary colour (made opaque, as the system requires). */
    public static void setTaskDescriptionColorAuto(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = ThemeStore.primaryColor(activity) | 0xFF000000;
        activity.setTaskDescription(new ActivityManager.TaskDescription((String) activity.getTitle(), null, color));
    }

    public static void setLightStatusbar(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (enabled) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
