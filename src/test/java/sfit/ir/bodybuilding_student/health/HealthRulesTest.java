/*
 * Checks the rules beneath the health screens: calories need a goal and foods are counted by their
 * unit; the food list counts only ticked foods and forgets a list left with back; the body
 * analysis picks BMI bands and goal texts; the chart refuses bad input and an empty chart; and the
 * wheel stops each chosen segment under its pointer. Screens are opened through HealthJobsTest's
 * static helpers, and the stored calorie total is read straight from shared preferences. The
 * analysis bands are driven by building ResultActivity intents directly, so exact BMI values can
 * be chosen without the input spinners.
 */
package sfit.ir.bodybuilding_student.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.analyse;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.idle;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.open;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.segmentAtPointer;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.start;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.submit;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.text;
import static sfit.ir.bodybuilding_student.health.HealthJobsTest.toast;
import static sfit.ir.bodybuilding_student.Wait.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.ChartActivity;
import sfit.ir.bodybuilding_student.activities.body_analyse.ResultActivity;
import sfit.ir.bodybuilding_student.activities.luckyWheelView.LuckyWheelView;
import sfit.ir.bodybuilding_student.util.WeightListStore;
import standin.StandIn;
import standin.StandInRunner;

/** The rules the health jobs rest on: the calorie rule, the body analysis bands and goals, the chart's refusals, the wheel. */
@RunWith(StandInRunner.class)
public class HealthRulesTest {

    /**
     * The Robolectric application, used for preferences, strings and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the running calorie total; a missing key reads as 0, so nothing stored and a zero
     * total look the same.
     */
    private int storedTotal() {
        return context.getSharedPreferences(context.getString(R.string.shared_preference), 0)
                .getInt(context.getString(R.string.key_calorie_percent), 0);
    }

    @Test
    public void caloriesNeedAGoalAndCountFoodsByTheirUnit() throws Exception {
        StandIn.start();
        Activity calories = open(R.id.btn_calories);
        // The screen's initial message, kept so the test can show it stays put while below the
        // goal.
        String prompt = text(calories, R.id.txt_message);

        calories.findViewById(R.id.fab_add_calorie).performClick();
        submit(R.id.edt_add_calorie, "500");
        // Without a goal, an added amount is refused with a toast and nothing is stored.
        assertEquals("شما هنوز هدف کالری خود را مشخص نکرده اید.", toast());
        assertEquals(0, storedTotal());

        calories.findViewById(R.id.fab_set_target).performClick();
        // A goal of zero is refused however it is written (the ring divides by the goal).
        Dialog goal = submit(R.id.edt_add_calorie, "00");
        assertNotNull(((EditText) goal.findViewById(R.id.edt_add_calorie)).getError());
        assertEquals("هنوز هدف شما مشخص نشده است.", text(calories, R.id.txt_goal_calorie));
        // The goal dialog is still the latest dialog after the refusal, so the corrected goal goes
        // into the same dialog.
        submit(R.id.edt_add_calorie, "2000");

        calories.findViewById(R.id.fab_list).performClick();
        Dialog foods = ShadowDialog.getLatestDialog();
        foods.findViewById(R.id.btn_submit).performClick();
        // Submitting with no food ticked is refused with a toast.
        assertEquals("هنوز غذایی را انتخاب نکرده اید", toast());
        RecyclerView list = foods.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // Foods counted by the piece: 2 apples of 80 kcal each.
        View apple = list.getChildAt(0);
        assertEquals("سیب", text(apple, R.id.txt_nutrition_name));
        // The first food is counted by the piece, not by grams.
        assertEquals("عدد", text(apple, R.id.txt_measurement_name));
        apple.findViewById(R.id.chk_add_nutrition).performClick();
        ((EditText) apple.findViewById(R.id.edt_measurement)).setText("2");
        foods.findViewById(R.id.btn_submit).performClick();
        // 2 pieces * 80 kcal = 160.
        assertEquals(160, storedTotal());
        // Below the goal the message stays as it was.
        assertEquals(prompt, text(calories, R.id.txt_message));
    }

    /** Checks the food in row of the open food list and types its amount. */
    private static View pick(Dialog foods, int row, String amount) {
        // Waits until the requested row is laid out, then ticks it and types the amount into the
        // same row.
        RecyclerView list = foods.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > row);
        View food = list.getChildAt(row);
        food.findViewById(R.id.chk_add_nutrition).performClick();
        ((EditText) food.findViewById(R.id.edt_measurement)).setText(amount);
        return food;
    }

    @Test
    public void caloriesCountOnlyTheFoodsStillPicked() throws Exception {
        StandIn.start();
        Activity calories = open(R.id.btn_calories);
        calories.findViewById(R.id.fab_set_target).performClick();
        submit(R.id.edt_add_calorie, "2000");

        // 2 apples (80 kcal each) picked and unchecked again, 1 banana (105 kcal) kept.
        calories.findViewById(R.id.fab_list).performClick();
        Dialog foods = ShadowDialog.getLatestDialog();
        TextView total = foods.findViewById(R.id.txt_total_calorie);
        View apple = pick(foods, 0, "2");
        pick(foods, 1, "1");
        // 2 * 80 + 1 * 105 = 265.
        assertEquals("مجموع کالری : 265", total.getText().toString());
        apple.findViewById(R.id.chk_add_nutrition).performClick();
        // Unticking the apple drops its 160 from the total, leaving 105.
        assertEquals("مجموع کالری : 105", total.getText().toString());
        foods.findViewById(R.id.btn_submit).performClick();
        assertEquals(105, storedTotal());

        // Apples picked in a list closed with back are not counted when the list is opened again.
        calories.findViewById(R.id.fab_list).performClick();
        pick(ShadowDialog.getLatestDialog(), 0, "2");
        // Back closes the list without submitting, so nothing is added.
        ShadowDialog.getLatestDialog().onBackPressed();
        calories.findViewById(R.id.fab_list).performClick();
        foods = ShadowDialog.getLatestDialog();
        total = foods.findViewById(R.id.txt_total_calorie);
        pick(foods, 1, "1");
        // The reopened list counts only the banana, so the apples ticked before back are gone.
        assertEquals("مجموع کالری : 105", total.getText().toString());
        foods.findViewById(R.id.btn_submit).performClick();
        // 105 from the first list plus 105 now gives 210.
        assertEquals(210, storedTotal());
    }

    @Test
    public void bodyAnalysisBandsAndGoals() throws Exception {
        // Female, 30 years, 165 cm, 60 kg, sedentary, lose weight: 655 + 576 + 297 - 141 = 1387; 1387 * 1.2 = 1664.4;
        // 60 / 1.65^2 = 22.04; 1664 - 500 is below the BMR, so the goal is the BMR.
        Activity result = analyse(1, 30, 165, 60, 0, 0);
        assertEquals("1387", text(result, R.id.bmrValue));
        assertEquals("1664", text(result, R.id.tdeeValue));
        assertEquals("22.0", text(result, R.id.bmiValue));
        // The gain-loss goal never drops below the BMR: 1664 - 500 = 1164 is below 1387, so 1387
        // is shown.
        assertEquals("برای کاهش وزن شما باید مصرف کالری خود را به 1387 کالری برسانید.", text(result, R.id.tryingToView));

        // The BMI arrives rounded to one decimal; each band closes at its last value.
        double[] bmis = {18.4, 18.5, 24.9, 25.0, 29.9, 30.0, 39.9, 40.0};
        String[] bands = {"وضعیت بدنی : شما کمبود وزن دارید.", "وضعیت بدنی : وزن شما عادی است.",
                "وضعیت بدنی : وزن شما عادی است.", "وضعیت بدنی : شما اضافه وزن دارید.",
                "وضعیت بدنی : شما اضافه وزن دارید.", "وضعیت بدنی : شما چاق هستید.",
                "وضعیت بدنی : شما چاق هستید.", "وضعیت شما غیر عادی است!"};
        String[] goals = {"افزایش وزن", "نگه داشتن وزن", ""};
        String[] goalTexts = {"برای افزایش وزن شما باید مصرف کالری خود را به 3000 کالری برسانید.",
                "برای حفظ وزن خود باید مصرف کالری روزانه شما 2500 باشد.", "اشتباهی رخ داده است!"};
        // Each case builds a ResultActivity intent with fixed BMR and TDEE, so only the BMI and
        // the goal change.
        for (int i = 0; i < bmis.length; i++) {
            Intent intent = new Intent(context, ResultActivity.class).putExtra("bmr", 1800.0).putExtra("tdee", 2500.0)
                    .putExtra("bmi", bmis[i]).putExtra("tt", goals[i % 3]);
            result = start(intent);
            // The values pair the last value of one band with the first of the next: 18.4 / 18.5,
            // 24.9 / 25.0, 29.9 / 30.0, 39.9 / 40.0.
            assertEquals(bands[i], text(result, R.id.bmiDetail));
            // The BMI is shown as passed, except at 40.0, where "0.0" is expected.
            assertEquals(i == 7 ? "0.0" : String.valueOf(bmis[i]), text(result, R.id.bmiValue));
            // Gain is TDEE + 500 = 3000, and keep is the TDEE of 2500.
            assertEquals(goalTexts[i % 3], text(result, R.id.tryingToView));
        }
    }

    @Test
    public void chartRefusesMissingInputAndAnEmptyChart() throws Exception {
        ChartActivity chart = (ChartActivity) start(new Intent(context, ChartActivity.class));
        chart.findViewById(R.id.fab_add_to_chart).performClick();
        // With both fields empty, each field gets its own error.
        assertNotNull(((EditText) chart.findViewById(R.id.edt_add_weight)).getError());
        assertNotNull(((EditText) chart.findViewById(R.id.edt_add_calorie)).getError());
        ((EditText) chart.findViewById(R.id.edt_add_weight)).setText("80");
        chart.findViewById(R.id.fab_add_to_chart).performClick();
        // A weight alone is still refused, and nothing is written to the weight store.
        assertNull(new WeightListStore().getList(chart));

        ShadowEnvironment.addExternalDir("storage");
        chart.findViewById(R.id.fab_save).performClick();
        // Saving with no points shows a toast instead of writing a file.
        assertEquals("نموداری وجود ندارد", toast());
        chart.findViewById(R.id.fab_clear_chart).performClick();
        // The second toast comes from the clear press; the earlier refusals used field errors, not
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void wheelStopsEachSegmentUnderThePointerAndReportsIt() throws Exception {
        Activity screen = open(R.id.btn_lucky_wheel);
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        // One round keeps each spin short, so two seconds of idling finishes it.
        wheel.setRound(1);
        final int[] reported = {-1};
        // The listener stores the index the wheel reports when it stops.
        wheel.setLuckyRoundItemSelectedListener(index -> reported[0] = index);
        // From wherever the last spin left it, segment i comes under the pointer and i is reported.
        for (int i : new int[]{5, 0, 11, 7, 7, 1}) {
            wheel.rotateTo(i);
            idle(2);
            assertEquals(i, reported[0]);
            assertEquals(i, segmentAtPointer(wheel));
        }
    }
}
