/*
 * Shows an exercise program as six swipeable day tabs under a toolbar and tab strip coloured with
 * the value from ThemeStore.primaryColor(this). onCreate first creates the DialogHelper, then reads the program id
 * from the launching intent, and then builds the toolbar and the pager. The id is stored in
 * programId, passed to the helper when the header image is tapped, and returned from getText. Help
 * text can come from the action view's own listener or from onOptionsItemSelected, so both build
 * the same string.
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
import sfit.ir.bodybuilding_student.workout.fragment.FifthDayFragment;
import sfit.ir.bodybuilding_student.workout.fragment.FirstDayFragment;
import sfit.ir.bodybuilding_student.workout.fragment.FourthDayFragment;
import sfit.ir.bodybuilding_student.workout.fragment.SecondDayFragment;
import sfit.ir.bodybuilding_student.workout.fragment.SixthDayFragment;
import sfit.ir.bodybuilding_student.workout.fragment.ThirdDayFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class ExerciseActivity extends AppCompatActivity
        implements TextProvider {
    private final String tag = ExerciseActivity.class.getSimpleName();
    private ActionBar actionBar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Stays null when the intent has no extras or no value under the key_program_id key, and every
     * later use receives that null unchanged.
     */
    private String programId;
    private DialogHelper programHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation; it has to happen here,
        // before setContentView inflates anything.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // Must come before setupToolbar, which calls applyStatusBarColor on this helper; creating it
        // later would throw a NullPointerException.
        programHelper = new DialogHelper(this);

        // Clears the window title before the toolbar is installed as the action bar.
        setTitle("");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key is itself a string resource, so the launching screen must use that same
            // resource when putting the extra.
            programId = bundle.getString(getString(R.string.key_program_id));
        }

        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // programId is read when the click happens, not when the listener is created;
                // "exercise" is what sets this call apart from the food and supplement screens.
                programHelper.loadProgramDetails(programId, "exercise");
            }
        });

        setupToolbar();
        setupTabs();
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar only returns this toolbar after this call, which is why the lookup
        // comes next.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }
        // The same ThemeStore.primaryColor(this) value colours the toolbar, the relative_layout view and the helper,
        // so they stay in one colour.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        programHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter must be on the pager before setupWithViewPager, which builds its tabs from
        // the adapter's pages and titles.
        setupAdapter(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets six day tabs run past the screen width instead of being squeezed
        // into it.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A single-colour ColorStateList gives every tab state the same text colour, so selected
        // and unselected labels look alike.
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupAdapter(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Days are added first to sixth; that order is the order of the pages and tabs.
        pagerAdapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        pagerAdapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        pagerAdapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        pagerAdapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        pagerAdapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        pagerAdapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        // Returns the stored id without re-reading the intent; null if none was supplied.
        return programId;
    }


    //  Menu---------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The cast and the calls after it require menu_help to give action_help an ImageView
        // action view.
        final ImageView imageView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        imageView.setImageResource(R.drawable.ic_help);
        // setPadding takes raw pixels, so the icon's spacing changes with screen density.
        imageView.setPadding(30, 0, 30, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Produces "1- " plus help_program, a newline, then help_program2, the same string
                // built in onOptionsItemSelected.
                programHelper.showHelpDialog("1- " + getString(R.string.help_program)
                        + "\n" + getString(R.string.help_program2));
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, yet control still falls through to the superclass, whose
        // return value is reported.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                programHelper.showHelpDialog("1- " + getString(R.string.help_program)
                        + "\n" + getString(R.string.help_program2));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
