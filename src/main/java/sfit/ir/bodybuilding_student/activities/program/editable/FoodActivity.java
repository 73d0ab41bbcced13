/*
 * Shows a nutrition program as seven meal tabs, breakfast through before-sleep, under a toolbar
 * and tab strip coloured with ThemeStore.primaryColor(this). Setup order matters: the DialogHelper is built before
 * anything that touches it, then the intent extra is read, then the toolbar and the pager with its
 * tabs are built. The program id gathered in onCreate is the only state shared by the header
 * click, getText and the help handlers. Unlike the exercise screen, the help dialog gets one
 * string resource and no numbering.
 */
package sfit.ir.bodybuilding_student.activities.program.editable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.meal.fragment.BreakfastFragment;
import sfit.ir.bodybuilding_student.meal.fragment.DinnerFragment;
import sfit.ir.bodybuilding_student.meal.fragment.SnackFragment;
import sfit.ir.bodybuilding_student.meal.fragment.LunchFragment;
import sfit.ir.bodybuilding_student.meal.fragment.BeforeExerciseFragment;
import sfit.ir.bodybuilding_student.meal.fragment.AfterExerciseFragment;
import sfit.ir.bodybuilding_student.meal.fragment.BeforeSleepFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class FoodActivity extends AppCompatActivity implements TextProvider {
    private final String tag = FoodActivity.class.getSimpleName();
    private ActionBar actionBar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Null unless the intent carries extras with a value under the key_program_id key; nothing
     * later checks for null.
     */
    private String programId;
    private DialogHelper programHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump needs the wrapped context in place before any layout is inflated, so the
        // wrapping is done here rather than in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // setupToolbar passes a colour to this helper, so it has to exist before that call or the
        // colouring fails with a NullPointerException.
        programHelper = new DialogHelper(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads the extra under the key held in key_program_id; a mismatch with the sender's
            // key leaves programId null.
            programId = bundle.getString(getString(R.string.key_program_id));
        }

        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time; "food" is the label that separates this request
                // from the exercise and supplement screens.
                programHelper.loadProgramDetails(programId,"food");
            }
        });

        setupToolbar();
        setupTabs();
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // After this call getSupportActionBar returns the toolbar, so the configuration below acts
        // on it.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }
        // One value from ThemeStore.primaryColor(this) is shared by the toolbar, relative_layout and the helper's
        // theme colour.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        programHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // Tabs are made from the adapter's pages, so it is set on the pager before
        // setupWithViewPager runs.
        setupAdapter(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Seven meal labels rarely fit across the screen, so the strip scrolls rather than
        // compressing them.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // valueOf gives every state one colour, so the current tab's text is not highlighted by
        // colour.
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupAdapter(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Meals are added in daily order, and that order becomes the left-to-right order of the
        // tabs.
        pagerAdapter.addFragment(BreakfastFragment.newInstance(), getString(R.string.breakfast));
        pagerAdapter.addFragment(SnackFragment.newInstance(), getString(R.string.snack));
        pagerAdapter.addFragment(LunchFragment.newInstance(), getString(R.string.lunch));
        pagerAdapter.addFragment(BeforeExerciseFragment.newInstance(), getString(R.string.before_exercise));
        pagerAdapter.addFragment(AfterExerciseFragment.newInstance(), getString(R.string.after_exercise));
        pagerAdapter.addFragment(DinnerFragment.newInstance(), getString(R.string.dinner));
        pagerAdapter.addFragment(BeforeSleepFragment.newInstance(), getString(R.string.before_sleep));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        // Returns the id captured in onCreate, or null when the intent supplied none.
        return programId;
    }


    //  Menu---------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_help, menu);
        // Requires the action_help item to have an ImageView action view; otherwise the cast or
        // the calls after it fail.
        final ImageView imageView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        imageView.setImageResource(R.drawable.ic_help);
        // Padding is in pixels, not dp, so the gap around the icon varies across devices.
        imageView.setPadding(30, 0, 30, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only help_program; onOptionsItemSelected passes the same resource, so the
                // two paths match.
                programHelper.showHelpDialog(getString(R.string.help_program));
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish() or the help dialog the switch still falls through, and the superclass's
        // result is what gets returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                programHelper.showHelpDialog(getString(R.string.help_program));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
