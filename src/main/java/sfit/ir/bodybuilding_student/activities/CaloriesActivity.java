/*
 * Tracks a running daily calorie total against a goal. Both are kept in the app's private
 * SharedPreferences and mirrored in static fields. onCreate restores the stored total, goal,
 * suggestion and message, shows them, and wires the floating buttons to a backdrop menu, a
 * manual-entry dialog, a goal dialog, a reset and a chart screen that receives the total.
 * showNutritionDialog lists foods through NutritionAdapter, whose row holders turn typed amounts
 * into per-item calories held in shared maps keyed by id minus one, and submitting passes the
 * summed total to updateCalorie. updateCalorie and addCalorie both refuse to add anything until a
 * goal other than the default 1 is stored.
 */
package sfit.ir.bodybuilding_student.activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.CircleProgressCalorie;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.JalaliDate;
import sfit.ir.bodybuilding_student.model.Nutrition;
import sfit.ir.bodybuilding_student.util.DateListStore;
import sfit.ir.bodybuilding_student.util.ViewAnimator;

/**
 * Tracks the daily calorie intake against the user's calorie goal.
 */
public class CaloriesActivity extends AppCompatActivity {

    //<editor-fold desc="Fields">
    private final String TAG = CaloriesActivity.class.getSimpleName();
    /**
     * Daily goal read from preferences. The default 1 is treated everywhere as "no goal set":
     * while it holds, the add paths refuse input and the goal label shows the unset text.
     */
    public static int goalCalorie;
    /**
     * percentCalorie holds the accumulated calories for the day, not a percentage. It is passed
     * straight to setPercent, compared with goalCalorie and sent to ChartActivity.
     * suggestionCalorie pre-fills the goal dialog only when it is not the default 1.
     */
    public static int percentCalorie, suggestionCalorie;
    private String message, currentDate;
    private SharedPreferences preferences;
    /**
     * Shared editor, reassigned from preferences.edit() before each write. Every write ends with
     * apply(), which updates the in-memory preferences at once, so the read-backs that follow see
     * the new values.
     */
    public static SharedPreferences.Editor editor;
    private DateFormat dateFormat;
    private JalaliDate dateHelper;
    private TextView goalText, messageText;
    private FloatingActionButton listFab, chartFab, setTargetFab, zeroFab;
    private CircleProgressCalorie progressCircle;
    /**
     * Calorie per chosen food, keyed by the food's id minus one. The holder's TextWatcher writes
     * it from the food's amount, also when the food is checked or unchecked.
     */
    Map<Integer, Integer> selectedCalories = new HashMap<>();
    /**
     * Raw amount text per food under the same id-minus-one key. It is used to refill the amount
     * field when a recycled row is bound to that food again.
     */
    Map<Integer, String> measurements = new HashMap<>();
    ArrayList<Nutrition> nutritionItems;
    /**
     * Keys (id minus one) of the checked foods, in the order they were checked. Only these keys
     * count toward the dialog total, and an empty list blocks submission. All three collections
     * are cleared when the dialog closes, submits or switches category.
     */
    ArrayList<Integer> checkedPositions = new ArrayList<>();
    DateListStore dateStore;
    private DialogHelper nutritionController;
    private View backDrop, addCalorieLayout, helpLayout;
    /**
     * Whether the backdrop menu is open. toggleBackDrop stores the value returned by
     * ViewAnimator.rotateIcon rather than flipping the flag itself.
     */
    private boolean expanded = false;
    //</editor-fold>

    /****************************************************/

    //<editor-fold desc="Overrides">
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation for this activity passes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calories);
        nutritionController = new DialogHelper(this);
        preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // Restores the running total, goal and suggestion. The goal and suggestion default to 1,
        // the "not set" value, and the total defaults to 0 when nothing is stored.
        percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
        goalCalorie = preferences.getInt(getString(R.string.key_goal_calorie), 1);
        suggestionCalorie = preferences.getInt(getString(R.string.key_suggestion_calorie), 1);
        // The fallback message is the same text that zeroFab writes and that the read-backs use as
        // their default, so a missing key and a reset show the same prompt.
        message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
        currentDate = preferences.getString("current_date", "1374/02/08");
        dateStore = new DateListStore();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateHelper = new JalaliDate();

        goalText = findViewById(R.id.txt_goal_calorie);
        messageText = findViewById(R.id.txt_message);
        progressCircle = findViewById(R.id.circle);
        listFab = findViewById(R.id.fab_list);
        chartFab = findViewById(R.id.fab_chart);
        setTargetFab = findViewById(R.id.fab_set_target);
        zeroFab = findViewById(R.id.fab_zero);

        // Shows the unset text for the default 1; otherwise the label shows the number, e.g. a
        // stored 2500 puts 2500 in the goal text.
        if (goalCalorie == 1) {
            goalText.setText("هنوز هدف شما مشخص نشده است." +
                    "");
        } else {
            goalText.setText("هدف شما : " + goalCalorie + " کالری");
        }
        messageText.setText(message);
        // The circle receives the raw calorie total, the same number later compared with
        // goalCalorie.
        progressCircle.setPercent(percentCalorie);
        nutritionItems = new ArrayList<>();

        backDrop = findViewById(R.id.back_drop);
        FloatingActionButton fab_add_calorie = findViewById(R.id.fab_add_calorie);
        FloatingActionButton fab_help = findViewById(R.id.fab_help);
        final FloatingActionButton fab_add = findViewById(R.id.fab_add);

        addCalorieLayout = findViewById(R.id.lyt_add_calorie);
        helpLayout = findViewById(R.id.lyt_help);
        // The menu layouts and the backdrop start hidden, which matches expanded being false, so
        // the first fab_add press opens them.
        ViewAnimator.hide(addCalorieLayout);
        ViewAnimator.hide(helpLayout);
        backDrop.setVisibility(View.GONE);

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBackDrop(view);
            }
        });

        // Tapping the dimmed backdrop passes fab_add rather than the backdrop, so the add button's
        // icon rotates back as the menu closes.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBackDrop(fab_add);
            }
        });

        // add calorie fab
        fab_add_calorie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The title doubles as a mode key: showInputDialog switches on it, so this text
               // must equal the manual-entry case exactly.
               showInputDialog("کالری دریافتی خود را وارد کنید");
            }
        });

        // help fab
        fab_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nutritionController.showHelpDialog(getString(R.string.help_calorie1)
                        + getString(R.string.help_calorie2)
                        + getString(R.string.help_calorie3));
            }
        });

        //view nutritionItems fab
        listFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNutritionDialog();
            }
        });

        // show chart fab
        chartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chart = new Intent(CaloriesActivity.this, ChartActivity.class);
                // The chart screen receives the current calorie total under this extra; the
                // options menu sends it the same way.
                chart.putExtra("percent_calorie", percentCalorie);
                startActivity(chart);
            }
        });

        // set target fab
        setTargetFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog("کالری هدف روزانه خود را تعیین کنید");
            }
        });

        // set zero to calorie
        zeroFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the day's total and message; the goal stays, so logging can continue
                // against it.
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), 0);
                editor.putString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                editor.apply();

                // The fields are read back after apply(), which has already updated the in-memory
                // copy, so the circle and message show exactly what was stored.
                percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
                message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                progressCircle.setPercent(percentCalorie);
                messageText.setText(message);
            }
        });

        setupToolbar();
    }
    //</editor-fold>

    /****************************************************/

    //<editor-fold desc="toggleFab">
    /*
    * expands or collapses the fab menu
    */
    private void toggleBackDrop(View view) {
        // rotateIcon is given the opposite of the current state, and its result becomes the new
        // state. The two layouts and the backdrop then follow that result, so they stay in step
        // with the icon.
        expanded = ViewAnimator.rotateIcon(view, !expanded);
        if (expanded) {
            ViewAnimator.slideIn(addCalorieLayout);
            ViewAnimator.slideIn(helpLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.slideOut(addCalorieLayout);
            ViewAnimator.slideOut(helpLayout);
            backDrop.setVisibility(View.GONE);
        }
    }
    //</editor-fold>

    /****************************************************/

    //<editor-fold desc="Setup_toolbar">
    private void setupToolbar() {
        // The toolbar is installed as the action bar before the calls that follow. One themed
        // color value is then applied to the toolbar, the root layout and, through DialogHelper,
        // the status bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.submit_calories));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        nutritionController.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }
    //</editor-fold>

    /****************************************************/

    //<editor-fold desc="AlertDialog">
    /**
     * Dialog for entering received calories or the daily goal calorie
     */
    public void showInputDialog(final String title) {
        // A fresh titleless dialog is built on each call. Its window attributes are copied into
        // lParams now, but the full-width, wrap-height sizes are applied only after show().
        final Dialog inputDialog = new Dialog(this);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //inflate the dialog layout
        inputDialog.setContentView(R.layout.dialog_set_calorie);
        inputDialog.setCancelable(true);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.copyFrom(inputDialog.getWindow().getAttributes());
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) inputDialog.findViewById(R.id.title)).setText(title);
        inputDialog.findViewById(R.id.title).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        inputDialog.findViewById(R.id.app_bar_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        inputDialog.findViewById(R.id.btn_close).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        inputDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.dismiss();
            }
        });
        final EditText edt_calorie = inputDialog.findViewById(R.id.edt_add_calorie);

        // The title selects the mode, so callers must pass one of these two exact strings. With
        // any other title the submit button gets no listener and only the close button works.
        switch (title) {
            case "کالری هدف روزانه خود را تعیین کنید":
                // show the suggested calorie when there is one
                if (suggestionCalorie != 1)
                    edt_calorie.setText(String.valueOf(suggestionCalorie));

                inputDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rejects empty input and zero ("0", "00", ...), so a stored goal is never 0;
                        // any other text must parse as an int. For example, 2200 is stored and the
                        // label then shows 2200.
                        if (!edt_calorie.getText().toString().isEmpty()
                                && Integer.parseInt(edt_calorie.getText().toString()) != 0) {
                            editor = preferences.edit();
                            editor.putInt(getString(R.string.key_goal_calorie), Integer.parseInt(edt_calorie.getText().toString()));
                            editor.apply();
                            // The goal is read back from preferences with the same default 1 used
                            // in onCreate, keeping the field and the stored value identical.
                            goalCalorie = preferences.getInt(getString(R.string.key_goal_calorie), 1);
                            goalText.setText("هدف شما : " + goalCalorie + " کالری");
                            // Asks the circle to redraw now that the goal has changed. The dialog
                            // closes only on valid input; invalid input leaves it open with an
                            // error on the field.
                            progressCircle.postInvalidate();
                            inputDialog.dismiss();

                        } else {
                            edt_calorie.setError("لطفا مقدار کالری مورد نظر خود را به درستی وارد کنید.");
                        }
                    }
                });

                break;
            case "کالری دریافتی خود را وارد کنید":
                // add calorie manual by user input
                inputDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes after addCalorie even when addCalorie only set an
                        // error or showed a toast, so rejected input is dropped with the dialog.
                        addCalorie(edt_calorie);
                        inputDialog.dismiss();
                    }
                });
                break;
        }

        inputDialog.show();
        inputDialog.getWindow().setAttributes(lParams);
    }

    // adds the calories of the selected nutrition items and updates the calorie state
    private void updateCalorie(int calorie) {
        // The checks run in order: first no goal set, then an empty selection. Either one shows a
        // toast and leaves the total untouched.
        if (goalCalorie == 1) {
            nutritionController.showToast("شما هنوز هدف کالری خود را مشخص نکرده اید.", Toast.LENGTH_SHORT);
            return;
        } else {
            if (calorie == 0) {
                nutritionController.showToast("لطفا یک گزینه را انتخاب کنید", Toast.LENGTH_SHORT);
                return;
            }
            // Adds the submitted amount, then picks one of three outcomes by comparing the total
            // with the goal. With goal 2000 and total 1800, adding 200 gives 2000, which equals
            // the goal and stores the goal-reached message. Adding 300 instead gives 2100 and
            // stores the over-goal warning.
            percentCalorie += calorie;
            // Below the goal only the total is stored and drawn; the message from earlier stays as
            // it is.
            if (percentCalorie < goalCalorie) {
                progressCircle.setPercent(percentCalorie);
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.apply();

            } else if (percentCalorie == goalCalorie) {
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.putString(getString(R.string.key_message), "شما به هدف امروز خود رسیدید!");
                editor.apply();
                // Reads back what was just applied, so the field, the circle and the message text
                // all show the stored state.
                percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
                message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                progressCircle.setPercent(percentCalorie);
                messageText.setText(message);

            } else {
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.putString(getString(R.string.key_message), "شما به هدف خود رسیده اید و دریافت کالری بیشتر از هدف توصیه نمی شود!");
                editor.apply();

                percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
                message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                progressCircle.setPercent(percentCalorie);
                messageText.setText(message);
            }
        }
    }


    // add calorie from edt_calorie and check calorie state
    private void addCalorie(EditText edt_calorie) {
        // Uses the same three-way update as updateCalorie but for a typed amount. With no goal it
        // shows a toast, with empty text it sets an error on the field, and otherwise the text
        // must parse as an int.
        if (goalCalorie == 1) nutritionController.showToast("شما هنوز هدف کالری خود را مشخص نکرده اید.", Toast.LENGTH_SHORT);
        else if (edt_calorie.getText().toString().isEmpty())
            edt_calorie.setError("لطفا مقدار کالری خود را وارد کنید");
        else {
            // For example, with goal 1800 and total 1500, typing 300 gives 1800, which reaches the
            // equal branch and stores the goal-reached message with the new total.
            percentCalorie += Integer.parseInt(edt_calorie.getText().toString());
            if (percentCalorie < goalCalorie) {
                progressCircle.setPercent(percentCalorie);
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.apply();

            } else if (percentCalorie == goalCalorie) {
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.putString(getString(R.string.key_message), "شما به هدف امروز خود رسیدید!");
                editor.apply();
                percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
                message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                progressCircle.setPercent(percentCalorie);
                messageText.setText(message);

            } else {
                editor = preferences.edit();
                editor.putInt(getString(R.string.key_calorie_percent), percentCalorie);
                editor.putString(getString(R.string.key_message), "شما به هدف خود رسیده اید و دریافت کالری بیشتر از هدف توصیه نمی شود!");
                editor.apply();
                percentCalorie = preferences.getInt(getString(R.string.key_calorie_percent), 0);
                message = preferences.getString(getString(R.string.key_message), "لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید");
                progressCircle.setPercent(percentCalorie);
                messageText.setText(message);
            }
        }
    }


    /**
     * Shows the nutrition list, where the user picks items and amounts
     * and submits their total calorie.
     */
    public void showNutritionDialog() {
        // Each call builds a new full-screen dialog, a new empty nutritionItems list and a new
        // adapter over that list, so no rows carry over from an earlier opening.
        final Dialog adminDialog = new Dialog(this);
        adminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //inflate the dialog layout
        adminDialog.setContentView(R.layout.dialog_nutritions);
        adminDialog.setCancelable(true);
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.copyFrom(adminDialog.getWindow().getAttributes());
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        final TextView txt_total_calorie = adminDialog.findViewById(R.id.txt_total_calorie);

        adminDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing discards every pick, so the next dialog starts with no checked foods,
                // amounts or calories.
                checkedPositions.clear();
                selectedCalories.clear();
                measurements.clear();
                adminDialog.dismiss();
            }
        });

        // Back or a tap outside discards the picks in the same way.
        adminDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                checkedPositions.clear();
                selectedCalories.clear();
                measurements.clear();
            }
        });

        // for save and calculate calorie of item's
        adminDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty checkedPositions blocks submit with a toast. Otherwise the total is
                // recovered from the label by stripping the same prefix that onTotalChanged
                // writes; a label ending in 450 yields 450 for updateCalorie.
                if (!checkedPositions.isEmpty()) {
                    updateCalorie(Integer.parseInt(txt_total_calorie.getText().toString().replace("مجموع کالری : ", "")));
                    checkedPositions.clear();
                    measurements.clear();
                    selectedCalories.clear();
                    adminDialog.dismiss();
                } else {
                    nutritionController.showToast("هنوز غذایی را انتخاب نکرده اید", Toast.LENGTH_SHORT);
                }
            }
        });

        final RecyclerView recyclerView = adminDialog.findViewById(R.id.recycler_view);
        // The adapter keeps this same list object as both its original and its filtered list.
        // loadNutrition receives the same list along with the adapter.
        nutritionItems = new ArrayList<>();
        final NutritionAdapter adapter = new NutritionAdapter(nutritionItems, CaloriesActivity.this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(CaloriesActivity.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // show total calorie of the selected items
        adapter.setOnTotalChangeListener(new CaloriesActivity.OnTotalChangeListener() {
            @Override
            public void onTotalChanged(String total) {
                txt_total_calorie.setText("مجموع کالری : " + total);
            }
        });

        // search
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = adminDialog.findViewById(R.id.action_search);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The searchable info is set only when a SearchManager was returned.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Both query callbacks pass their text to a new adapter filter and return false, so typing
        // and submitting both narrow the visible rows by name.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
        final ImageButton imgFilter = adminDialog.findViewById(R.id.img_filter);
        final ImageButton imgHelp = adminDialog.findViewById(R.id.img_help);
        imgFilter.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        imgHelp.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks are cleared before a category is chosen, so calories from one list never
                // count toward a total shown for another.
                checkedPositions.clear();
                selectedCalories.clear();
                measurements.clear();
                showFilterMenu(view, recyclerView, adminDialog.findViewById(R.id.progress_bar), nutritionItems, adapter);
            }
        });

        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nutritionController.showHelpDialog(getString(R.string.help_dialog_nutrition1)
                        + getString(R.string.help_dialog_nutrition2));
            }
        });

        // load all nutrition
        nutritionController.loadNutrition("", recyclerView, adminDialog.findViewById(R.id.progress_bar), nutritionItems, adapter);

        adminDialog.show();
        // Applied after show(), these attributes make the dialog fill the screen in both
        // directions.
        adminDialog.getWindow().setAttributes(lParams);
    }
    //</editor-fold>

    /******************************************************/

    //<editor-fold desc="Initial menu">
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The help item uses an action view, and clicks on an action view are not routed to
        // onOptionsItemSelected. The view therefore gets its own listener, which shows the
        // four-part help text.
        ImageView menuButton = (ImageView) menu.findItem(R.id.action_help).getActionView();
        menuButton.setImageResource(R.drawable.ic_help);
        menuButton.setPadding(30, 0, 30, 0);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nutritionController.showHelpDialog(getString(R.string.help_calorie1)
                        + getString(R.string.help_calorie2)
                        + getString(R.string.help_calorie3)
                        + getString(R.string.help_calorie4));
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The goal and chart items mirror setTargetFab and chartFab, and home closes the activity.
        // The help case is last, so it needs no break, and every case still reaches the call to
        // super.
        switch (item.getItemId()) {
            case R.id.action_set_goal_calorie:
                showInputDialog("کالری هدف روزانه خود را تعیین کنید");
                break;
            case R.id.action_chart:
                Intent chart = new Intent(this, ChartActivity.class);
                chart.putExtra("percent_calorie", percentCalorie);
                startActivity(chart);
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                nutritionController.showHelpDialog(getString(R.string.help_calorie1)
                        + getString(R.string.help_calorie2)
                        + getString(R.string.help_calorie3)
                        + getString(R.string.help_calorie4));
        }
        return super.onOptionsItemSelected(item);
    }
    //</editor-fold>

    /*********************************************************/

    //<editor-fold desc="Categories">
    private void showFilterMenu(View view, final RecyclerView recyclerView, final ProgressBar progressBar, final ArrayList<Nutrition> nutritionItems, final NutritionAdapter adapter) {  //نمایش منوی فیلترینگ غذاها
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(CaloriesActivity.this, view);
        // Each menu item maps to a category string, passed as is (mixed case included) to
        // loadNutrition with the dialog's views. Returning true marks the click as handled.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_Dehydrated:
                        nutritionController.loadNutrition("Dehydrated", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_Sweets:
                        nutritionController.loadNutrition("Sweets", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_cereals:
                        nutritionController.loadNutrition("Cereals", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_dairy:
                        nutritionController.loadNutrition("dairy", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_drinks:
                        nutritionController.loadNutrition("drinks", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_foods:
                        nutritionController.loadNutrition("foods", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_fruit:
                        nutritionController.loadNutrition("Fruit", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_meat:
                        nutritionController.loadNutrition("Meat", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                    case R.id.action_vegetables:
                        nutritionController.loadNutrition("vegetables", recyclerView, progressBar, nutritionItems, adapter);
                        break;
                }
                return true;
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.menu_nutrition_filter);
        popup.show();
    }

    //</editor-fold>

    /***********************************************************/

    //<editor-fold desc="Nutrition RV Adapter">
    public class NutritionAdapter extends RecyclerView.Adapter<NutritionAdapter.NutritionViewHolder> implements Filterable {
        /**
         * originalItems is the list handed to the constructor and filled elsewhere; filteredItems
         * is what rows are bound from. They start as the same list object, and an empty query
         * makes them the same object again.
         */
        private final List<Nutrition> originalItems;
        private List<Nutrition> filteredItems;
        private final Context context;
        private CaloriesActivity.OnTotalChangeListener listener;

        // Set the listener
        public void setOnTotalChangeListener(CaloriesActivity.OnTotalChangeListener l) {
            this.listener = l;
        }

        public NutritionAdapter(ArrayList<Nutrition> nutritions, Context context) {
            this.originalItems = nutritions;
            this.filteredItems = nutritions;
            this.context = context;
        }

        @Override
        public NutritionViewHolder onCreateViewHolder(ViewGroup viewGroup, int typeView) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nutrition_list, viewGroup, false);
            return new NutritionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final NutritionViewHolder nutritionViewHolder, final int position) {
            // Rows are bound from filteredItems, so the position refers to the current filtered
            // list, not the full one.
            final Nutrition nutrition = filteredItems.get(position);
            nutritionViewHolder.nutritionName.setText(nutrition.getName());
            nutritionViewHolder.calorieText.setText(nutrition.getCalorie());

            // determine measurement name
            switch (nutrition.getUnit()) {
                case "number":
                    nutritionViewHolder.measurementName.setText("عدد");
                    break;
                case "geram":
                    nutritionViewHolder.measurementName.setText("گرم");
                    break;
                case "glass":
                    nutritionViewHolder.measurementName.setText("لیوان");
                    break;
                case "spoon":
                    nutritionViewHolder.measurementName.setText("قاشق غذاخوری");
                    break;
                case "Piece":
                    nutritionViewHolder.measurementName.setText("تکه");
                    break;
                case "hand":
                    nutritionViewHolder.measurementName.setText("کف دست");
                    break;
                case "Tablet":
                    nutritionViewHolder.measurementName.setText("قرص");
                    break;
                case "Dining_spoon":
                    nutritionViewHolder.measurementName.setText("قاشق چای خوری");
                    break;
                case "Bowl":
                    nutritionViewHolder.measurementName.setText("کاسه");
                    break;
                case "Skimmer":
                    nutritionViewHolder.measurementName.setText("کفگیر");
                    break;
            }

            // detach the listener so restoring the checked state does not fire it
            nutritionViewHolder.checkBox.setOnCheckedChangeListener(null);
            // The checked state and the visibility of the amount and calorie views come from the
            // item's selected flag, so a recycled view shows this item's state rather than the
            // previous one's.
            if (nutrition.isSelected()) {
                nutritionViewHolder.checkBox.setChecked(true);
                nutritionViewHolder.measurementLayout.setVisibility(View.VISIBLE);
                nutritionViewHolder.totalCalorieText.setVisibility(View.VISIBLE);
            } else if (!nutrition.isSelected()) {
                nutritionViewHolder.checkBox.setChecked(false);
                nutritionViewHolder.measurementLayout.setVisibility(View.GONE);
                nutritionViewHolder.totalCalorieText.setVisibility(View.GONE);
            }

            nutritionViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        // On check, the item is flagged and its amount layout expanded through
                        // DialogHelper. Its key, id minus one (id "5" gives 4), is then appended
                        // to checkedPositions.
                        filteredItems.get(nutritionViewHolder.getAdapterPosition()).setSelected(true);
                        nutritionController.toggleExpansion(nutritionViewHolder.measurementLayout, isChecked);
                        nutritionViewHolder.totalCalorieText.setVisibility(View.VISIBLE);

                        // add id to array list for use on future
                        checkedPositions.add(Integer.parseInt(nutrition.getId()) - 1);

                        Log.i(TAG, "checkboxArrayList add : " + checkedPositions);
                    } else {
                        // On uncheck, the key leaves checkedPositions, so the item drops out of
                        // the total sent below. Its amount text in measurements is kept.
                        filteredItems.get(nutritionViewHolder.getAdapterPosition()).setSelected(false);
                        nutritionController.toggleExpansion(nutritionViewHolder.measurementLayout, isChecked);
                        nutritionViewHolder.totalCalorieText.setVisibility(View.GONE);

                        // remove the unchecked id and its calorie
                        for (int ids = 0; ids < checkedPositions.size(); ids++) {
                            if (checkedPositions.get(ids).equals(Integer.parseInt(nutrition.getId()) - 1)) {
                                checkedPositions.remove(ids);
                                selectedCalories.remove(Integer.parseInt(nutrition.getId()) - 1);
                            }
                        }
                        Log.i(TAG, "checkboxArrayList remove : " + checkedPositions);
                    }
                    // Setting the amount again runs the TextWatcher below, which stores the food's
                    // calorie from its amount and sends the new total of the checked foods.
                    nutritionViewHolder.measurementInput.setText(nutritionViewHolder.measurementInput.getText().toString());
                }
            });

            // Restores the computed calorie text for items that already have a calorie stored
            // under their key.
            if (selectedCalories.containsKey(Integer.parseInt(nutrition.getId()) - 1)) {
                nutritionViewHolder.totalCalorieText.setText("کالری : " + String.valueOf(selectedCalories.get(Integer.parseInt(nutrition.getId()) - 1)));
            }

            // Setting the text here fires the holder's TextWatcher. A stored amount recomputes and
            // stores its calorie; an empty one sets the calorie text to 0, after which
            // afterTextChanged restores any stored value and re-sends the total.
            if (measurements.containsKey(Integer.parseInt(nutrition.getId()) - 1)) {
                nutritionViewHolder.measurementInput.setText(measurements.get(Integer.parseInt(nutrition.getId()) - 1));
            } else {
                nutritionViewHolder.measurementInput.setText("");
            }


            // toggle the keyboard on the "next" action
            nutritionViewHolder.measurementInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the "next" action is consumed: it toggles the soft keyboard and returns
                    // true. Other actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        return true;
                    }
                    return false;
                }
            });

        }

        @Override
        public int getItemCount() {
            return filteredItems.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on every call; both search callbacks request one per query.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();

                    // An empty query restores the full list. Otherwise only items whose name
                    // contains the query, ignoring case, are kept; "ap" matches "Apple".
                    if (charString.isEmpty()) {
                        filteredItems = originalItems;
                    } else {

                        List<Nutrition> filteredList = new ArrayList<>();

                        for (Nutrition row : originalItems) {
                            // name match condition
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                        filteredItems = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    // The chosen list is assigned to filteredItems here and again in
                    // publishResults, which then redraws all rows.
                    filterResults.values = filteredItems;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    filteredItems = (ArrayList<Nutrition>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }


        class NutritionViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views are looked up in field initializers. These run after super(itemView) sets
             * itemView and before the constructor body, so the views exist when the TextWatcher is
             * attached.
             */
            TextView nutritionName = itemView.findViewById(R.id.txt_nutrition_name);
            TextView calorieText = itemView.findViewById(R.id.txt_calorie);
            CheckBox checkBox = itemView.findViewById(R.id.chk_add_nutrition);
            SimpleDraweeView nutritionImage = itemView.findViewById(R.id.img_nutrition);
            EditText measurementInput = itemView.findViewById(R.id.edt_measurement);
            LinearLayout measurementLayout = itemView.findViewById(R.id.lyt_measurement);
            TextView measurementName = itemView.findViewById(R.id.txt_measurement_name);
            TextView measurementText = itemView.findViewById(R.id.txt_measurement);
            TextView totalCalorieText = itemView.findViewById(R.id.txt_total_calorie);


            NutritionViewHolder(View itemView) {
                super(itemView);

                measurementInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // For a non-empty amount, the calorie is amount times the item's calorie,
                        // divided by 100 for gram units using integer division. 150 grams of a
                        // 52-calorie item gives 7800 / 100 = 78; 2 of an 80-calorie item gives
                        // 160.
                        if (!s.toString().equals("")) {
                            final Nutrition nutrition = filteredItems.get(getAdapterPosition());
                            // for gram units the calorie is given per 100 grams: input * calorie / 100
                            if ("geram".equals(nutrition.getUnit())) {
                                totalCalorieText.setText("کالری : " + (Integer.parseInt(s.toString()) * Integer.parseInt(nutrition.getCalorie()) / 100));
                            } else {
                                totalCalorieText.setText("کالری : " + (Integer.parseInt(s.toString()) * Integer.parseInt(nutrition.getCalorie())));
                            }

                            // The calorie is read back from the text just written by stripping its
                            // prefix, so that prefix must match the one above. It is then stored,
                            // with the raw amount text, under the item's key.
                            selectedCalories.put(Integer.parseInt(nutrition.getId()) - 1, Integer.parseInt(totalCalorieText.getText().toString().replace("کالری : ", "")));
                            measurements.put(Integer.parseInt(nutrition.getId()) - 1, measurementInput.getText().toString());
                            Log.e(TAG, "mMeasurementArray : " + measurements);
                        } else {
                            // Clearing the field shows 0 and leaves selectedCalories and
                            // measurements as they were.
                            totalCalorieText.setText(String.valueOf(0));
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, including the empty case. A stored calorie
                        // replaces the label, then the total is summed over checkedPositions only,
                        // skipping keys with no calorie. For example, checked keys 3 and 7 holding
                        // 78 and 160 give 238.
                        Nutrition nutrition = filteredItems.get(getAdapterPosition());
                        if (selectedCalories.containsKey(Integer.parseInt(nutrition.getId()) - 1)) {
                            totalCalorieText.setText("کالری : " + String.valueOf(selectedCalories.get(Integer.parseInt(nutrition.getId()) - 1)));
                        }

                        Log.i(TAG, "mSelectedCalorie : " + selectedCalories);

                        int total = 0;
                        for (int i = 0; i < checkedPositions.size(); i++) {
                            if (selectedCalories.get(checkedPositions.get(i)) != null) {
                                total += selectedCalories.get(checkedPositions.get(i));
                            }
                        }

                        // Without a listener the total is computed but not reported.
                        if (listener == null) return;
                        listener.onTotalChanged(String.valueOf(total));
                    }
                });

            }
        }

    }
    //</editor-fold>

    /********************************************/

    //<editor-fold desc="interface">
    public interface OnTotalChangeListener {
        /**
         * Receives the summed calories of the checked foods as a decimal string.
         * showNutritionDialog's implementation writes it into the total label, which submit later
         * parses back.
         */
        void onTotalChanged(String total);
    }

    //</editor-fold>
}
