/*
 * Shows the BMR, TDEE and BMI passed in from BodyAnalyseActivity, together with a BMI category
 * message and a daily calorie target for the chosen goal. onCreate reads the bundle, picks the BMI
 * message, derives the target from tdee (and from bmr when losing weight), then writes everything
 * into the text views.
 */
package sfit.ir.bodybuilding_student.activities.body_analyse;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class ResultActivity extends AppCompatActivity {
    DialogHelper helper;
    double bmi = 0;
    /**
     * BMR and TDEE arrive as doubles already rounded to whole numbers, so the int casts drop
     * nothing.
     */
    int bmr = 0, tdee = 0, goalCalories = 0;
    String tryingTo = "";
    TextView bmrText, tdeeText, bmiText, bmiDetailText, tryingToText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        helper = new DialogHelper(this);
        setupToolbar();
        bmrText = findViewById(R.id.bmrValue);
        tdeeText = findViewById(R.id.tdeeValue);
        bmiText = findViewById(R.id.bmiValue);
        bmiDetailText = findViewById(R.id.bmiDetail);
        tryingToText=findViewById(R.id.tryingToView);
        Bundle extras = getIntent().getExtras();
        // Without extras every value keeps its default, so a bmi of 0 falls into the first
        // category and the empty goal reaches the final else branch.
        if (extras != null) {
            bmr = (int) extras.getDouble("bmr");
            tdee = (int) extras.getDouble("tdee");
            bmi = extras.getDouble("bmi");
            tryingTo = extras.getString("tt");
        }
        String bmiDetails;
        // Because the BMI was rounded to one decimal, no value can fall strictly between 24.9 and
        // 25.0 or between 29.9 and 30.0.
        if (bmi < 18.5) {
            bmiDetails = "وضعیت بدنی : شما کمبود وزن دارید.";
        } else if (bmi <= 24.9) {
            bmiDetails = "وضعیت بدنی : وزن شما عادی است.";
        } else if (bmi <= 29.9) {
            bmiDetails = "وضعیت بدنی : شما اضافه وزن دارید.";
        } else if (bmi < 40) {
            bmiDetails = "وضعیت بدنی : شما چاق هستید.";
        } else {
            bmiDetails = "وضعیت شما غیر عادی است!";
            // A BMI of 40 or more gets a separate message and is displayed as 0.0 rather than its
            // value.
            bmi = 0;
        }
        String tryingToDetail = "";
        // The goal labels compared here must equal the label text sent under the key tt.
        if (tryingTo.equals("کم کردن وزن")) {
            // Weight loss subtracts 500 from TDEE but never goes below BMR: with TDEE 2000 and BMR
            // 1600, 1500 is raised to 1600.
            goalCalories = tdee -500;
            if (goalCalories < bmr) {
                goalCalories = bmr;
            }
            tryingToDetail = "برای کاهش وزن شما باید مصرف کالری خود را به "
                    + goalCalories + " کالری برسانید.";
        } else if (tryingTo.equals("افزایش وزن")) {
            // Weight gain adds 500 to TDEE with no upper bound.
            goalCalories = tdee + 500;
            tryingToDetail = "برای افزایش وزن شما باید مصرف کالری خود را به "
                    + goalCalories + " کالری برسانید.";
        } else if (tryingTo.equals("نگه داشتن وزن")) {
            goalCalories = tdee ;
            tryingToDetail = "برای حفظ وزن خود باید مصرف کالری روزانه شما "
                    + goalCalories + " باشد.";
        }else {
            tryingToDetail="اشتباهی رخ داده است!";
        }


        // Concatenating with an empty string turns the numbers into text; bmi shows as a double
        // such as 22.9, while bmr and tdee show as whole numbers.
        bmrText.setText(""+bmr);
        tdeeText.setText(""+tdee);
        bmiText.setText(""+bmi);
        bmiDetailText.setText(bmiDetails);
        tryingToText.setText(tryingToDetail);

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("نتیجه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, leaving the input form that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
