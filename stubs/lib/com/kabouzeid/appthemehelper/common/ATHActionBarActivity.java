// Stands in for app-theme-helper's common.ATHActionBarActivity (com.kabouzeid:app-theme-helper), which no registry here serves.
package com.kabouzeid.appthemehelper.common;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.appthemehelper.util.ColorUtil;

/** An AppCompatActivity that colours its navigation bar from ThemeStore and remembers its toolbar. */
public class ATHActionBarActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ThemeStore.coloredNavigationBar(this)
                    ? ColorUtil.darkenColor(ThemeStore.primaryColor(this)) : Color.BLACK);
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }

    /** The toolbar given to setSupportActionBar, or null before that. */
    public Toolbar getATHToolbar() {
        return toolbar;
    }
}
