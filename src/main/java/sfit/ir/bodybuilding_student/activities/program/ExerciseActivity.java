/*
 * Shows one exercise program as six day tabs and lets the user export it. The program id and
 * activity type come from the intent extras; the id is returned by getText and sent with the
 * detail requests. Tapping the header image hands the id to DialogHelper. The export action checks
 * storage access first, then loadProgramDetails fetches the program's date, title, description and
 * period and passes them to ProgramExporter's export dialog. When the activity type is "free", the
 * item at index 1 of the options menu is hidden.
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
import sfit.ir.bodybuilding_student.exercise.FifthDayFragment;
import sfit.ir.bodybuilding_student.exercise.FirstDayFragment;
import sfit.ir.bodybuilding_student.exercise.FourthDayFragment;
import sfit.ir.bodybuilding_student.exercise.SecondDayFragment;
import sfit.ir.bodybuilding_student.exercise.SixthDayFragment;
import sfit.ir.bodybuilding_student.exercise.ThirdDayFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ProgramExporter;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class ExerciseActivity extends AppCompatActivity implements TextProvider {
    private final String logTag = ExerciseActivity.class.getSimpleName();

    private DialogHelper helper;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Opens the export dialog once program details arrive; it is created in onCreate, before any
     * menu tap can need it.
     */
    private ProgramExporter programStore;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Read once from the intent extras and null when there are no extras or no such key. A null id
     * is concatenated into request URLs as the text "null" and is returned as null by getText.
     */
    private String programId;
    /**
     * Used only to decide whether to hide a menu item; null leaves the menu as inflated.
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

        // Clears the window title before the toolbar is attached; setupToolbar clears the action
        // bar title as well, so no title text shows.
        setTitle("");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            programId = bundle.getString(getString(R.string.key_program_id));
            activityType = bundle.getString(getString(R.string.key_type_of_activity));
        }

        // The header tap passes the id and the type "exercise" to DialogHelper's own
        // loadProgramDetails; this class's method of that name is reached only from the export
        // action.
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.loadProgramDetails(programId, "exercise");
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
            // Enables the home button with a custom up indicator; a press on it arrives as
            // android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        // The area behind the header also takes the primary color, so it matches the toolbar and
        // the tab strip.
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        setupPager(viewPager);
        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the six day tabs keep their natural width instead of being squeezed
        // to fit the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A single-color state list gives selected and unselected tab titles the same accent
        // color.
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Page order sets tab order: index 0 is the first day, through index 5 for the sixth.
        pagerAdapter.addFragment(FirstDayFragment.newInstance(), getString(R.string.first_day));
        pagerAdapter.addFragment(SecondDayFragment.newInstance(), getString(R.string.second_day));
        pagerAdapter.addFragment(ThirdDayFragment.newInstance(), getString(R.string.third_day));
        pagerAdapter.addFragment(FourthDayFragment.newInstance(), getString(R.string.forth_day));
        pagerAdapter.addFragment(FifthDayFragment.newInstance(), getString(R.string.fifth_day));
        pagerAdapter.addFragment(SixthDayFragment.newInstance(), getString(R.string.sixth_day));
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        // Returns the id read in onCreate, or null when the intent carried none.
        return programId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help and export items are shown through image action views. A tap on an action view
        // reaches the listener set on it below rather than onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_export, menu);

        // get export menu item
        ImageView helpView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportView = (ImageView) menu.findItem(R.id.action_export).getActionView();
        helpView.setImageResource(R.drawable.ic_help);
        exportView.setImageResource(R.drawable.ic_file_upload);

        // Padding is in pixels: 30 on the left and the right of each icon, and none above or
        // below.
        helpView.setPadding(30, 0, 30, 0);
        exportView.setPadding(30, 0, 30, 0);

        // to enable/disable export menu item for free program
        if (activityType != null) {
            // Index 1 means the second item in menu_export's inflated order, so this depends on
            // that resource's layout. Any type other than "free" leaves the item visible.
            if (activityType.equals("free")) {
                menu.getItem(1).setVisible(false);
            }
        }

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help text is "1- " followed by two string resources on separate lines;
                // onOptionsItemSelected shows the same text for the help item.
                helper.showHelpDialog("1- " + getString(R.string.help_program) + "\n" + getString(R.string.help_program2));
            }
        });

        exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 200 must match the case in onRequestPermissionsResult. If the
                // permission is not yet held, nothing is exported on this tap. From API 30,
                // all-files access is checked instead, as in the food and supplement screens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // helper.requestPermission receives request code 200; a true result leads
                    // straight to the detail request.
                    if (helper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        // permission is granted
                        loadProgramDetails(programId, "exercise");
                    }
                } else if (Environment.isExternalStorageManager()) {
                    loadProgramDetails(programId, "exercise");
                } else {
                    // The package: URI opens the system all-files access page for this app. The
                    // user has to come back and tap export again, because nothing here resumes the
                    // export.
                    startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.fromParts("package", getPackageName(), null)));
                }
            }
        });

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 200, sent by the export listener, is handled; any other code passes
        // through the switch with no effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // An empty result array, which the platform delivers when a request is
                // interrupted, counts as a denial and shows the warning dialog instead of the
                // toast.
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
        // Up closes the screen, and the help item shows the same text as the help view's listener.
        // In both cases the call continues to super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                helper.showHelpDialog("1- " + getString(R.string.help_program) + "\n" + getString(R.string.help_program2));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadProgramDetails(final String programId, String programType) {
        // showing progress bar
        helper.setLoadingVisible(true, findViewById(R.id.img_program_header));

        // The query is joined as plain text. For example, id 12 with type "exercise" gives the
        // details URL followed by ?program_id=12&type_of_program=exercise.
        AndroidNetworking.get(getString(R.string.get_program_details_url) + "?program_id=" + programId + "&type_of_program=" + programType)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // stopping progress bar
                helper.setLoadingVisible(false, findViewById(R.id.img_program_header));
                try {
                    // Only the first element is used. An empty array throws JSONException here.
                    // That, or a missing key, is printed and told as an error; no export dialog appears.
                    JSONObject obj = response.getJSONObject(0);
                    String date = obj.getString(getString(R.string.key_program_date));
                    String title = obj.getString(getString(R.string.key_title));
                    String description = obj.getString(getString(R.string.key_program_description));
                    String period = obj.getString(getString(R.string.key_period));
                    // The dialog receives the type "exercise", the id and the four fields, in the
                    // order title, description, period, date rather than the order in which they
                    // were read.
                    programStore.showExportDialog("exercise", programId, title, description, period, date);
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
