/*
 * Lets a signed-in user browse their exercise, food and supplement programs in three tabs and
 * create a new one. The add action in the toolbar opens a bottom sheet with three choices, each
 * opening a full-screen form whose type string ("exercise", "food" or "supplement") travels with
 * the data. The form is validated against MainActivity's static isRegistered and userLevel, then
 * posted by insertProgram. A successful response is treated as the new program id and passed to
 * SendExerciseActivity, SendFoodActivity or SendSupplementActivity, matching that type string.
 * Fields hold the views, the pager adapter, the helper for messages and the open add sheet, which
 * all of these methods share.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TabPagerAdapter;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.program.ExerciseProgramFragment;
import sfit.ir.bodybuilding_student.program.FoodProgramFragment;
import sfit.ir.bodybuilding_student.program.SupplementProgramFragment;
import sfit.ir.bodybuilding_student.util.ViewAnimator;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class MyProgramsActivity extends AppCompatActivity {

    private final String tag = MyProgramsActivity.class.getSimpleName();
    /**
     * Looked up from the bottom_sheet view in onCreate; showAddProgramSheet reads and sets its
     * state before opening a new add sheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheet;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Written by the insert button's click handler just before insertProgram is called; a blank
     * input is stored as "0" rather than an empty string.
     */
    private String title, period, description;
    /**
     * Holds the currently shown add sheet so the item click handlers can cancel it; reset to null
     * when the sheet is dismissed, and replaced each time showAddProgramSheet runs.
     */
    private BottomSheetDialog addProgramSheet;
    private DialogHelper messageHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_programs);

        //Message Helper
        messageHelper = new DialogHelper(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // The tabs are set up before the toolbar; both read the same theme color from
        // ThemeStore.primaryColor for their background.
        setupTabs();
        setupToolbar();
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.my_programs));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar and the message helper get the same color from ThemeStore.primaryColor, so
        // dialogs match the bar.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        messageHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupTabs() {

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        // The adapter is attached before setupWithViewPager so the tab strip is built from the
        // three pages; the index arguments 0 to 2 below assume exactly those three fragments.
        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(ThemeStore.primaryColor(this));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_exercise);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_food);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_supplement);
        // Tab 0 starts with the ThemeStore.accentColor tint that the listener's onTabSelected
        // applies, and tabs 1 and 2 with grey_20, which its onTabUnselected applies, so the
        // starting tints match what the listener would set.
        tabLayout.getTabAt(0).getIcon().setColorFilter(ThemeStore.accentColor(this), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);

        // The listener retints the tab it receives: onTabSelected uses ThemeStore.accentColor,
        // onTabUnselected uses grey_20, and onTabReselected leaves the tab unchanged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(ThemeStore.accentColor(MyProgramsActivity.this), PorterDuff.Mode.SRC_IN);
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

        // The fragment order set here (exercise, food, supplement) decides the tab positions and
        // the icons set in setupTabs.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(ExerciseProgramFragment.newInstance(),
                getString(R.string.my_exercise));
        pagerAdapter.addFragment(FoodProgramFragment.newInstance(),
                getString(R.string.my_meal));
        pagerAdapter.addFragment(SupplementProgramFragment.newInstance(),
                getString(R.string.my_supplement));

        viewPager.setAdapter(pagerAdapter);
    }

    private void showAddProgramSheet() {

        // When getState() reports STATE_EXPANDED, setState(STATE_COLLAPSED) is called on the same behavior
        // before the add sheet is built.
        if (this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // A fresh view and a new BottomSheetDialog are created on every call, so nothing from an
        // earlier sheet is reused.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_list_add_program, null);

        sheetView.findViewById(R.id.lyt_exercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The insert dialog is shown first and the sheet is cancelled afterwards;
                // addProgramSheet is already assigned by the time any click can arrive, since the
                // dialog is created below before show().
                showInsertProgramDialog("exercise");
                addProgramSheet.cancel();
            }
        });

        sheetView.findViewById(R.id.lyt_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInsertProgramDialog("food");
                addProgramSheet.cancel();
            }
        });

        sheetView.findViewById(R.id.lyt_supplement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInsertProgramDialog("supplement");
                addProgramSheet.cancel();
            }
        });

        addProgramSheet = new BottomSheetDialog(this);
        addProgramSheet.setContentView(sheetView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 (Lollipop) up, the sheet's window gets a translucent status bar.
            addProgramSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        addProgramSheet.show();

        // Clearing the field on dismiss means addProgramSheet is non-null only while a sheet is on
        // screen.
        addProgramSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                addProgramSheet = null;
            }
        });
    }

    /**
     * type is one of the three literals passed from showAddProgramSheet; it is forwarded unchanged
     * to insertProgram, where it picks the next screen.
     */
    private void showInsertProgramDialog(final String type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_insert_program);
        dialog.setCancelable(true);
        // The window attributes are copied now with width and height set to MATCH_PARENT, and
        // applied after show() at the end of this method so the form fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final EditText edtTitle = dialog.findViewById(R.id.edt_title);
        final EditText edtPeriod = dialog.findViewById(R.id.edt_period);
        final EditText edtDescription = dialog.findViewById(R.id.edt_description);
        final TextView textView = dialog.findViewById(R.id.txt_date);
        Button button = dialog.findViewById(R.id.btn_insert_program);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new picker is built on every tap of the date text; its listener writes the
                // chosen date back into textView, which the insert button later requires to be
                // non-empty.
                PersianDatePickerDialog persianDatePickerDialog = new PersianDatePickerDialog(
                        MyProgramsActivity.this)
                        .setPositiveButtonString("تنظیم")
                        .setNegativeButton("لغو")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setMaxYear(-1)
                        .setActionTextColor(Color.GRAY)
                        .setListener(new Listener() {
                            @Override
                            public void onDismissed() {

                            }

                            @Override
                            public void onDateSelected(ir.hamsaa.persiandatepicker.util.PersianCalendar date) {
                                // Pad single-digit month and day with a leading zero
                                if ((date.getPersianDay() == 1 || date.getPersianDay() == 2 || date.getPersianDay() == 3 ||
                                        date.getPersianDay() == 4 || date.getPersianDay() == 5 || date.getPersianDay() == 6 ||
                                        date.getPersianDay() == 7 || date.getPersianDay() == 8 || date.getPersianDay() == 9) &&
                                        (date.getPersianMonth() == 1 || date.getPersianMonth() == 2 || date.getPersianMonth() == 3 ||
                                                date.getPersianMonth() == 4 || date.getPersianMonth() == 5 || date.getPersianMonth() == 6 ||
                                                date.getPersianMonth() == 7 || date.getPersianMonth() == 8 || date.getPersianMonth() == 9)) {
                                    // For example, year 1402, month 3, day 5 falls in this first
                                    // branch and gives "1402/03/05"; with month 11 and day 5 the
                                    // third branch gives "1402/11/05", and values of 10 and above
                                    // are written as they are.
                                    textView.setText(date.getPersianYear() + "/0" + date.getPersianMonth()
                                            + "/0" + date.getPersianDay());
                                } else if (date.getPersianMonth() == 1 || date.getPersianMonth() == 2 || date.getPersianMonth() == 3 ||
                                        date.getPersianMonth() == 4 || date.getPersianMonth() == 5 || date.getPersianMonth() == 6 ||
                                        date.getPersianMonth() == 7 || date.getPersianMonth() == 8 || date.getPersianMonth() == 9) {
                                    textView.setText(date.getPersianYear() + "/0" + date.getPersianMonth()
                                            + "/" + date.getPersianDay());
                                } else if (date.getPersianDay() == 1 || date.getPersianDay() == 2 || date.getPersianDay() == 3 ||
                                        date.getPersianDay() == 4 || date.getPersianDay() == 5 || date.getPersianDay() == 6 ||
                                        date.getPersianDay() == 7 || date.getPersianDay() == 8 || date.getPersianDay() == 9) {
                                    textView.setText(date.getPersianYear() + "/" + date.getPersianMonth()
                                            + "/0" + date.getPersianDay());
                                } else {
                                    textView.setText(date.getPersianYear() + "/" + date.getPersianMonth()
                                            + "/" + date.getPersianDay());
                                }
                            }
                        });
                persianDatePickerDialog.show();

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unregistered users get the login dialog. Registered users must have userLevel
                // "silver" or "gold"; any other level only gets a message. userLevel must be
                // non-null here, because equals is called on it.
                if (MainActivity.isRegistered) {
                    if (!(MainActivity.userLevel.equals("silver") || MainActivity.userLevel.equals("gold"))) {

                        messageHelper.showToast("برای ایجاد برنامه مورد دلخواه خود باید به سطح " +
                                "نقره ای رسیده باشید.", Toast.LENGTH_SHORT);
                    } else {
                        // The date is the only required field: an empty date sets an error on the
                        // text view and nothing is sent.
                        if (textView.getText().toString().isEmpty()) {
                            textView.setError("لطفا تاریخ را مشخص کنید.");
                        } else {
                            // Each empty optional field is sent as "0"; for example, a blank
                            // period with the title "Bulk" sends title "Bulk" and period "0".
                            if (edtTitle.getText().toString().isEmpty()) {
                                title = "0";
                            } else {
                                title = edtTitle.getText().toString();
                            }
                            if (edtPeriod.getText().toString().isEmpty()) {
                                period = "0";
                            } else {
                                period = edtPeriod.getText().toString();
                            }
                            if (edtDescription.getText().toString().isEmpty()) {
                                description = "0";
                            } else {
                                description = edtDescription.getText().toString();
                            }

                            // The same dialog is passed so that showLoading can toggle its
                            // progress bar and icon; it stays open until the program is added.
                            insertProgram(dialog, title, period,
                                    description, textView.getText().toString(), type);
                        }
                    }
                } else {
                    messageHelper.showWarningDialog(R.drawable.ic_warning, "توجه",
                            getString(R.string.no_register), getString(R.string.login));
                }
            }
        });

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Expects the dialog's layout to contain img_icon and progress_bar; otherwise findViewById
     * returns null and the setVisibility calls throw. true shows the bar and hides the icon, and
     * false does the opposite and then passes the bar to ViewAnimator.fadeOut.
     */
    private void showLoading(Dialog dialog, boolean loading) {

        ImageView imgIcon = dialog.findViewById(R.id.img_icon);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);

        if (loading) {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1);
            imgIcon.setVisibility(View.GONE);
        } else {

            progressBar.setVisibility(View.GONE);
            progressBar.setAlpha(1);
            imgIcon.setVisibility(View.VISIBLE);

            ViewAnimator.fadeOut(progressBar);
        }
    }

    /**
     * Each chained addBodyParameter(key, value) call pairs a key from the string resources with one value: user
     * id, date, title, description, period and type. The response is read as a plain string and
     * sorted into three cases.
     */
    private void insertProgram(final Dialog progressDialog, final String _title,
                               String _period, String _description,
                               final String _date, final String _type) {

        showLoading(progressDialog, true);

        AndroidNetworking.post(getString(R.string.insert_program_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_program_date), _date)
                .addBodyParameter(getString(R.string.key_title), _title)
                .addBodyParameter(getString(R.string.key_program_description), _description)
                .addBodyParameter(getString(R.string.key_period), _period)
                .addBodyParameter(getString(R.string.key_program_type), _type)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                showLoading(progressDialog, false);

                // The response_error reply closes the dialog with an error message, and the
                // literal "can not add program" opens a warning dialog. Any other reply is treated
                // as the new program id.
                if (response.equals(getString(R.string.response_error))) {
                    progressDialog.dismiss();
                    messageHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                } else if (response.equals("can not add program")) {
                    showWarningDialog(R.drawable.ic_warning, "توجه",
                            "شما قبلا با این تاریخ یک برنامه را ثبت کرده اید و باید تاریخ دیگری " +
                                    "را برای شروع برنامه خود انتخاب کنید.");
                } else {
                    progressDialog.dismiss();

                    // The id is put under key_program_id for the screen that matches the type; a
                    // type other than the three literals starts no activity.
                    switch (_type) {

                        case "exercise":

                            Intent intentExercise = new Intent(MyProgramsActivity.this,
                                    SendExerciseActivity.class);
                            intentExercise.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intentExercise);

                            break;

                        case "food":

                            Intent intentFood = new Intent(MyProgramsActivity.this,
                                    SendFoodActivity.class);
                            intentFood.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intentFood);

                            break;

                        case "supplement":

                            Intent intentSupplement = new Intent(MyProgramsActivity.this,
                                    SendSupplementActivity.class);
                            intentSupplement.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intentSupplement);

                            break;
                    }

                }
            }

            @Override
            public void onError(ANError anError) {

                // On a network failure the loading state is turned off, a retry snackbar is shown,
                // and the error is passed to the message helper.
                showLoading(progressDialog, false);
                showNoInternetSnackbar();
                messageHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Both btn_close and bt_close dismiss the dialog; bt_close also gets its label set below. The
     * size is WRAP_CONTENT and is applied after show(), as in the insert dialog.
     */
    private void showWarningDialog(int icon, String title, String content) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView iconImageView = dialog.findViewById(R.id.icon);
        iconImageView.setImageResource(icon);
        TextView titleTextView = dialog.findViewById(R.id.title);
        titleTextView.setText(title);
        TextView contentTextView = dialog.findViewById(R.id.content);
        contentTextView.setText(content);
        Button okButton = dialog.findViewById(R.id.bt_close);
        okButton.setText("فهمیدم");

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void showNoInternetSnackbar() {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Retry finishes this activity and starts it again with the same intent,
                        // so the tabs and their fragments are rebuilt.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });

        snackbar.show();
    }

    private void showSpotlight(View anchor, String title, String content, String usage,
                               boolean showTargetArc) {

        // Builds a spotlight overlay anchored on the given view, with its title, content and usage
        // string, using the IRANSansMobile.ttf font from assets; showTargetArc is passed on as it is.
        new SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(anchor)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(usage)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item uses a custom ImageView action view, so it gets its own click listener
        // below, which opens the same sheet as the action_add case in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        ImageView addImage = (ImageView) menuItem.getActionView();
        addImage.setImageResource(R.drawable.fab_add);
        addImage.setPadding(30, 0, 30, 0);

        // The spotlight is requested every time the menu is created, with the usage string
        // "add_program" and animation on.
        showSpotlight(addImage, "افزودن برنامه", "در این جا می توانید برای خود برنامه تمرینی، " +
                "غذایی و مکملی تنظیم کنید.", "add_program", true);

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAddProgramSheet();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case R.id.action_add:
                showAddProgramSheet();
                break;
            case R.id.action_help:
                // The four help strings are joined in order into one text for the help dialog.
                String mealHelp = getString(R.string.help_my_program1) +
                        getString(R.string.help_my_program2) +
                        getString(R.string.help_my_program3) +
                        getString(R.string.help_my_program4);
                messageHelper.showHelpDialog(mealHelp);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every branch, including home after finish(), still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
