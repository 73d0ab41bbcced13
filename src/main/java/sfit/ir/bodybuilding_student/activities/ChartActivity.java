/*
 * Shows the user's logged weight and calorie entries as one combined chart, with calories as bars
 * and weight as a stepped line, and lets the user add entries, clear them and export the chart.
 * Three list stores hold weights, calories and dates as parallel string lists. addEntry appends to
 * all three together, the chart builders read them by position, using index i as the x value, and
 * the clear actions empty all three before restarting the activity. A floating menu reveals the
 * add, save and clear buttons. Saving first obtains the storage access that the running Android
 * version requires, then calls exportChart.
 */
package sfit.ir.bodybuilding_student.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.BaseActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.JalaliDate;
import sfit.ir.bodybuilding_student.util.CalorieListStore;
import sfit.ir.bodybuilding_student.util.DateListStore;
import sfit.ir.bodybuilding_student.util.ViewAnimator;
import sfit.ir.bodybuilding_student.util.WeightListStore;

public class ChartActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the name handed to exportChart when the chart is saved.
     */
    private final String tag = ChartActivity.class.getSimpleName();
    /**
     * Loaded from preferences in onCreate with a default of 1. The value 1 is treated as "not
     * computed yet", so the weight button shows the profile dialog instead of a number.
     */
    public static int suggestionWeight;
    private View saveLayout;
    private View clearLayout;
    private JalaliDate dateHelper;
    public boolean currentDateEnabled;
    private EditText weightInput;
    private EditText calorieInput;
    private DialogHelper dialogHelper;
    private SharedPreferences preferences;
    private String currentDate;
    private DateFormat dateFormat;
    WeightListStore weightStore;
    CalorieListStore calorieStore;
    DateListStore dateStore;
    private CombinedChart chart;
    private View addToChartLayout;
    private View backDrop;
    /**
     * Tracks whether the floating menu is open. It starts false, which matches the three menu
     * layouts being hidden in onCreate, and toggleFabMenu keeps it in step with the icon rotation.
     */
    private boolean fabExpanded = false;
    static boolean addArrayFlag;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        dialogHelper = new DialogHelper(this);
        weightInput = findViewById(R.id.edt_add_weight);
        calorieInput = findViewById(R.id.edt_add_calorie);

        preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // The key comes from a string resource, so it must match the key used wherever the
        // suggestion is written.
        suggestionWeight = preferences.getInt(getString(R.string.key_suggestion_weight), 1);

        weightStore = new WeightListStore();
        calorieStore = new CalorieListStore();
        dateStore = new DateListStore();
        addArrayFlag = preferences.getBoolean("addArray",true);

        // The chart is built here only when all three stores return a list. The unconditional
        // setupChart call at the end of onCreate always builds it as well, so the chart field is
        // set before any handler uses it.
        if (weightStore.getList(this) != null &&
                calorieStore.getList(this) != null &&
                dateStore.getList(this) != null) {
            setupChart();
        }
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateHelper = new JalaliDate();
        // With the default of true, the stored current_date is replaced by today's Jalali date.
        currentDateEnabled = preferences.getBoolean("getCurrentDate", true);
        currentDate = preferences.getString("current_date", "1374/02/08");

        if (currentDateEnabled)
            currentDate = dateHelper.today.getToday();

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // getInt returns 0 when the extra is missing, so 0 means "no value passed" and the
            // calorie field is left empty. For example, a caller passing 2200 pre-fills the field
            // with "2200".
            int percent = bundle.getInt("percent_calorie");
            if(percent!=0)calorieInput.setText(String.valueOf(percent));
        }

        FloatingActionButton fab_suggestion_weight = findViewById(R.id.img_suggestion_weight);
        FloatingActionButton fab_suggestion_calorie = findViewById(R.id.img_suggestion_calorie);

        fab_suggestion_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // 1 is the default written by the preference read in onCreate, so anything else is
                // taken to be a real suggestion.
                if (suggestionWeight != 1) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "وزن پیشنهادی برای شما : " + suggestionWeight + " کیلوگرم", Snackbar.LENGTH_INDEFINITE);
                    // The action listener is empty, but adding an action gives the indefinite
                    // snackbar a button. Clicking a Snackbar action dismisses it.
                    snackbar.setAction("باشه", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar.show();
                } else {
                    dialogHelper.showWarningDialog(R.drawable.ic_warning, "توجه", "برای فهمیدن وزن ایده آل خود، لطفا پروفایل خود را تکمیل کنید.", "برو به پروفایل");
                }
            }
        });

        fab_suggestion_calorie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike suggestionWeight, this is re-read from preferences on every click, so it
                // reflects any update made since the activity opened.
                int suggestionCalorie = preferences.getInt(getString(R.string.key_suggestion_calorie), 1);
                if (suggestionCalorie != 1) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "کالری دریافتی پیشنهادی برای شما : " + suggestionCalorie + " کالری", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("باشه", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snackbar.show();
                } else {
                    dialogHelper.showWarningDialog(R.drawable.ic_warning, "توجه", "برای فهمیدن مقدار کالری که روزانه باید مصرف کنید، لطفا پروفایل خود را تکمیل کنید.", "برو به پروفایل");
                }
            }
        });

        // fab_add is the same view as fabExpand below. setOnClickListener keeps only the latest
        // listener, so the listener set at 185 is the one that runs.
        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEntry();
            }
        });

        backDrop = findViewById(R.id.back_drop);

        final FloatingActionButton fabExpand = findViewById(R.id.fab_add);
        FloatingActionButton fabAddtoChart = findViewById(R.id.fab_add_to_chart);
        FloatingActionButton fabSave = findViewById(R.id.fab_save);
        FloatingActionButton fabClear = findViewById(R.id.fab_clear_chart);

        addToChartLayout = findViewById(R.id.lyt_add_to_chart);
        saveLayout = findViewById(R.id.lyt_save);
        clearLayout = findViewById(R.id.lyt_clear);


        // The menu starts collapsed, which agrees with fabExpanded being false.
        ViewAnimator.hide(addToChartLayout);
        ViewAnimator.hide(saveLayout);
        ViewAnimator.hide(clearLayout);

        backDrop.setVisibility(View.GONE);


        fabExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);

            }
        });


        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fabExpand is passed instead of the backdrop so that the rotation in
                // toggleFabMenu is applied to the main button's icon.
                toggleFabMenu(fabExpand);
            }

        });


        fabAddtoChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addEntry();
            }
        });

        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 30 a runtime WRITE_EXTERNAL_STORAGE check is used, with request code
                // 200. onRequestPermissionsResult recognises that same code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (dialogHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        if (weightStore.getList(ChartActivity.this) != null && dateStore.getList(ChartActivity.this) != null) {
                            Log.i(tag, "xxxG : " + weightStore.getList(ChartActivity.this));
                            Log.i(tag, "xxxG : " + dateStore.getList(ChartActivity.this));
                            saveChart();
                        } else {
                            dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                        }

                    }
                } else {
                    // On API 30 and above, writing needs all-files access. Without it the user is
                    // sent to the system screen for this package, and must press save again after
                    // granting.
                    if (Environment.isExternalStorageManager()) {
                        if (weightStore.getList(ChartActivity.this) != null && dateStore.getList(ChartActivity.this) != null) {
                            Log.i(tag, "xxxG : " + weightStore.getList(ChartActivity.this));
                            Log.i(tag, "xxxG : " + dateStore.getList(ChartActivity.this));
                            saveChart();
                        } else {
                            dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        });

        fabClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three stores are cleared together. Each pass removes the first item of every
                // list, which assumes the lists always have equal length; addEntry keeps them that
                // way by appending to all three at once.
                if (weightStore.getList(ChartActivity.this) != null && dateStore.getList(ChartActivity.this) != null) {
                    while (weightStore.getList(ChartActivity.this).size() > 0) {
                        weightStore.removeItem(ChartActivity.this, weightStore.getList(ChartActivity.this).get(0));
                        calorieStore.removeItem(ChartActivity.this, calorieStore.getList(ChartActivity.this).get(0));
                        dateStore.removeItem(ChartActivity.this, dateStore.getList(ChartActivity.this).get(0));

                    }
                    // After the loop the lists are also cleared in memory, and the chart data is
                    // reset and redrawn.
                    weightStore.getList(ChartActivity.this).clear();
                    calorieStore.getList(ChartActivity.this).clear();
                    dateStore.getList(ChartActivity.this).clear();
                    chart.getData().removeDataSet(chart.getData().getDataSetByIndex(0));
                    chart.getData().removeDataSet(chart.getData().getDataSetByIndex(1));
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                    chart.invalidate();

                    // Restarting with the same intent runs onCreate again, so the chart is rebuilt
                    // from the now empty stores.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {
                    dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                }
            }
        });

        setupChart();
        setupToolbar();
    }

    /**
     * rotateIcon receives the new state, and its return value becomes fabExpanded. When open, the
     * three option layouts slide in and the backdrop becomes visible so that a tap outside closes
     * the menu.
     */
    private void toggleFabMenu(View view) {
        fabExpanded = ViewAnimator.rotateIcon(view, !fabExpanded);
        if (fabExpanded) {
            ViewAnimator.slideIn(addToChartLayout);
            ViewAnimator.slideIn(saveLayout);
            ViewAnimator.slideIn(clearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.slideOut(addToChartLayout);
            ViewAnimator.slideOut(saveLayout);
            ViewAnimator.slideOut(clearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar, the root layout and the dialog helper all take the same theme colour from the
     * theme helper, so they stay consistent.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.chart));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        dialogHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    /**
     * Rebuilds the whole chart from the stores on every call. addEntry relies on this to show a
     * new entry; no point is appended directly.
     */
    private void setupChart() {
        chart = findViewById(R.id.chart);
        Description desc = chart.getDescription();
        desc.setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        // Bars are drawn first and the line second, so the weight line stays visible on top of the
        // calorie bars.
        CombinedChart.DrawOrder[] drawOrder = new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        };
        chart.setDrawOrder(drawOrder);

        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setMaxSizePercent(100f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        // x-axis labels are the stored dates
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Each entry's x value is its index in the stores, so a label at x equal to 2
                // shows the third stored date. An empty or missing date list yields blank labels.
                if (dateStore.getList(ChartActivity.this) != null && !dateStore.getList(ChartActivity.this).isEmpty()) {
                    return dateStore.getList(ChartActivity.this).get((int) value);
                } else {
                    return "";
                }
            }
        });

        CombinedData data = new CombinedData();

        // Both data sets come from the same stores, so bar i and line point i refer to the same
        // entry.
        data.setData(createBarData());
        data.setData(createLineData());
        data.setValueTypeface(typeface);

        xAxis.setAxisMaximum(data.getXMax() + 0.5f);

        chart.animateY(1500);
        chart.setData(data);
        chart.invalidate();
    }


    /**
     * Makes one line point per stored weight, at x = i. Float.parseFloat throws
     * NumberFormatException on text that is not a number, so the store must hold numeric strings.
     */
    private LineData createLineData() {

        LineData lineData = new LineData();

        ArrayList<Entry> lineEntries = new ArrayList<>();

        if (weightStore.getList(this) != null && dateStore.getList(this) != null) {
            for (int i = 0; i < weightStore.getList(this).size(); i++) {
                lineEntries.add(new Entry(i, Float.parseFloat(weightStore.getList(ChartActivity.this).get(i))));
            }
        }

        LineDataSet lineDataSet = new LineDataSet(lineEntries, "وزن");
        lineDataSet.setColors(new int[]{getResources().getColor(R.color.red_800)});
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleColor(Color.parseColor("#1976D2"));
        lineDataSet.setCircleRadius(5f);
        lineDataSet.setFillColor(Color.parseColor("#1976D2"));
        // Stepped mode keeps the weight flat between entries instead of sloping to the next point.
        lineDataSet.setMode(LineDataSet.Mode.STEPPED);
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(18f);
        lineDataSet.setValueTextColor(getResources().getColor(R.color.red_900));
        // Weight is plotted against the left axis.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(lineDataSet);


        return lineData;


    }

    /**
     * Makes one bar per stored calorie value at x = i. The parsed calorie is also attached as the
     * entry's data object.
     */
    private BarData createBarData() {

        final ArrayList<BarEntry> entries = new ArrayList<>();

        if (calorieStore.getList(this) != null && dateStore.getList(this) != null) {
            for (int i = 0; i < calorieStore.getList(this).size(); i++) {
                float calorie = Float.parseFloat(calorieStore.getList(ChartActivity.this).get(i));
                entries.add(new BarEntry(i, calorie, Float.parseFloat(calorieStore.getList(ChartActivity.this).get(i))));
            }
        }


        BarDataSet set = new BarDataSet(entries, "کالری");
        set.setColors(new int[]{com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue()});
        set.setValueTextColor(getResources().getColor(R.color.blue_900));
        set.setValueTextSize(16f);
        set.setDrawValues(true);

        BarData d = new BarData(set);
        d.setBarWidth(0.3f);
        return d;
    }

    private void addEntry() {

        JalaliDate date = new JalaliDate();
        final String today = date.today.getToday();

        // Nothing is stored unless both fields are filled. Each empty field still gets its own
        // error below, so the user sees every missing input at once.
        if (!weightInput.getText().toString().isEmpty() && !calorieInput.getText().toString().isEmpty()) {
            weightStore.addItem(this, weightInput.getText().toString());
            calorieStore.addItem(this, calorieInput.getText().toString());
            // The century digits are removed from the date before storing. For example, a
            // string 1399/05/09 would be stored as 99/05/09. These shortened strings are the
            // x-axis labels.
            dateStore.addItem(this, today.substring(2));
            setupChart();
        }
        if (weightInput.getText().toString().isEmpty())
            weightInput.setError("لطفا وزن خود را وارد کنید");

        if (calorieInput.getText().toString().isEmpty())
            calorieInput.setError("لطفا کالری را وارد کنید");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The help item uses an ImageView as its action view, so taps go to this listener, which
        // shows both help strings. The action_help case in onOptionsItemSelected shows only the
        // first one.
        ImageView helpView = (ImageView) menu.findItem(R.id.action_help).getActionView();
        helpView.setImageResource(R.drawable.ic_help);
        helpView.setPadding(30, 0, 30, 0);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showHelpDialog(getString(R.string.help_chart1) + getString(R.string.help_chart2));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_help:
                dialogHelper.showHelpDialog(getString(R.string.help_chart1));
                break;
            // Same storage-access flow as the save button: a runtime check below API 30, and
            // otherwise all-files access or the settings screen.
            case R.id.actionSave: {


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (dialogHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        if (weightStore.getList(this) != null && dateStore.getList(this) != null) {
                            Log.i(tag, "xxxG : " + weightStore.getList(this));
                            Log.i(tag, "xxxG : " + dateStore.getList(this));
                            saveChart();
                        } else {
                            dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                        }

                    }
                } else {
                    if (Environment.isExternalStorageManager()) {
                        if (weightStore.getList(this) != null && dateStore.getList(this) != null) {
                            Log.i(tag, "xxxG : " + weightStore.getList(this));
                            Log.i(tag, "xxxG : " + dateStore.getList(this));
                            saveChart();
                        } else {
                            dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }


                break;
            }
            case R.id.animateX: {
                chart.animateX(2000);
                break;
            }
            case R.id.animateY: {
                chart.animateY(2000);
                break;
            }
            case R.id.animateXY: {

                chart.animateXY(2000, 2000);
                break;
            }


            // The toolbar's back arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            // Same clearing and restart sequence as the clear button.
            case R.id.actionRemoveDataSet: {

                if (weightStore.getList(this) != null && dateStore.getList(this) != null){
                    while (weightStore.getList(this).size() > 0) {
                        weightStore.removeItem(this, weightStore.getList(this).get(0));
                        calorieStore.removeItem(this, calorieStore.getList(this).get(0));
                        dateStore.removeItem(this, dateStore.getList(this).get(0));
                    }
                    weightStore.getList(this).clear();
                    calorieStore.getList(this).clear();
                    dateStore.getList(this).clear();
                    chart.getData().removeDataSet(chart.getData().getDataSetByIndex(0));
                    chart.getData().removeDataSet(chart.getData().getDataSetByIndex(1));
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                    chart.invalidate();

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }else {
                    dialogHelper.showToast("نموداری وجود ندارد", Toast.LENGTH_SHORT);
                }
                break;
            }
        }
        // Every item, handled or not, also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 is the request code passed to checkPermission when saving. A grant only shows a
        // toast, so the user has to press save again.
        if (requestCode == 200) {
            // An empty result array, as when the request is cancelled, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialogHelper.showToast("دسترسی مورد نظر داده شد", Toast.LENGTH_SHORT);
            } else {
                dialogHelper.showWarningDialog(R.drawable.ic_warning, "نیاز به دسترسی", "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.", "تنظیمات برنامه");
            }


        }
    }

    @Override
    protected void saveChart() {
        // Relies on chart having been set by setupChart, which onCreate always calls.
        exportChart(chart, tag);
    }
}
