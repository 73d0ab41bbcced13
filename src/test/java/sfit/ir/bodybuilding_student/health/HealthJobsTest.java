/*
 * Drives the health screens end to end under Robolectric, reaching each one the way the app does:
 * the hub is built, an entry is pressed, and the intent it starts is turned into a running
 * activity. The static helpers `entry`, `open`, `start`, `analyse`, `text`, `toast`, `submit`,
 * `ringSweep` and `segmentAtPointer` are shared with HealthRulesTest, and the tests are built from
 * them. Time is moved only through the main looper's clock with `idle`, so the stopwatch, the
 * wheel and delayed work advance only when a test says so. Two custom views are read back by
 * drawing them onto a recording Canvas: the calorie ring and the lucky wheel. State written to the
 * app's shared preferences and to StandIn rows is checked directly, and the wheel test restores
 * the score it changes.
 */
package sfit.ir.bodybuilding_student.health;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.ChartActivity;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.StopWatchActivity;
import sfit.ir.bodybuilding_student.activities.alarm_manager.AlarmNotificationActivity;
import sfit.ir.bodybuilding_student.adapter.ReminderScheduler;
import sfit.ir.bodybuilding_student.helper.JalaliDate;
import standin.StandIn;
import standin.StandInRunner;

/** The health jobs as a user runs them, each screen opened from the hub as the app opens it. */
@RunWith(StandInRunner.class)
public class HealthJobsTest {

    /**
     * The Robolectric application, used to reach shared preferences, string resources, system
     * services and broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * Runs every main-looper task that falls due within the given number of fake seconds, so
     * timers move only as far as the test asks.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the hub and presses one of its entries: the intent of the screen it asks for. */
    static Intent entry(int id) {
        // `setup()` takes the hub through create, start and resume, so its buttons exist and
        // respond to clicks; each call builds a new hub.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        // The started intent is consumed here; if the click started nothing this is null, and
        // `start` then fails on `getComponent`.
        return shadowOf(main).getNextStartedActivity();
    }

    static Activity open(int entry) throws Exception {
        return start(entry(entry));
    }

    static Activity start(Intent intent) throws Exception {
        // The class is loaded by the component's name, so whichever screen the hub chose gets
        // built; the same intent is passed on so its extras reach that screen.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Body analysis from the hub: picks gender, age, height (cm), weight (kg), activity and goal, then calculates. */
    static Activity analyse(int gender, int age, int height, int weight, int activity, int goal) throws Exception {
        Activity analyse = open(R.id.btn_body_analyse);
        // Spinner positions are the value minus the first value each list holds: for example, age
        // 30 becomes position 16, 180 cm becomes 80 and 80 kg becomes 50. Gender, activity and
        // goal are passed as positions as they are.
        int[][] choices = {{R.id.genderSpinner, gender}, {R.id.ageSpinner, age - 14}, {R.id.heightSpinner, height - 100},
                {R.id.weightSpinner, weight - 30}, {R.id.activitySpinner, activity}, {R.id.tryingToSpinner, goal}};
        for (int[] choice : choices) ((Spinner) analyse.findViewById(choice[0])).setSelection(choice[1]);
        analyse.findViewById(R.id.calculateButton).performClick();
        // Calculating starts the result screen; it is built from that intent, so the results come
        // from the extras the analysis screen put in it.
        return start(shadowOf(analyse).getNextStartedActivity());
    }

    /** The text of view id inside an activity, a dialog or a view. */
    static String text(Object root, int id) {
        // Any root that is neither an Activity nor a Dialog is cast to View, so another type
        // throws ClassCastException. The found view must be a TextView, which includes EditText.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The text of the latest toast, a plain one or DialogHelper's own. */
    static String toast() {
        // Returns null when no toast has been shown yet, which callers compare against directly.
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        // A toast with its own view is read from that view's `R.id.text`; a plain toast has no
        // view, so its text comes from the shadow.
        return view == null ? ShadowToast.getTextOfLatestToast() : text(view, R.id.text);
    }

    /** Types text into the latest dialog's field and presses its submit button. */
    static Dialog submit(int field, String text) {
        // Acts on whatever dialog opened last, so the caller must first press the button that
        // opens it. The dialog is returned so the caller can inspect its field after a refusal.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    /** The sweep of the calorie ring's green arc, as the ring draws it. */
    static float ringSweep(View ring) {
        // The Canvas subclass records the sweep of each arc and draws nothing, so nothing on
        // screen is affected.
        final List<Float> sweeps = new ArrayList<>();
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                sweeps.add(sweep);
            }
        });
        // Index 1 is the second arc drawn, which the tests take as the progress arc. For example,
        // 1500 against a goal of 2000 gives 360 * 1500 / 2000 = 270.
        return sweeps.get(1);
    }

    /** The segment of the lucky wheel that its drawing puts under the pointer at the top. */
    static int segmentAtPointer(View wheel) {
        // Only rotations made before the first arc are kept, the last of them winning; rotations
        // made after the segments start are ignored.
        final float[] turn = {0};
        final List<Float> starts = new ArrayList<>();
        wheel.draw(new Canvas() {
            @Override
            public void rotate(float degrees) {
                if (starts.isEmpty()) turn[0] = degrees;
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                starts.add(start);
            }
        });
        // The pointer stands at 270 degrees of the canvas (12 o'clock).
        for (int i = 0; i < starts.size(); i++) {
            // Adding 360 and taking the modulus again brings negative offsets into 0..360. Segment
            // i is under the pointer when the pointer lies within one segment width of the
            // segment's rotated start. With 12 segments of 30 degrees and no turn, a start of 250
            // gives 20, which is under 30, so it matches; a start of 240 gives 30, which is not.
            if (((270 - starts.get(i) - turn[0]) % 360 + 360) % 360 < 360f / starts.size()) return i;
        }
        // No segment matched; the wheel test would then index its points array with -1 and fail.
        return -1;
    }

    @Test
    public void caloriesCountAgainstTheDailyGoal() throws Exception {
        StandIn.start();
        Activity calories = open(R.id.btn_calories);
        View ring = calories.findViewById(R.id.circle);
        calories.findViewById(R.id.fab_add).performClick();

        calories.findViewById(R.id.fab_set_target).performClick();
        submit(R.id.edt_add_calorie, "2000");
        // The goal label shows the number just submitted.
        assertEquals("هدف شما : 2000 کالری", text(calories, R.id.txt_goal_calorie));

        // An empty entry is refused: the field shows an error and the total stays 0.
        calories.findViewById(R.id.fab_add_calorie).performClick();
        Dialog empty = submit(R.id.edt_add_calorie, "");
        assertNotNull(((EditText) empty.findViewById(R.id.edt_add_calorie)).getError());
        // A refused entry leaves the ring at zero sweep.
        assertEquals(0f, ringSweep(ring), 0);

        calories.findViewById(R.id.fab_add_calorie).performClick();
        submit(R.id.edt_add_calorie, "1500");
        // 1500 of 2000 is three quarters of the circle: 270 degrees.
        assertEquals(270f, ringSweep(ring), 0);

        // From the food list: 150 g of cooked rice (130 kcal per 100 g) is 195.
        calories.findViewById(R.id.fab_list).performClick();
        Dialog foods = ShadowDialog.getLatestDialog();
        TextView total = foods.findViewById(R.id.txt_total_calorie);
        RecyclerView list = foods.findViewById(R.id.recycler_view);
        // The food list fills later, so this polls until the adapter is set and rows are laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View rice = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are searched; if the rice row is not among them, `rice` stays
            // null and the next click throws.
            if (text(list.getChildAt(i), R.id.txt_nutrition_name).equals("برنج پخته")) rice = list.getChildAt(i);
        }
        rice.findViewById(R.id.chk_add_nutrition).performClick();
        ((EditText) rice.findViewById(R.id.edt_measurement)).setText("150");
        // 150 g * 130 kcal / 100 g = 195, shown both on the row and in the list's total.
        assertEquals("کالری : 195", text(rice, R.id.txt_total_calorie));
        assertEquals("مجموع کالری : 195", total.getText().toString());
        foods.findViewById(R.id.btn_submit).performClick();
        // The total is now 1500 + 195 = 1695, so the sweep is 360 * 1695 / 2000 ≈ 305.1; a
        // tolerance of one degree absorbs the fraction.
        assertEquals(360f * 1695 / 2000, ringSweep(ring), 1);

        calories.findViewById(R.id.fab_add_calorie).performClick();
        submit(R.id.edt_add_calorie, "305");
        // 1695 + 305 = 2000 equals the goal exactly, which selects the reached-goal message.
        assertEquals("شما به هدف امروز خود رسیدید!", text(calories, R.id.txt_message));
        calories.findViewById(R.id.fab_add_calorie).performClick();
        submit(R.id.edt_add_calorie, "100");
        // 2100 goes past the goal, which selects the over-the-goal message instead.
        assertEquals("شما به هدف خود رسیده اید و دریافت کالری بیشتر از هدف توصیه نمی شود!", text(calories, R.id.txt_message));
        // The running total, not a percentage, is stored under `key_calorie_percent`; the default
        // of -1 makes a missing key fail rather than pass.
        assertEquals(2100, context.getSharedPreferences(context.getString(R.string.shared_preference), 0)
                .getInt(context.getString(R.string.key_calorie_percent), -1));

        // Zeroing resets both the ring and the prompt message.
        calories.findViewById(R.id.fab_zero).performClick();
        assertEquals(0f, ringSweep(ring), 0);
        assertEquals("لطفا کالری های دریافتی خود را ثبت کنید تا به هدف امروز خود برسید", text(calories, R.id.txt_message));
    }

    @Test
    public void chartHoldsTheEntriesAndIsSavedAndCleared() throws Exception {
        // Opened from the calorie screen, which hands on the day's total.
        ChartActivity chart = (ChartActivity) start(new Intent(context, ChartActivity.class).putExtra("percent_calorie", 2000));
        // The total passed in the `percent_calorie` extra is pre-filled into the calorie field as
        // text.
        assertEquals("2000", text(chart, R.id.edt_add_calorie));
        chart.findViewById(R.id.fab_add).performClick();
        ((EditText) chart.findViewById(R.id.edt_add_weight)).setText("80");
        // The first point uses weight 80 with the pre-filled 2000 calories; the second replaces
        // both fields.
        chart.findViewById(R.id.fab_add_to_chart).performClick();
        ((EditText) chart.findViewById(R.id.edt_add_weight)).setText("79.5");
        ((EditText) chart.findViewById(R.id.edt_add_calorie)).setText("1800");
        chart.findViewById(R.id.fab_add_to_chart).performClick();

        CombinedChart view = chart.findViewById(R.id.chart);
        CombinedData data = view.getData();
        // Calories are the bar series and weights the line series, one entry for each press of
        // add.
        assertEquals(2, data.getBarData().getDataSetByIndex(0).getEntryCount());
        assertEquals(1800f, data.getBarData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
        LineDataSet weights = data.getLineData().getDataSetByIndex(0);
        assertEquals(LineDataSet.Mode.STEPPED, weights.getMode());
        assertEquals(79.5f, weights.getEntryForIndex(1).getY(), 0);
        String today = new JalaliDate().today.getToday().substring(2);
        // The axis label for entry 1 is today's date with its first two characters dropped.
        assertEquals(today, view.getXAxis().getValueFormatter().getFormattedValue(1f));

        // The device's shared storage, where all-files access is granted.
        ShadowEnvironment.addExternalDir("storage");
        chart.findViewById(R.id.fab_save).performClick();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals("در گالری ذخیره شد.", toast());
        // The save writes one file into DCIM whose name starts with the activity's name; reading
        // `[0]` assumes it is the only file there.
        assertTrue(dcim.list()[0].startsWith("ChartActivity_"));

        chart.findViewById(R.id.fab_clear_chart).performClick();
        // Clearing restarts the chart screen with a new intent; the rebuilt screen is expected to
        // hold no bars.
        ChartActivity cleared = (ChartActivity) start(shadowOf(chart).getNextStartedActivity());
        assertEquals(0, ((CombinedChart) cleared.findViewById(R.id.chart)).getData().getBarData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void stopwatchCountsTheSecondsWhileRunning() throws Exception {
        // A redraw takes no clock time, as on a device, where it is not run inside the tick that asks for it.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Activity watch = open(R.id.btn_stop_watch);
        // The user presses start between two ticks of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Start is pressed half a second into a tick, so the 65 seconds below do not line up with
        // tick boundaries.
        watch.findViewById(R.id.btn_start).performClick();
        idle(65);
        watch.findViewById(R.id.btn_stop).performClick();
        // The clock shows the count on its next tick, at most a second later, and then holds it.
        idle(1);
        // The display is in h:mm:ss form: 65 seconds shows as 0:01:05.
        assertEquals("0:01:05", text(watch, R.id.time_view));
        idle(5);
        // Five more seconds after stop leave the display unchanged.
        assertEquals("0:01:05", text(watch, R.id.time_view));
        watch.findViewById(R.id.btn_reset).performClick();
        idle(1);
        // Reset clears the count, and the next tick shows zero.
        assertEquals("0:00:00", text(watch, R.id.time_view));
    }

    @Test
    public void aStopwatchTurnedAwayStopsTicking() throws Exception {
        // The controller is kept so that the screen can be recreated as on rotation.
        ActivityController<StopWatchActivity> watch = Robolectric.buildActivity(StopWatchActivity.class, entry(R.id.btn_stop_watch)).setup();
        watch.get().findViewById(R.id.btn_start).performClick();
        idle(3);
        // The device is rotated: the screen is made again and the old one's clock stops.
        TextView old = watch.get().findViewById(R.id.time_view);
        // After `recreate`, `watch.get()` returns the new screen, which is why the old TextView
        // was captured first.
        watch.recreate();
        // The old clock's text is sampled right after recreation; if the old clock were still
        // ticking, it would differ three seconds later.
        String shown = old.getText().toString();
        idle(3);
        assertEquals(shown, old.getText().toString());
    }

    @Test
    public void bodyAnalysisGivesTheResultsWorkedOutByHand() throws Exception {
        // male, 30 years, 180 cm, 80 kg, moderate activity, lose weight
        Activity result = analyse(0, 30, 180, 80, 2, 0);
        // BMR 66 + 13.7*80 + 5*180 - 6.8*30 = 1858; TDEE 1858*1.55 = 2879.9; BMI 80/1.8^2 = 24.69; goal 2880-500.
        assertEquals("1858", text(result, R.id.bmrValue));
        // 2879.9 is shown rounded to 2880.
        assertEquals("2880", text(result, R.id.tdeeValue));
        // 24.69 is shown to one decimal as 24.7.
        assertEquals("24.7", text(result, R.id.bmiValue));
        assertEquals("وضعیت بدنی : وزن شما عادی است.", text(result, R.id.bmiDetail));
        // The goal for losing weight is the rounded TDEE minus 500: 2880 - 500 = 2380.
        assertEquals("برای کاهش وزن شما باید مصرف کالری خود را به 2380 کالری برسانید.", text(result, R.id.tryingToView));
    }

    @Test
    public void luckyWheelAwardsTheSegmentShownOnceADay() throws Exception {
        // The StandIn handle is kept so that the user's row and score can be read and restored.
        StandIn standIn = StandIn.start();
        Activity guest = open(R.id.btn_lucky_wheel);
        guest.findViewById(R.id.btn_start).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // A guest pressing start gets the not-registered dialog, and closing it leads to the login
        // screen.
        assertEquals(context.getString(R.string.no_register), text(warning, R.id.content));
        warning.findViewById(R.id.bt_close).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Logged in as LoginActivity leaves the user (09121111111, id 1).
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.shared_preference), 0);
        // The login state is written straight into the preferences the app reads, without going
        // through the login screen.
        prefs.edit().putBoolean(context.getString(R.string.shared_preference_logged_in), true)
                .putString(context.getString(R.string.key_user_mobile), "09121111111")
                .putString(context.getString(R.string.key_user_id), "1").apply();
        // The row is a live map: later reads see the score the app writes, and the finally block
        // puts the old score back.
        Map<String, String> user = standIn.row("users", "user_id", "1");
        String score = user.get(standIn.key("user_score"));
        // The prize of each wheel segment, by segment index; zeros are the empty segments.
        // `segmentAtPointer` indexes into this array.
        int[] points = {0, 0, 200, 0, 0, 300, 0, 500, 0, 1000, 0, 100};
        try {
            // One intent is reused; each `start(wheel)` builds a fresh screen from it.
            Intent wheel = entry(R.id.btn_lucky_wheel);
            int won = 0;
            // A spin may land on an empty segment: the next day the user spins again, until points are won.
            for (int day = 0; won == 0 && day < 40; day++) {
                // Written before every spin; the checks that follow expect the spin to be
                // accepted.
                prefs.edit().putString("current_date", new JalaliDate().today.getToday()).apply();
                Activity spin = start(wheel);
                // The score before this spin, captured effectively final for use in the lambda
                // below.
                long before = Long.parseLong(user.get(standIn.key("user_score")));
                View button = spin.findViewById(R.id.btn_start);
                button.performClick();
                // The start button is disabled while the wheel turns.
                assertTrue(!button.isEnabled());
                // The wheel turns for at most 24 rounds of a quarter second; the button comes back when it stops.
                idle(10);
                assertTrue(button.isEnabled());
                final int prize = points[segmentAtPointer(spin.findViewById(R.id.luckyWheel))];
                won = prize;
                if (prize > 0) {
                    // The score update lands asynchronously, so this polls until the row shows
                    // exactly the old score plus the prize.
                    waitFor(() -> Long.parseLong(user.get(standIn.key("user_score"))) == before + prize);
                    waitFor(() -> "موجودی حساب شما بروزرسانی شد.".equals(toast()));
                } else {
                    // An empty segment shows its toast and leaves the score untouched.
                    assertEquals("پوچ", toast());
                    assertEquals(before, Long.parseLong(user.get(standIn.key("user_score"))));
                }
                // A second spin the same day is refused, also after the screen is opened again.
                Activity again = start(wheel);
                again.findViewById(R.id.btn_start).performClick();
                // Opening a new screen does not reset the once-a-day rule.
                assertEquals("فقط روزی یکبار میتوانید گردونه شانس را بچرخانید.", toast());
            }
            assertTrue(won > 0);
        } finally {
            // Restores the score even when an assertion fails, so later tests start from the
            // seeded value.
            user.put(standIn.key("user_score"), score);
        }
    }

    @Test
    public void remindersAreShownAndArmedAgainAfterBoot() throws Exception {
        // One hour ahead; the second reminder, two hours earlier, lies one hour in the past.
        long soon = System.currentTimeMillis() + 3600000;
        // Reminders are stored as trigger time in milliseconds, as a string key, mapped to the
        // message text.
        context.getSharedPreferences(ReminderScheduler.PREFERENCES, 0).edit()
                .putString(String.valueOf(soon), "وقت تمرین").putString(String.valueOf(soon - 7200000), "گذشته").apply();
        // The boot broadcast makes the app re-arm stored reminders; idling the looper lets the
        // receiver run.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Only the future reminder is armed; the past one is skipped.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(soon, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        // Firing the alarm and idling lets the alarm's handling start the notification screen from
        // the application context.
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = start(shadowOf((Application) context).getNextStartedActivity());
        assertTrue(shown instanceof AlarmNotificationActivity);
        // The notification screen shows the message stored for that trigger time.
        assertEquals("وقت تمرین", text(shown, R.id.txt_message));
    }
}
