// Stands in for app-theme-helper's ThemeStore (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

/**
 * The theme values, kept in SharedPreferences. A value never set falls back to the context's theme.
 * editTheme returns an editor whose setters chain; commit() saves them.
 */
public final class ThemeStore {
    private static final String PREFS = "app_theme_helper";
    private static final String KEY_PRIMARY = "primary_color";
    private static final String KEY_ACCENT = "accent_color";
    private static final String KEY_TEXT_PRIMARY = "text_color_primary";
    private static final String KEY_TEXT_SECONDARY = "text_color_secondary";
    private static final String KEY_COLORED_STATUS_BAR = "colored_status_bar";
    private static final String KEY_COLORED_NAV_BAR = "colored_navigation_bar";

    private final SharedPreferences.Editor editor;

    private ThemeStore(Context context) {
        editor = prefs(context).edit();
    }

    public static ThemeStore editTheme(Context context) {
        return new ThemeStore(context);
    }

    public ThemeStore primaryColor(int color) {
        editor.putInt(KEY_PRIMARY, color);
        return this;
    }

    public ThemeStore accentColor(int color) {
        editor.putInt(KEY_ACCENT, color);
        return this;
    }

    public ThemeStore textColorPrimary(int color) {
        editor.putInt(KEY_TEXT_PRIMARY, color);
        return this;
    }

    public ThemeStore textColorSecondary(int color) {
        editor.putInt(KEY_TEXT_SECONDARY, color);
        return this;
    }

    public ThemeStore coloredStatusBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_STATUS_BAR, colored);
        return this;
    }

    public ThemeStore coloredNavigationBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_NAV_BAR, colored);
        return this;
    }

    /**
     * commit() here only writes the queued values, while app-theme-helper's commit also stores
     * when the values changed and marks the theme as configured.
     */
    public void commit() {
        editor.commit();
    }

    public static int primaryColor(Context context) {
        return color(context, KEY_PRIMARY, androidx.appcompat.R.attr.colorPrimary, 0xFF455A64);
    }

    public static int accentColor(Context context) {
        return color(context, KEY_ACCENT, androidx.appcompat.R.attr.colorAccent, 0xFF263238);
    }

    public static int textColorPrimary(Context context) {
        return color(context, KEY_TEXT_PRIMARY, android.R.attr.textColorPrimary, 0xDE000000);
    }

    public static int textColorSecondary(Context context) {
        return color(context, KEY_TEXT_SECONDARY, android.R.attr.textColorSecondary, 0x8A000000);
    }

    public static boolean coloredStatusBar(Context context) {
        return prefs(context).getBoolean(KEY_COLORED_STATUS_BAR, true);
    }

    public static boolean coloredNavigationBar(Context context) {
        return prefs(context).getBoolean(KEY_COLORED_NAV_BAR, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int color(Context context, String key, int attr, int fallback) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains(key)) {
            return prefs.getInt(key, fallback);
        }
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
