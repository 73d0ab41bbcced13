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

/**
 * Orders screen with two tabs, program orders and product orders, using the same layout as the
 * coaches screen.
 */
public class OrdersActivity extends AppCompatActivity {

    private DialogHelper helper;
    private final String tag = OrdersActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_programs);

        helper = new DialogHelper(this);
        setupTabs();
        setupToolbar();
    }

    private void setupToolbar(){
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(getString(R.string.orders));
        getSupportActionBar().b(true);
        toolbar.setBackgroundColor(ThemeStore.c(this));
        //status bar color
        helper.applyStatusBarColor(ThemeStore.c(this));
    }

    private void setupTabs(){
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        setupViewPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.c(this));
        tabLayout.setupWithViewPager(viewPager);

        // Indices 0 and 1 rely on setupViewPager adding exactly two pages; getTabAt returns null
        // for a missing tab.
        tabLayout.getTabAt(0).c(R.drawable.ic_list_menu);
        tabLayout.getTabAt(1).c(R.drawable.ic_check_list);
        // The first tab starts in the accent colour because the pager opens on page 0; the
        // listener below recolours tabs on each change.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.e(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.a(new TabLayout.c() {
            @Override
            public void a(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ThemeStore.e(OrdersActivity.this), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void b(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(OrdersActivity.this.getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void c(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The order of the pages here decides which icon in setupTabs goes with each tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(OrderFragment.newInstance(), "سفارشات برنامه");
        pagerAdapter.addFragment(ProductOrderFragment.newInstance(), "سفارشات محصولات");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
