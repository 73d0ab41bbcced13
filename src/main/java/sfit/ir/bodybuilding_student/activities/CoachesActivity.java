/*
 * Shows coaches in five swipeable tabs, one fragment per group, under a themed toolbar with a back
 * arrow and a search/filter menu. onCreate inflates the layout, then setupTabs fills the pager
 * through setupViewPager and binds the tab strip to it, then setupToolbar sets the title and
 * colours. Tab icons take the theme accent colour when selected and a fixed grey otherwise, and a
 * tab listener keeps that tint in step as the user switches tabs. The home arrow finishes the
 * activity, and the search item is consumed without further action.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.coaches.list.Level1CoachFragment;
import sfit.ir.bodybuilding_student.coaches.list.Level2CoachFragment;
import sfit.ir.bodybuilding_student.coaches.list.Level3CoachFragment;
import sfit.ir.bodybuilding_student.coaches.list.NullLevelCoachFragment;
import sfit.ir.bodybuilding_student.coaches.list.TopCoachFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class CoachesActivity extends AppCompatActivity {

    private DialogHelper helper;
    private final String tag = CoachesActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar, view_pager and tab_layout ids that are looked up
        // below.
        setContentView(R.layout.activity_my_programs);

        // The helper is created before setupToolbar runs, because setupToolbar uses it to colour
        // the status bar.
        helper = new DialogHelper(this);
        setupTabs();
        setupToolbar();
    }

    private void setupToolbar(){
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // With setDisplayHomeAsUpEnabled below, taps on this icon reach onOptionsItemSelected as
        // android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar on the line
        // above.
        getSupportActionBar().setTitle(getString(R.string.coaches));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        //status bar color
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }
    private void setupTabs(){
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter is attached before setupWithViewPager so the strip builds one tab per
        // fragment, five here. The getTabAt(0..4) calls below depend on that count: with fewer
        // pages getTabAt returns null.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the five titled tabs keep their natural width instead of being
        // squeezed to fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Icon indices follow the addFragment order in setupViewPager: 0 is TopCoachFragment, 1 to
        // 3 are Level1CoachFragment to Level3CoachFragment, and 4 is NullLevelCoachFragment.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_medal_star);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_medal_1);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_medal_2);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_medal_3);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_medal_free);

        // Tab 0 is the pager's starting page, so it begins with the accent tint and the rest begin
        // grey. The listener below only reacts to later changes.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The accent colour is read from ThemeStore on each selection, so the current
                // theme value is used.
                tab.getIcon().setColorFilter(ThemeStore.accentColor(CoachesActivity.this), PorterDuff.Mode.SRC_IN);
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
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets both page order and tab order. Adding, removing or
        // reordering pages means updating the icon calls in setupTabs to match.
        pagerAdapter.addFragment(TopCoachFragment.newInstance(), "مربیان برجسته و معروف");
        pagerAdapter.addFragment(Level1CoachFragment.newInstance(), "مربیان درجه 1");
        pagerAdapter.addFragment(Level2CoachFragment.newInstance(), "مربیان درجه 2");
        pagerAdapter.addFragment(Level3CoachFragment.newInstance(), "مربیان درجه 3");
        pagerAdapter.addFragment(NullLevelCoachFragment.newInstance(), "مربیان طبقه بندی نشده");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_coach_search_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The search item is consumed by returning true, and nothing else is done.
            case R.id.action_search:
                return true;
            // With no break, control leaves the switch and reaches super.onOptionsItemSelected
            // after finish().
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
