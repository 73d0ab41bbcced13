/*
 * Shows a supplement program on a single tab, reusing the activity_program layout, toolbar and
 * colouring steps of the other program screens. onCreate creates the DialogHelper, reads the
 * program id from the intent, and then builds the toolbar and the one-page pager. The id is kept
 * for the header tap, which asks the helper for details with "supplement", and for getText. Help
 * text is one string resource, shown from either the action view or the menu item.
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
import sfit.ir.bodybuilding_student.ui.supplement.SupplementListFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class SupplementActivity extends AppCompatActivity implements TextProvider {
    private final String tag = SupplementActivity.class.getSimpleName();
    private ActionBar actionBar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Remains null when the intent lacks extras or the key_program_id entry, and is passed on as
     * null in that case.
     */
    private String programId;
    private DialogHelper programHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context must be wrapped before inflation so that ViewPump sees every view in
        // activity_program.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // Created before setupToolbar because that method calls applyStatusBarColor on it.
        programHelper = new DialogHelper(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both sides must agree on the key_program_id resource, or the lookup returns null.
            programId = bundle.getString(getString(R.string.key_program_id));
        }

        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads programId when tapped and tags the request "supplement".
                programHelper.loadProgramDetails(programId, "supplement");
            }
        });

        setupToolbar();
        setupTabs();
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }
        // The toolbar, relative_layout and the helper's theme all take the same ThemeStore.primaryColor(this) value.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        programHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates tabs from the adapter's pages, so the adapter goes on first.
        setupAdapter(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode, because the only tab should fill the strip rather than sit at one end of a
        // scrolling row.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupAdapter(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The one page pairs SupplementListFragment with the supplement_program title.
        pagerAdapter.addFragment(SupplementListFragment.newInstance(), getString(R.string.supplement_program));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        // Returns the id from onCreate; null when none arrived.
        return programId;
    }

    //  Menu---------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_help, menu);
        // Assumes action_help's action view is an ImageView; anything else makes the cast or the
        // following calls fail.
        final ImageView imageView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        imageView.setImageResource(R.drawable.ic_help);
        imageView.setPadding(30, 0, 30, 0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same resource as in onOptionsItemSelected, so both ways of asking for help show
                // one text.
                programHelper.showHelpDialog(getString(R.string.help_program));
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whichever case runs, the method ends by returning the superclass's result.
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
