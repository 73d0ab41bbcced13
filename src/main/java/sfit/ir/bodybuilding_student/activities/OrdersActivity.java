/*
 * Shows orders in two swipeable tabs, OrderFragment and ProductOrderFragment, under a themed
 * toolbar with a back arrow. onCreate inflates the tabbed layout, builds the pager through
 * setupTabs and setupViewPager, then styles the toolbar and status bar with the theme primary
 * colour. The selected tab's icon takes the theme accent colour and the other tab's icon turns
 * grey, and a tab listener keeps that in step.
 */
package sfit.ir.bodybuilding_student.activities;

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
import sfit.ir.bodybuilding_student.fragments.orders.OrderFragment;
import sfit.ir.bodybuilding_student.fragments.orders.ProductOrderFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class OrdersActivity extends AppCompatActivity {

    private DialogHelper helper;
    private final String tag = OrdersActivity.class.getSimpleName();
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
        // The layout must provide the toolbar, view_pager and tab_layout ids looked up below.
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
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.orders));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        //status bar color
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs(){
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter is attached first so setupWithViewPager creates exactly two tabs, which the
        // getTabAt(0) and getTabAt(1) calls need; a missing page makes getTabAt return null.
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_list_menu);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_check_list);
        // Tab 0 is the starting page, so it starts with the accent tint and tab 1 starts grey. The
        // listener only handles later changes.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ThemeStore.accentColor(OrdersActivity.this), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(OrdersActivity.this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Page order sets tab order and must match the icon indices in setupTabs: 0 is
        // OrderFragment, 1 is ProductOrderFragment.
        pagerAdapter.addFragment(OrderFragment.newInstance(), "سفارشات برنامه");
        pagerAdapter.addFragment(ProductOrderFragment.newInstance(), "سفارشات محصولات");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu is inflated here, so the home arrow is the only item handled. After finish() the
        // call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
