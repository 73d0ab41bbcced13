/*
 * Lets the user pick theme colors and the bar-coloring switches, stores each choice through the
 * theme helper and recreates the activity so it takes effect. The nested fragment loads the
 * preference XML, shows a helper value on each color preference and opens a color chooser tagged
 * with a string resource id. The activity is registered as that chooser's callback, matches the id
 * back to a call on the theme editor and saves the picked color. The switch preferences store
 * their new value directly and also recreate. A restored instance rebinds the fragment that the
 * framework restored instead of adding a new one.
 */
package sfit.ir.bodybuilding_student.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.kabouzeid.appthemehelper.ATH;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.appthemehelper.common.ATHActionBarActivity;
import com.kabouzeid.appthemehelper.common.prefs.ATEColorPreference;
import com.kabouzeid.appthemehelper.common.prefs.ATESwitchPreference;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The lint suppression covers the whole class; bindPreferences guards the status and navigation
 * bar switches with its own SDK_INT check.
 */
@SuppressLint("NewApi")
public class SettingsActivity extends ATHActionBarActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Left empty, so this callback changes no theme state; only the overload that receives a color
     * saves anything.
     */
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    /**
     * The switch compares dialog.getTitle() with the same string ids the fragment passes when it
     * builds each chooser, so each id selects its own call on themeEditor with selectedColor. For
     * example, a chooser built with R.string.accent_color routes the color into accentColor. An
     * id that matches no case skips the switch but still reaches the last two calls.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemeStore themeEditor = ThemeStore.editTheme(this);
        switch (dialog.getTitle()) {
            case R.string.accent_color:
                themeEditor.accentColor(selectedColor);
                break;
            case R.string.primary_color:
                themeEditor.primaryColor(selectedColor);
                break;
            case R.string.primary_text_color:
                themeEditor.textColorPrimary(selectedColor);
                break;
            case R.string.secondary_text_color:
                themeEditor.textColorSecondary(selectedColor);
                break;
        }
        // Runs after whichever branch was taken; recreate() then destroys and rebuilds this
        // activity, so onCreate runs again and the toolbar and status bar read the helper values
        // afresh.
        themeEditor.commit();
        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_activity_custom);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ATH.setActivityToolbarColorAuto(this, getATHToolbar());
        ATH.setStatusbarColorAuto(this);
        ATH.setTaskDescriptionColorAuto(this);

        // On a fresh launch a new SettingsFragment is placed in content_frame. After recreation,
        // including the recreate() calls made after a theme change, the framework restores the
        // fragment itself, so it is only looked up and its preferences rebound.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
        } else {
            SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.content_frame);
            if (settingsFragment != null) {
                settingsFragment.bindPreferences();
            }
        }

        // Must follow setContentView, because setupToolbar looks up R.id.toolbar in that layout.
        setupToolbar();
        // Tints the status bar with the same helper value, ThemeStore.primaryColor(this), that
        // setupToolbar uses for the toolbar background.
        new DialogHelper(this).applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    /**
     * After the default back handling, MainActivity is started explicitly. The toolbar home button
     * also arrives here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SettingsActivity.this, MainActivity.class));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تنظیمات");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            // Any other menu item only echoes its title in a short toast.
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hosts the preferences from R.xml.settings_preferences. Every key looked up in
     * bindPreferences must exist there with the cast type, or findPreference yields null or the
     * cast throws.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_preferences);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Binding waits until the view exists; the activity also calls bindPreferences again
            // after recreation.
            bindPreferences();
        }

        /**
         * Each of the four color preferences is paired with one helper value (primaryColor,
     * accentColor, textColorPrimary, textColorSecondary).
         * That same value is passed to the preference together with Color.BLACK and is used to
         * seed its chooser, so the dialog opens on what the preference shows. The activity is
         * passed as the chooser callback, so getActivity() must be a SettingsActivity. Returning
         * true marks the click as handled.
         */
        public void bindPreferences() {
            ATEColorPreference primaryColorPref = (ATEColorPreference) findPreference("primary_color");
            primaryColorPref.setColor(ThemeStore.primaryColor(getActivity()), Color.BLACK);
            primaryColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The string id given here must match a case in SettingsActivity's color
                    // callback, or the picked color is not stored.
                    new ColorChooserDialog.Builder(getActivity(), R.string.primary_color)
                            .preselect(ThemeStore.primaryColor(getActivity()))
                            .show((SettingsActivity) getActivity());
                    return true;
                }
            });

            ATEColorPreference accentColorPref = (ATEColorPreference) findPreference("accent_color");
            accentColorPref.setColor(ThemeStore.accentColor(getActivity()), Color.BLACK);
            accentColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ColorChooserDialog.Builder(getActivity(), R.string.accent_color)
                            .preselect(ThemeStore.accentColor(getActivity()))
                            .show((SettingsActivity) getActivity());
                    return true;
                }
            });

            // The keys text_primary and text_secondary differ from the string ids
            // primary_text_color and secondary_text_color used to tag the chooser; the activity
            // matches only the string ids.
            ATEColorPreference primaryTextColorPref = (ATEColorPreference) findPreference("text_primary");
            primaryTextColorPref.setColor(ThemeStore.textColorPrimary(getActivity()), Color.BLACK);
            primaryTextColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ColorChooserDialog.Builder(getActivity(), R.string.primary_text_color)
                            .preselect(ThemeStore.textColorPrimary(getActivity()))
                            .show((SettingsActivity) getActivity());
                    return true;
                }
            });

            ATEColorPreference secondaryTextColorPref = (ATEColorPreference) findPreference("text_secondary");
            secondaryTextColorPref.setColor(ThemeStore.textColorSecondary(getActivity()), Color.BLACK);
            secondaryTextColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ColorChooserDialog.Builder(getActivity(), R.string.secondary_text_color)
                            .preselect(ThemeStore.textColorSecondary(getActivity()))
                            .show((SettingsActivity) getActivity());
                    return true;
                }
            });

            ATESwitchPreference coloredStatusBarPref = (ATESwitchPreference) findPreference("colored_status_bar");
            ATESwitchPreference coloredNavBarPref = (ATESwitchPreference) findPreference("colored_nav_bar");

            // On Lollipop and later, each switch shows its helper value and stores changes. Below
            // that, both switches are disabled, their summary explains why, and no change listener
            // is attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                coloredStatusBarPref.setChecked(ThemeStore.coloredStatusBar(getActivity()));
                coloredStatusBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The Boolean cast holds because a switch preference reports its state as
                        // a Boolean. Returning true accepts the change, so the switch keeps its
                        // new state across the recreate.
                        ThemeStore.editTheme(getActivity()).coloredStatusBar((Boolean) newValue).commit();
                        getActivity().recreate();
                        return true;
                    }
                });
                coloredNavBarPref.setChecked(ThemeStore.coloredNavigationBar(getActivity()));
                coloredNavBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ThemeStore.editTheme(getActivity()).coloredNavigationBar((Boolean) newValue).commit();
                        getActivity().recreate();
                        return true;
                    }
                });
            } else {
                coloredStatusBarPref.setEnabled(false);
                coloredStatusBarPref.setSummary(R.string.not_available_below_lollipop);
                coloredNavBarPref.setEnabled(false);
                coloredNavBarPref.setSummary(R.string.not_available_below_lollipop);
            }
        }
    }
}
