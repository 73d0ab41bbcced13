// Stands in for app-theme-helper's common.prefs.ATESwitchPreference (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper.common.prefs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.kabouzeid.appthemehelper.ThemeStore;

/** A switch preference whose switch, when on, takes the ThemeStore accent colour. */
public class ATESwitchPreference extends SwitchPreference {

    public ATESwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View widget = view.findViewById(android.R.id.switch_widget);
        // This stub tints the switch only from Android 6.0, while app-theme-helper also tints
        // older switches by recolouring their thumb and track drawables.
        if (widget instanceof Switch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int accent = ThemeStore.accentColor(getContext());
            int[][] states = {{android.R.attr.state_checked}, {}};
            ((Switch) widget).setThumbTintList(new ColorStateList(states, new int[]{accent, 0xFFECECEC}));
            ((Switch) widget).setTrackTintList(new ColorStateList(states, new int[]{accent, 0xFF9E9E9E}));
        }
    }
}
