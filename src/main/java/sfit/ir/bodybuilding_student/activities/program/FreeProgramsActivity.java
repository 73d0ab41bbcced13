/*
 * Builds a three-page swipeable screen that holds exercise, food and supplement program fragments.
 * The fragments are added to one TabPagerAdapter, and the TabLayout builds its tabs from that
 * adapter. Each tab gets an icon tinted with the theme accent color when selected and grey
 * otherwise, and a selection listener keeps the tints current. The toolbar and status bar use the
 * theme's primary color, and the up arrow finishes the activity.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.ui.program.SupplementProgramsFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class FreeProgramsActivity extends AppCompatActivity {
    private final String logTag = FreeProgramsActivity.class.getSimpleName();

    private DialogHelper helper;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_programs);

        // Must exist before setupToolbar runs, because that method colors the status bar through
        // it.
        helper = new DialogHelper(this);

        // Tabs are built before the toolbar; the only ordering need is that helper is already set.
        setupTabs();
        setupToolbar();

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.free_programs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setupPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        // One tab is made per adapter page, with the titles given to addFragment. The getTabAt
        // calls for indices 0 to 2 below depend on setupPager having added three pages first.
        tabLayout.setupWithViewPager(viewPager);

        // customize tab
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_exercise);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_food);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_supplement);

        // The pager starts on page 0, so the first icon starts in the accent color and the others
        // in grey; the listener then swaps the tints on each tab change.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ThemeStore.accentColor(FreeProgramsActivity.this), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(sfit.ir.bodybuilding_student.ui.program.ExerciseProgramsFragment.newInstance(), getString(R.string.free_exercise));
        pagerAdapter.addFragment(sfit.ir.bodybuilding_student.ui.program.FoodProgramsFragment.newInstance(), getString(R.string.free_meal));
        pagerAdapter.addFragment(SupplementProgramsFragment.newInstance(), getString(R.string.free_supplement));
        pager.setAdapter(pagerAdapter);
    }

    // back selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow's press arrives as android.R.id.home and finishes the activity; super still
        // runs and its result is returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
