// Stands in for app-theme-helper's common.prefs.ATEColorPreference (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper.common.prefs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A preference row that shows its colour as a round swatch with a border at its end. */
public class ATEColorPreference extends Preference {
    private int color;
    private int border;
    private boolean colorSet;

    public ATEColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color, int border) {
        this.color = color;
        this.border = border;
        colorSet = true;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame == null) {
            return;
        }
        frame.removeAllViews();
        if (!colorSet) {
            frame.setVisibility(View.GONE);
            return;
        }
        int size = Math.round(32 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setStroke(Math.max(1, size / 16), border);
        View circle = new View(getContext());
        circle.setBackground(swatch);
        frame.addView(circle, new ViewGroup.LayoutParams(size, size));
        frame.setVisibility(View.VISIBLE);
    }
}
