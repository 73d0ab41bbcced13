/*
 * Builds a three-page swipeable screen that holds exercise, food and supplement list fragments.
 * setupPager adds the fragments to one TabPagerAdapter, and the TabLayout builds one tab per page
 * from that adapter. Each tab is then given an icon: the selected tab's icon is tinted with the
 * theme accent color and the others with a grey resource color, and a selection listener keeps
 * this in step. The toolbar and status bar take the theme's primary color, and the up arrow closes
 * the activity.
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
import sfit.ir.bodybuilding_student.program.list.ExerciseListFragment;
import sfit.ir.bodybuilding_student.program.list.FoodListFragment;
import sfit.ir.bodybuilding_student.program.list.SupplementListFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class CoachProgramsActivity extends AppCompatActivity {

    /**
     * Created in onCreate before setupToolbar runs, because setupToolbar uses it to color the
     * status bar.
     */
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

        helper = new DialogHelper(this);

        // Tabs are built before the toolbar; only helper has to exist before either call.
        setupTabs();
        setupToolbar();

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.coach_programs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setupPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        // One tab is created per adapter page, titled with the string given to addFragment. The
        // three getTabAt calls below rely on setupPager having added exactly three pages; index 3
        // would return null.
        tabLayout.setupWithViewPager(viewPager);

        // customize tab
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_exercise);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_food);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_supplement);

        // The pager opens on page 0, so the first icon starts in the accent color and the other
        // two in grey; from then on the listener recolors the icons on each change.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ThemeStore.accentColor(CoachProgramsActivity.this), PorterDuff.Mode.SRC_IN);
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
        pagerAdapter.addFragment(ExerciseListFragment.newInstance(), getString(R.string.my_exercise));
        pagerAdapter.addFragment(FoodListFragment.newInstance(), getString(R.string.my_meal));
        pagerAdapter.addFragment(SupplementListFragment.newInstance(), getString(R.string.my_supplement));
        pager.setAdapter(pagerAdapter);
    }

    // back selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. finish() closes the screen, and the
        // call still falls through to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
