/*
 * Collects age, height, weight, sex, activity level and goal from spinners. It computes BMR, BMI
 * and an activity-scaled daily energy figure (TDEE), then hands them to ResultActivity. onCreate
 * fills the age, height and weight spinners with number-plus-unit labels, and the click listener
 * strips those units off again to parse numbers, so the label text built in the loops and the text
 * removed in the listener must stay identical. Results travel in an Intent bundle under the keys
 * bmr, tdee, bmi and tt, which ResultActivity reads back.
 */
package sfit.ir.bodybuilding_student.activities.body_analyse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class BodyAnalyseActivity extends AppCompatActivity {

    Button calculateButton;
    Spinner activitySpinner, tryingToSpinner, ageSpinner, heightSpinner, weightSpinner, genderSpinner;
    DialogHelper helper;
    /**
     * Inputs and results of the latest calculation; each button press overwrites them, and only
     * the click handler reads them.
     */
    double  height = 0,
            weight = 0,
            bmr = 0,
            tdee = 0,
            bmi = 0;
    int age = 0;
    // 0 = male, 1 = female
    int gender = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes this activity's view inflation through ViewPump; it has to happen here because
        // the base context is attached before onCreate runs.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kalc_main);
        // The helper must exist before setupToolbar, which calls it to tint the status bar.
        helper = new DialogHelper(this);
        setupToolbar();
        calculateButton = findViewById(R.id.calculateButton);
        genderSpinner = findViewById(R.id.genderSpinner);
        activitySpinner = findViewById(R.id.activitySpinner);
        tryingToSpinner = findViewById(R.id.tryingToSpinner);
        ageSpinner = findViewById(R.id.ageSpinner);
        heightSpinner = findViewById(R.id.heightSpinner);
        weightSpinner = findViewById(R.id.weightSpinner);
        List<String> ages = new ArrayList<>();
        // Ages 14 to 100 inclusive make 87 entries; position 0 is age 14, so the spinner starts on
        // the youngest age.
        for(int i= 14; i<=100; i++){
            ages.add(String.valueOf(i) + " سال");
        }
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<>(BodyAnalyseActivity.this, android.R.layout.simple_spinner_item, ages);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(ageAdapter);
        List<String> heights = new ArrayList<>();
        // Heights run from 100 to 230 cm in 1 cm steps, each label carrying the centimetre suffix
        // stripped again in the click handler.
        for(int i= 100; i<=230; i++){
            heights.add(String.valueOf(i) + " سانتی متر");
        }
        ArrayAdapter<String> heightAdapter = new ArrayAdapter<>(BodyAnalyseActivity.this, android.R.layout.simple_spinner_item, heights);
        heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightSpinner.setAdapter(heightAdapter);
        List<String> weights = new ArrayList<>();
        // Weights run from 30 to 250 kg in 1 kg steps, labelled with the kilogram suffix that the
        // click handler removes before parsing.
        for(int i= 30; i<=250; i++){
            weights.add(String.valueOf(i) + " کیلوگرم");
        }
        ArrayAdapter<String> weightAdapter = new ArrayAdapter<>(BodyAnalyseActivity.this, android.R.layout.simple_spinner_item, weights);
        weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightSpinner.setAdapter(weightAdapter);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the unit suffix appended in the loops leaves only the digits, so the
                // label for 30 parses as 30; if the suffix here differed from the one used to
                // build the labels, parsing would throw NumberFormatException.
                age = Integer.parseInt(ageSpinner.getSelectedItem().toString().replace(" سال", ""));
                weight = Double.parseDouble(weightSpinner.getSelectedItem().toString().replace(" کیلوگرم", ""));
                height = Double.parseDouble(heightSpinner.getSelectedItem().toString().replace(" سانتی متر", ""));

                Log.i("gg", "gg : " + age + " " + weight + " " + height);
                // Only the exact male label maps to 0; any other selection is treated as female
                // (1).
                if(genderSpinner.getSelectedItem().toString().equals("مرد")){
                    gender = 0;
                } else {
                    gender = 1;
                }
                // For a 30-year-old male at 175 cm and 70 kg, calculateBmr gives 66 + 959 + 875 -
                // 204 = 1696.
                bmr = calculateBmr(height, weight, age, gender);
                bmi = calculateBmi(height, weight);

                // Each activity label selects a multiplier from 1.2 up to 1.9, applied to BMR and
                // rounded; with the BMR of 1696 above, the 1.55 branch gives 2628.8, stored as
                // 2629.
                if (activitySpinner.getSelectedItem().toString().equals("کم تحرک")) {
                    tdee = Math.round(bmr * 1.2);
                } else if (activitySpinner.getSelectedItem().toString().equals("فعالیت آرام")) {
                    tdee = Math.round(bmr * 1.375);
                } else if (activitySpinner.getSelectedItem().toString().equals("فعالیت متوسط")) {
                    tdee = Math.round(bmr * 1.55);
                } else if (activitySpinner.getSelectedItem().toString().equals("فعالیت زیاد")) {
                    tdee = Math.round(bmr * 1.725);
                } else if (activitySpinner.getSelectedItem().toString().equals("فعالیت خیلی زیاد")) {
                    tdee = Math.round(bmr * 1.9);
                }

                // The goal is passed as its raw label; ResultActivity compares it with its own
                // copies of the label text to choose the calorie target.
                String tryingTo = tryingToSpinner.getSelectedItem().toString();

                // These keys must match the ones ResultActivity reads from its extras.
                Bundle bundle = new Bundle();
                bundle.putDouble("bmr", bmr);
                bundle.putDouble("tdee", tdee);
                bundle.putDouble("bmi", bmi);
                bundle.putString("tt", tryingTo);
                Intent intent = new Intent(BodyAnalyseActivity.this, ResultActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("محاسبه شاخص های بدن");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Toolbar and status bar both take the theme's current primary colour so they match.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    /**
     * Returns the BMR rounded to a whole number; gender == 1 selects the female formula.
     */
    private double calculateBmr(double height, double weight, int age, int gender) {
        if (gender == 1) {
            // Female example: 60 kg, 165 cm and age 25 give 655 + 576 + 297 - 117.5 = 1410.5,
            // which Math.round turns into 1411.
            double bmrW = 655 + (9.6 * weight) + (1.8 * height) - (4.7 * age);
            return Math.round(bmrW);
        }
        double bmrM = 66 + (13.7 * weight) + (5 * height) - (6.8 * age);
        return Math.round(bmrM);

    }

    private double calculateBmi(double height, double weight) {
        // Height arrives in centimetres, so multiplying by 0.01 converts it to metres before
        // squaring: 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.857.
        double bmi = weight / Math.pow(height * 0.01, 2);
        // Formatting with an English locale keeps a dot as the decimal separator so Double.valueOf
        // can parse the text back, turning 22.857 into 22.9.
        return Double.valueOf(String.format(Locale.ENGLISH,"%.1f", bmi));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the help action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_help, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; the help
        // item shows two string resources joined into one dialog text.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_help) {
            helper.showHelpDialog(getString(R.string.help_body_analyse1) + getString(R.string.help_body_analyse2));
        }
        return super.onOptionsItemSelected(item);
    }
}
