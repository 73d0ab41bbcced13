/*
 * Shows the store screen: a themed toolbar sits over a scrollable tab strip whose six pages are
 * product-category fragments, and click and menu handlers open the cart or a product list, or
 * close the screen. onCreate must create notificationHelper before setupToolbar, because
 * setupToolbar passes it the theme color. setupTabs must fill the pager before it links the tab
 * strip, so that all six tabs exist when icons and colors are set by index. A category name
 * reaches ProductsActivity as the "category" extra, and each of these names is also used as a tab
 * title.
 */
package sfit.ir.bodybuilding_student.activities.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.products.ShopCategoryFiveFragment;
import sfit.ir.bodybuilding_student.products.ShopCategoryFourFragment;
import sfit.ir.bodybuilding_student.products.ShopCategoryOneFragment;
import sfit.ir.bodybuilding_student.products.ShopCategorySixFragment;
import sfit.ir.bodybuilding_student.products.ShopCategoryThreeFragment;
import sfit.ir.bodybuilding_student.products.ShopCategoryTwoFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * Serves as View.OnClickListener, so one handler covers the cart, back and category views and
 * tells them apart by id.
 */
public class StoreActivity extends AppCompatActivity implements View.OnClickListener {
    private final String className = StoreActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Created in onCreate and used by setupToolbar and by the diet_food toast, so it must exist
     * before setupToolbar runs.
     */
    private DialogHelper notificationHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPumpContextWrapper wraps the base context so ViewPump's inflation interceptors apply
        // to every view this activity inflates. It has to happen here, before any layout is
        // inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain toolbar, view_pager and tab_layout, since setupToolbar and
        // setupTabs look them up by id and dereference them at once.
        setContentView(R.layout.activity_store);
        notificationHelper = new DialogHelper(this);
        setupToolbar();
        setupTabs();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Because of this icon and setSupportActionBar, taps on the navigation icon arrive in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.store));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar background and notificationHelper get the same value from
        // ThemeStore.primaryColor, so the two match.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        notificationHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    @Override
    public void onClick(View v) {
        // Built before the switch but started only by the four category cases, each of which adds
        // its own "category" extra; the other cases ignore it.
        Intent intent = new Intent(StoreActivity.this, ProductsActivity.class);
        // An id that is not listed here falls through the switch, and nothing happens.
        switch (v.getId()) {
            case R.id.img_cart:
                // Opens the same screen as the action_cart menu item in onOptionsItemSelected.
                startActivity(new Intent(StoreActivity.this, CartActivity.class));
                break;
            case R.id.img_chevron_right:
                finish();
                break;

            case R.id.fitness_equipment:
                // This extra equals the title of tab 0 in setupViewPager, so ProductsActivity gets
                // the same category name that the tab strip shows.
                intent.putExtra("category", "دستگاه های بدنسازی");
                startActivity(intent);
                break;

            case R.id.gym_supplies:
                intent.putExtra("category", "وسایل و تجهیزات ورزشی");
                startActivity(intent);
                break;

            case R.id.diet_food:
                // Diet food has a tab page but no case that starts ProductsActivity; a short toast
                // is shown and no activity starts.
                notificationHelper.showToast("به زودی...", Toast.LENGTH_SHORT);
                break;

            case R.id.sportswear:
                intent.putExtra("category", "لباس های ورزشی");
                startActivity(intent);
                break;

            case R.id.sports_books:
                intent.putExtra("category", "کتاب های ورزشی");
                startActivity(intent);
                break;

            case R.id.sports_supplements:
                intent.putExtra("category", "مکمل های ورزشی");
                startActivity(intent);
                break;
        }
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        // The adapter is filled first because setupWithViewPager builds one tab per adapter page;
        // without pages, getTabAt below would return null.
        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the six tabs keep their natural width instead of being squeezed to
        // fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Icons are assigned by position, so these lines follow the page order in setupViewPager:
        // position 0 is ShopCategoryTwoFragment, 1 is ShopCategoryThreeFragment, and so on up to
        // 5, which is ShopCategoryOneFragment. Reordering the pages without reordering these lines
        // puts icons on the wrong tabs.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_elliptical);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_dumbbell);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_shoe);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_supplement);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_book_sport);
        tabLayout.getTabAt(5).setIcon(R.drawable.ic_food);

        // The first tab starts selected, so only its icon gets the accent color
        tabLayout.getTabAt(0).getIcon().setColorFilter(com.kabouzeid.appthemehelper.ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        // Tabs 1 to 5 start with grey_20, the same color the listener's onTabUnselected applies.
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(5).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        // onTabSelected tints the given tab's icon with the accentColor that tab 0 received above,
        // and onTabUnselected restores grey_20, so every tab uses only these two colors;
        // onTabReselected leaves the tab unchanged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(com.kabouzeid.appthemehelper.ThemeStore.accentColor(StoreActivity.this), PorterDuff.Mode.SRC_IN);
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
        // Pages are added in display order, and each title becomes its tab's text. The first five
        // titles are the same strings onClick sends as the "category" extra.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(ShopCategoryTwoFragment.newInstance(), "دستگاه های بدنسازی");
        pagerAdapter.addFragment(ShopCategoryThreeFragment.newInstance(), "وسایل و تجهیزات ورزشی");
        pagerAdapter.addFragment(ShopCategorySixFragment.newInstance(), "لباس های ورزشی");
        pagerAdapter.addFragment(ShopCategoryFiveFragment.newInstance(), "مکمل های ورزشی");
        pagerAdapter.addFragment(ShopCategoryFourFragment.newInstance(), "کتاب های ورزشی");
        pagerAdapter.addFragment(ShopCategoryOneFragment.newInstance(), "غذاهای رژیمی");

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_cart_search_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home finishes the activity and action_cart opens the cart. Every item, handled or not,
        // still goes to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cart:
                startActivity(new Intent(StoreActivity.this, CartActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
