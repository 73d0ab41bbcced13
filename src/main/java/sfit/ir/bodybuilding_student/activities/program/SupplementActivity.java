/*
 * Shows one program's supplement list in a single-tab ViewPager, and lets the user export that
 * program. The program id and activity type arrive as intent extras. SupplementListFragment can
 * read the id through the TextProvider getText method. The export icon first checks storage access
 * in the way that suits the Android version, then fetches the program details and passes them to
 * ProgramExporter's export dialog. Tapping the header image asks DialogHelper to load the
 * program's details.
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
import sfit.ir.bodybuilding_student.supplements.SupplementListFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ProgramExporter;
import sfit.ir.bodybuilding_student.helper.TextProvider;

public class SupplementActivity extends AppCompatActivity implements TextProvider {
    private final String TAG = SupplementActivity.class.getSimpleName();
    private TabPagerAdapter pagerAdapter;

    private ActionBar actionBar;
    private Toolbar toolbar;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private DialogHelper messageHelper;
    /**
     * Used only in exportProgram, to open the export dialog once the program details have arrived.
     */
    private ProgramExporter programStore;
    /**
     * When this equals "free", the second item of the export menu is hidden.
     */
    private String typeOfActivity;
    private String programId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        messageHelper = new DialogHelper(this);
        programStore = new ProgramExporter(this);

        Bundle extras = getIntent().getExtras();
        // programId and typeOfActivity stay null when there are no extras. getText then
        // returns null to the fragment.
        if (extras != null) {
            programId = extras.getString(getString(R.string.key_program_id));
            typeOfActivity = extras.getString(getString(R.string.key_type_of_activity));
        }

        // The header tap passes the current programId, which may be null if the intent had no
        // extras.
        findViewById(R.id.img_program_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHelper.loadProgramDetails(programId, "supplement");
            }
        });
        setupToolbar();
        setupTabs();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The action bar is checked for null, but the toolbar, the header layout and the status
        // bar are colored in either case.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_right);
            actionBar.setTitle("");
        }
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        messageHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The pager gets its adapter before setupWithViewPager runs, so the tab is built from the
        // adapter's page title.
        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(ColorStateList.valueOf(ThemeStore.accentColor(this)));
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Only one fragment is added, so the tab layout shows a single fixed tab titled with the
        // supplement program string.
        pagerAdapter.addFragment(SupplementListFragment.newInstance(), getString(R.string.supplement_program));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public String getText() {
        return programId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both icons are custom ImageView action views, so their taps go to the click listeners
        // below.
        getMenuInflater().inflate(R.menu.menu_export, menu);

        // The view under action_help gets the help icon, and the one under action_export gets the
        // upload icon.
        ImageView helpView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        ImageView exportView = (ImageView) menu.findItem(R.id.action_export).getActionView();
        helpView.setImageResource(R.drawable.ic_help);
        exportView.setImageResource(R.drawable.ic_file_upload);
        helpView.setPadding(30, 0, 30, 0);
        exportView.setPadding(30, 0, 30, 0);

        // The null check comes first, so a missing activity type keeps all menu items visible.
        if (typeOfActivity != null && typeOfActivity.equals("free"))
            menu.getItem(1).setVisible(false);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHelper.showHelpDialog(getString(R.string.help_program));
            }
        });

        exportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 11 export goes through the runtime storage permission. From
                // Android 11 on it needs all-files access, which the user can only grant in the
                // system settings screen opened below.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {//below android 11
                    // Request code 200 must match the case in onRequestPermissionsResult. Export
                    // runs at once only when requestPermission returns true.
                    if (messageHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        // Now user should be able to save files
                        exportProgram(programId, "supplement");
                    }
                }
                else{//android 11 and above
                    if (Environment.isExternalStorageManager()) {
                        // Now user should be able to save files
                        exportProgram(programId, "supplement");
                    }
                    else{
                        //request for the permission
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    messageHelper.showToast("دسترسی مورد نظر داده شد", Toast.LENGTH_SHORT);
                } else {
                    messageHelper.showWarningDialog(R.drawable.ic_warning, "نیاز به دسترسی",
                            "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.",
                            "تنظیمات برنامه");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                messageHelper.showHelpDialog(getString(R.string.help_program));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The id and program type are joined into the query string as given. The header image is used
     * as the loading indicator while the request runs.
     */
    public void exportProgram(final String program_id, final String programType) {
        messageHelper.setLoadingVisible(true, findViewById(R.id.img_program_header));
        AndroidNetworking.get(getString(R.string.get_program_details_url) + "?program_id=" + program_id
                        + "&type_of_program=" + programType)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        messageHelper.setLoadingVisible(false, findViewById(R.id.img_program_header));
                        try {
                            // Only the first element of the reply is read. An empty array makes
                            // getJSONObject throw, so the catch below shows the error toast.
                            JSONObject jObj = response.getJSONObject(0);
                            String programDate = jObj.getString(getString(R.string.key_program_date));
                            String title = jObj.getString(getString(R.string.key_title));
                            String description = jObj.getString(getString(R.string.key_program_description));
                            String period = jObj.getString(getString(R.string.key_period));
                            // The type passed to the dialog is the literal "supplement", not the
                            // programType argument.
                            programStore.showExportDialog("supplement", program_id, title, description, period, programDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network failure the error is only logged after the loading state is
                        // cleared; the user sees no message.
                        messageHelper.setLoadingVisible(false, findViewById(R.id.img_program_header));
                        messageHelper.logNetworkError(anError);
                    }
                });
    }
}
