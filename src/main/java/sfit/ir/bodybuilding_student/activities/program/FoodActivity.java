/*
 * Shows one meal program as seven tabs, one per meal of the day, and lets the user export it. The
 * program id and activity type are read from the intent extras. The id is returned through
 * getText, passed to DialogHelper when the header is tapped, and used by loadProgramDetails for
 * the export. The export action first makes sure storage access is held. It then fetches the
 * program's date, title, description and period and opens ProgramExporter's export dialog with
 * them. A "free" activity type hides the item at index 1 of the options menu.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.meal.BeforeExerciseFragment;
import sfit.ir.bodybuilding_student.meal.BeforeSleepFragment;
import sfit.ir.bodybuilding_student.meal.BreakfastFragment;
import sfit.ir.bodybuilding_student.meal.SnackFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ProgramExporter;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class FoodActivity extends AppCompatActivity implements TextProvider {

    private final String logTag = FoodActivity.class.getSimpleName();

    private DialogHelper helper;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Built in onCreate; it opens the export dialog after the details request succeeds.
     */
    private ProgramExporter programStore;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Taken from the intent extras, or null when the extras or the key are missing. A null id is
     * concatenated into the request URL as the text "null".
     */
    private String programId;
    /**
     * Compared only with "free" in onCreateOptionsMenu; a null value leaves every menu item
     * visible.
     */
    private String activityType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        helper = new DialogHelper(this);
        programStore = new ProgramExporter(this);

        // With no extras both fields stay null and the screen still builds; only the requests and
        // getText see the null id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            programId = bundle.getString(getString(R.string.key_program_id));
            activityType = bundle.getString(getString(R.string.key_type_of_activity));
        }

        // Tapping the header hands the id and the type "food" to DialogHelper's own
        // loadProgramDetails, not to the method of the same name in this class.
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.loadProgramDetails(programId, "food");
            }
        });
        setupToolbar();
        setupTabs();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // Guarded because getSupportActionBar can return null; the toolbar coloring below runs
        // either way.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        // The area behind the header takes the same primary color as the toolbar, so the top of
        // the screen shows one color.
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setupPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode keeps seven meal titles readable instead of squeezing them into the
        // screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selected and unselected tab titles share one accent color, because the state list holds
        // a single value.
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order follows insertion: breakfast at index 0, through before sleep at index 6.
        pagerAdapter.addFragment(BreakfastFragment.newInstance(), getString(R.string.breakfast));
        pagerAdapter.addFragment(SnackFragment.newInstance(), getString(R.string.snack));
        pagerAdapter.addFragment(sfit.ir.bodybuilding_student.meal.LunchFragment.newInstance(), getString(R.string.lunch));
        pagerAdapter.addFragment(BeforeExerciseFragment.newInstance(), getString(R.string.before_exercise));
        pagerAdapter.addFragment(sfit.ir.bodybuilding_student.meal.AfterExerciseFragment.newInstance(), getString(R.string.after_exercise));
        pagerAdapter.addFragment(sfit.ir.bodybuilding_student.meal.DinnerFragment.newInstance(), getString(R.string.dinner));
        pagerAdapter.addFragment(BeforeSleepFragment.newInstance(), getString(R.string.before_sleep));
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        // Returns the program id read from the intent, or null when none was given.
        return programId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items use image action views. Taps on those views go to the listeners set below,
        // not to onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_export, menu);

        // get export menu item
        ImageView helpView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportView = (ImageView) menu.findItem(R.id.action_export).getActionView();
        helpView.setImageResource(R.drawable.ic_help);
        exportView.setImageResource(R.drawable.ic_file_upload);

        // 30 pixels of horizontal padding on each side spaces the two icons apart; there is no
        // vertical padding.
        helpView.setPadding(30, 0, 30, 0);
        exportView.setPadding(30, 0, 30, 0);

        // to enable/disable export menu item for free program
        if (activityType != null) {
            // Index 1 is the second item in menu_export's inflated order, so reordering that
            // resource changes which item is hidden.
            if (activityType.equals("free")) {
                menu.getItem(1).setVisible(false);
            }
        }

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the exercise screen, the help text here is a single string resource with
                // no numbering.
                helper.showHelpDialog(getString(R.string.help_program));
            }
        });

        exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 30 the runtime write permission is requested with code 200, which must
                // match the case in onRequestPermissionsResult. When it is not yet held, this tap
                // only raises the request, and the user taps again after granting it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (helper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        // permission is granted
                        loadProgramDetails(programId, "food");
                    }
                } else {
                    // From API 30, all-files access decides whether the export goes ahead.
                    if (Environment.isExternalStorageManager()) {
                        loadProgramDetails(programId, "food");
                    } else {
                        // The intent's data is a package: URI for this app, so the settings page
                        // opens on this app's access switch.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        });

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 200 is handled. A grant shows a short toast, and a denial or an empty result
        // shows the warning dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // An empty array comes back when the request is interrupted, and the length check
                // sends that case to the warning branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    helper.showToast("\u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u062f\u0627\u062f\u0647 \u0634\u062f", Toast.LENGTH_SHORT);
                } else {
                    // permission denied
                    helper.showWarningDialog(R.drawable.ic_warning, "\u0646\u06cc\u0627\u0632 \u0628\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc", "\u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u0628\u0627\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc" + " Files and media" + " \u0631\u0627 \u0627\u0632 \u0628\u062e\u0634 permissions \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u062f\u0647\u06cc\u062f.", "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0628\u0631\u0646\u0627\u0645\u0647");
                }
                break;
        }
    }

    // back selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled: it finishes the activity, and super still runs and
        // supplies the return value.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void loadProgramDetails(final String programId, String programType) {
        // showing progress bar
        helper.setLoadingVisible(true, findViewById(R.id.img_program_header));

        // Parameters are appended as plain text. For example, id 7 with type "food" gives the
        // details URL followed by ?program_id=7&type_of_program=food.
        AndroidNetworking.get(getString(R.string.get_program_details_url) + "?program_id=" + programId + "&type_of_program=" + programType)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // stopping progress bar
                helper.setLoadingVisible(false, findViewById(R.id.img_program_header));
                try {
                    // Only the first element is read. An empty array or a missing key throws
                    // JSONException, which is printed and told as an error, so no dialog is shown.
                    JSONObject obj = response.getJSONObject(0);
                    String date = obj.getString(getString(R.string.key_program_date));
                    String title = obj.getString(getString(R.string.key_title));
                    String description = obj.getString(getString(R.string.key_program_description));
                    String period = obj.getString(getString(R.string.key_period));
                    // The export dialog gets type "food", the id, then title, description, period
                    // and date in that order.
                    programStore.showExportDialog("food", programId, title, description, period, date);
                } catch (JSONException e) {
                    e.printStackTrace();
                    helper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ANError anError) {
                // stopping progress bar
                helper.setLoadingVisible(false, findViewById(R.id.img_program_header));

                // processing error
                helper.logNetworkError(anError);
            }
        });
    }

}
