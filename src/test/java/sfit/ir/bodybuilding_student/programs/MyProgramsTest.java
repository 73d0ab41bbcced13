/*
 * Runs the program screens under Robolectric as a gold, bronze, unknown or guest user, and checks
 * both what the views show and the rows held in the StandIn's tables. addProgram and build take a
 * new program from the add sheet, through the date picker, into its builder. rowsOf, standIn.key
 * and snapshots of table sizes let each test compare what the screens stored. After each click the
 * main looper is idled or waitFor polls, because dialogs, stored rows and started activities
 * appear only afterwards. Tests that seed or create programs remove them with drop.
 */
package sfit.ir.bodybuilding_student.programs;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.programs.Screens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import sfit.ir.bodybuilding_student.Pull;
import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.program.MyProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.SendFoodActivity;
import sfit.ir.bodybuilding_student.activities.program.SendSupplementActivity;
import sfit.ir.bodybuilding_student.activities.program.editable.ExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.editable.FoodActivity;
import sfit.ir.bodybuilding_student.activities.program.editable.SupplementActivity;
import sfit.ir.bodybuilding_student.helper.ItemTouchHelperWrapper;
import standin.StandIn;
import standin.StandInRunner;

/** My programs: adding, building, editing and deleting programs, and the rules of the forms. */
@RunWith(StandInRunner.class)
public class MyProgramsTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts its own StandIn.
     */
    private final StandIn standIn = StandIn.start();

    /** Opens the add sheet, picks the kind, fills the form with a date from the picker and sends it; returns the form. */
    private static Dialog addProgram(MyProgramsActivity my, int kind, String title, int year, int month, int day) {
        // The add action shows a sheet of program kinds; kind is the id of the layout tapped in
        // it, such as R.id.lyt_exercise.
        clickAction(my, R.id.action_add);
        dialog().findViewById(kind).performClick();
        // The idle lets the kind's click show the form before dialog() is read again, so form is
        // the form and not the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        ((EditText) form.findViewById(R.id.edt_period)).setText("30");
        form.findViewById(R.id.txt_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) dialog();
        // The pickers are taken in view order as day, month and year: index 2 gets the year, 1 the
        // month and 0 the day. So 1390, 2, 3 later shows as 1390/02/03.
        List<NumberPicker> fields = all(picker.getWindow().getDecorView(), NumberPicker.class);
        fields.get(2).setValue(year);
        fields.get(1).setValue(month);
        fields.get(0).setValue(day);
        // Confirming writes the date into txt_date; the refused-program test reads it back as
        // 1403/03/01.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is returned even when the app refuses it, so callers can check that it is still
        // showing.
        form.findViewById(R.id.btn_insert_program).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Adds a program as addProgram does and opens the builder that My programs starts for it. */
    private static <T extends Activity> T build(MyProgramsActivity my, int kind, String title, int year, int month, int day,
                                                Class<T> builder) {
        addProgram(my, kind, title, year, month, day);
        // The builder is started only after the insert is handled, which happens off the test
        // thread, so this polls until My programs has queued an activity for next() to start.
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
        return next(my, builder);
    }

    /**
     * Keeps the rows of one program in the table's own order, which the tests index as the order
     * the rows were added. Column names go through standIn.key.
     */
    private List<Map<String, String>> rowsOf(String table, String programId) {
        return standIn.table(table).stream().filter(r -> programId.equals(r.get(standIn.key("program_id"))))
                .collect(Collectors.toList());
    }

    /**
     * Builds an exercise program through the builder's days, then finds it in a reopened My
     * programs and deletes it together with its exercise rows.
     */
    @Test
    public void anExerciseProgramIsBuiltDayByDayListedAndDeleted() throws Exception {
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity my = next(hub, MyProgramsActivity.class);
        SendExerciseActivity send = build(my, R.id.lyt_exercise, "برنامه آزمون", 1390, 2, 3, SendExerciseActivity.class);
        // The builder gets the new program's id as an intent extra; rowsOf uses it to find what
        // the builder stored.
        String programId = send.getIntent().getStringExtra(send.getString(R.string.key_program_id));
        RecyclerView list = send.findViewById(R.id.recycler_view);

        // Two typed rows on day 1.
        clickAction(send, R.id.action_show_insert_exercise_row);
        String[][] typed = {{"پرس سرشانه", "4", "10"}, {"کشش گردن", "3", "15"}};
        for (String[] row : typed) {
            ((TextView) send.findViewById(R.id.edtTypeOfMovement)).setText(row[0]);
            ((TextView) send.findViewById(R.id.edt_sets)).setText(row[1]);
            ((TextView) send.findViewById(R.id.edt_number_of_repetitions)).setText(row[2]);
            ((Spinner) send.findViewById(R.id.spinner_exercise_systems)).setSelection(4);
            // The idle lets spinner position 4 settle before adding; it is stored as "pyramid", as
            // the assertion below checks.
            shadowOf(Looper.getMainLooper()).idle();
            // The size is taken before the add, because the row appears only once the add is
            // handled.
            int before = count(list);
            clickAction(send, R.id.action_add);
            waitFor(() -> count(list) == before + 1);
        }

        // One from the movement catalogue.
        clickAction(send, R.id.action_list);
        Dialog catalogue = dialog();
        RecyclerView movements = catalogue.findViewById(R.id.recycler_view);
        // Waiting for as many rows as the movements table holds makes sure the squat row is bound
        // before it is searched for.
        waitFor(() -> count(movements) == standIn.table("movements").size());
        View squat = rows(movements).stream().filter(r -> shows(r, "اسکات هالتر")).findFirst().get();
        squat.findViewById(R.id.chk_movement).performClick();
        rows(movements);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) squat.findViewById(R.id.edt_sets)).setText("5");
        ((EditText) squat.findViewById(R.id.edt_number_of_repetitions)).setText("8");
        catalogue.findViewById(R.id.btn_submit).performClick();
        // Three rows: the two typed ones plus the ticked catalogue movement.
        waitFor(() -> count(list) == 3);

        // Edit the first row's sets, then swipe the second away.
        View first = rows(list).get(0);
        // The first pencil click makes the sets editable and the second saves them; the wait
        // checks the stored row, not the view.
        first.findViewById(R.id.img_edit).performClick();
        ((TextView) first.findViewById(R.id.txt_sets)).setText("6");
        first.findViewById(R.id.img_edit).performClick();
        waitFor(() -> "6".equals(standIn.row("exercises", "type_of_movement", "پرس سرشانه").get(standIn.key("sets"))));
        // The swipe is handed straight to the activity at position 1, removing the second typed
        // row, so only the first typed row and the squat stay stored.
        send.onItemSwiped(list.getChildViewHolder(rows(list).get(1)), ItemTouchHelper.LEFT, 1);
        waitFor(() -> count(list) == 2);

        // Five clicks, one for each of days 2 to 6, move from day 1 to the sixth day, whose title
        // is then checked.
        for (int day = 2; day <= 6; day++) click(send, R.id.lyt_next);
        assertEquals("روز ششم", ((AppCompatActivity) send).getSupportActionBar().getTitle());
        // One more next on the last day shows a closing dialog, and closing it finishes the
        // builder.
        click(send, R.id.lyt_next);
        dialog().findViewById(R.id.bt_close).performClick();
        assertTrue(send.isFinishing());

        List<Map<String, String>> stored = rowsOf("exercises", programId);
        // The first row keeps day first, the sets edited to 6 and the system from spinner position
        // 4.
        assertEquals(2, stored.size());
        assertEquals("پرس سرشانه first 6 10 pyramid", String.join(" ", stored.get(0).get(standIn.key("type_of_movement")),
                stored.get(0).get(standIn.key("days")), stored.get(0).get(standIn.key("sets")),
                stored.get(0).get(standIn.key("repetitions")), stored.get(0).get(standIn.key("exercise_systems"))));
        assertEquals("اسکات هالتر 5 8", String.join(" ", stored.get(1).get(standIn.key("type_of_movement")),
                stored.get(1).get(standIn.key("sets")), stored.get(1).get(standIn.key("repetitions"))));

        // Back in My programs (opened again), the program is listed with its date; then it is deleted.
        click(hub, R.id.btn_my_programs);
        // A My programs opened anew from the same hub loads the list again, so the new program
        // shows with the picked date.
        MyProgramsActivity again = next(hub, MyProgramsActivity.class);
        View pager = again.findViewById(R.id.view_pager);
        waitFor(() -> shows(pager, "تاریخ شروع برنامه : 1390/02/03"));
        // The pager's first RecyclerView is the exercise tab's list, where this program sits.
        RecyclerView programs = all(pager, RecyclerView.class).get(0);
        View row = rows(programs).stream().filter(r -> shows(r, "تاریخ شروع برنامه : 1390/02/03")).findFirst().get();
        assertTrue(shows(row, "عنوان برنامه : برنامه آزمون"));
        row.findViewById(R.id.img_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(pager, "تاریخ شروع برنامه : 1390/02/03"));
        // Deleting the program from the list removes its programs row and its exercise rows as
        // well.
        assertNull(standIn.row("programs", "program_id", programId));
        assertTrue(rowsOf("exercises", programId).isEmpty());
    }

    /**
     * Builds a food program over seven meals and a supplement program of two rows, then finds both
     * under a reopened My programs.
     */
    @Test
    public void foodAndSupplementProgramsAreBuiltAndListed() throws Exception {
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity my = next(hub, MyProgramsActivity.class);

        // Food: breakfast and lunch get offers, the other meals are passed over.
        SendFoodActivity food = build(my, R.id.lyt_food, "رژیم آزمون", 1390, 4, 5, SendFoodActivity.class);
        // Each food program's rows are found by the id the builder received in its intent.
        String foodId = food.getIntent().getStringExtra(food.getString(R.string.key_program_id));
        // One array per meal, in order; empty arrays store no row. The stored rows show the first
        // meal as breakfast and the third as lunch.
        String[][] offers = {{"جو پرک", "تخم مرغ"}, {}, {"برنج و مرغ"}, {}, {}, {}, {}};
        for (String[] meal : offers) {
            // The i-th offer of a meal goes into edtOffer1 or edtOffer2, so no meal here has more
            // than two.
            for (int i = 0; i < meal.length; i++) {
                ((EditText) food.findViewById(new int[]{R.id.edtOffer1, R.id.edtOffer2}[i])).setText(meal[i]);
            }
            click(food, R.id.lyt_next);
        }
        // After seven next clicks the button reads END, and the eighth click finishes the builder.
        assertEquals(food.getString(R.string.END), ((TextView) food.findViewById(R.id.txtNext)).getText().toString());
        click(food, R.id.lyt_next);
        assertTrue(food.isFinishing());
        // The meals are stored after the builder finishes, so this waits for exactly two rows.
        waitFor(() -> rowsOf("foods", foodId).size() == 2);
        List<Map<String, String>> meals = rowsOf("foods", foodId);
        assertEquals("breakfast جو پرک تخم مرغ", String.join(" ", meals.get(0).get(standIn.key("meal")),
                meals.get(0).get(standIn.key("offer1")), meals.get(0).get(standIn.key("offer2"))));
        assertEquals("lunch برنج و مرغ", String.join(" ", meals.get(1).get(standIn.key("meal")), meals.get(1).get(standIn.key("offer1"))));

        // Supplements: two rows; nothing is sent before a day is ticked, and the ticks stay for the next row.
        SendSupplementActivity supplement = build(my, R.id.lyt_supplement, "مکمل آزمون", 1390, 4, 5, SendSupplementActivity.class);
        // The supplement program's stored rows are looked up by the id from its intent.
        String supplementId = supplement.getIntent().getStringExtra(supplement.getString(R.string.key_program_id));
        RecyclerView list = supplement.findViewById(R.id.recycler_view);
        String[][] typed = {{"کراتین", "بعد از تمرین", "۵ گرم"}, {"امگا ۳", "با ناهار", "یک عدد"}};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) supplement.findViewById(R.id.edt_supplement_name)).setText(typed[i][0]);
            ((EditText) supplement.findViewById(R.id.edt_time_to_eat)).setText(typed[i][1]);
            ((EditText) supplement.findViewById(R.id.edt_how_much_eat)).setText(typed[i][2]);
            // Only before the first row: adding with no day ticked must store nothing and list
            // nothing, checked as a sum of zero.
            if (i == 0) {
                click(supplement, R.id.fab_add);
                assertEquals(0, count(list) + rowsOf("supplements", supplementId).size());
            }
            // Row 1 ticks the exercise day and row 2 the rest day; because ticks stay, row 2 goes
            // in with both and is stored as training_rest_day.
            click(supplement, i == 0 ? R.id.chk_exercise_day : R.id.chk_rest_day);
            click(supplement, R.id.fab_add);
            // The count is copied into a final local because the lambda cannot read the changing
            // loop index.
            int expected = i + 1;
            waitFor(() -> count(list) == expected);
        }
        List<Map<String, String>> stored = rowsOf("supplements", supplementId);
        assertEquals("کراتین training_day", stored.get(0).get(standIn.key("supplement_name")) + " " + stored.get(0).get(standIn.key("day_to_eat")));
        assertEquals("امگا ۳ training_rest_day", stored.get(1).get(standIn.key("supplement_name")) + " " + stored.get(1).get(standIn.key("day_to_eat")));
        // Done finishes the builder, which has already stored both rows as each was added.
        clickAction(supplement, R.id.action_done);
        assertTrue(supplement.isFinishing());

        // Both are listed in their tabs when My programs opens again.
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity again = next(hub, MyProgramsActivity.class);
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(2).select();
        View pager = again.findViewById(R.id.view_pager);
        // Tab 2 is the supplement tab; ViewPager keeps its neighbour, the food tab, loaded as
        // well, so both programs' date lines count as 2.
        waitFor(() -> all(pager, TextView.class).stream().filter(t -> t.getText().toString().equals("تاریخ شروع برنامه : 1390/04/05")).count() == 2);
        // Both programs made by this test are removed from the StandIn.
        drop(standIn, foodId, supplementId);
    }

    /**
     * Checks three refusals of a new program: a date already used, an account that is no longer
     * known, and a guest.
     */
    @Test
    public void refusedProgramsAreToldAndAGuestIsSentToLogIn() throws Exception {
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity my = next(hub, MyProgramsActivity.class);
        // The program count is taken first so each refusal can be shown to add no program.
        int programs = standIn.table("programs").size();
        // The insert for 1403/03/01 is answered with a refusal that the app shows in a dialog's
        // content, checked by its opening words.
        Dialog form = addProgram(my, R.id.lyt_exercise, "", 1403, 3, 1);
        waitFor(() -> dialog().findViewById(R.id.content) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.content)).getText().toString().startsWith("شما قبلا با این تاریخ یک برنامه"));
        // A refused insert starts no builder.
        assertNull(shadowOf(my).getNextStartedActivity());
        assertEquals(programs, standIn.table("programs").size());
        // The form stays open with its inputs, for another date.
        assertTrue(form.isShowing());
        assertEquals("1403/03/01", ((TextView) form.findViewById(R.id.txt_date)).getText().toString());

        // An account the server no longer has gets its error reply, and is told.
        MainActivity unknown = hub("99", "09129999999", "gold");
        click(unknown, R.id.btn_my_programs);
        addProgram(next(unknown, MyProgramsActivity.class), R.id.lyt_food, "", 1390, 1, 1);
        // The null check is part of the wait, since no toast exists until the reply is handled.
        waitFor(() -> ShadowToast.getLatestToast() != null && toast().equals(unknown.getString(R.string.error)));
        assertEquals(programs, standIn.table("programs").size());

        // A hub with null id, phone and level stands for a user who is not signed in.
        MainActivity guest = hub(null, null, null);
        click(guest, R.id.btn_my_programs);
        MyProgramsActivity guestPrograms = next(guest, MyProgramsActivity.class);
        addProgram(guestPrograms, R.id.lyt_food, "", 1390, 1, 1);
        Dialog warning = dialog();
        // A guest gets the no_register warning, and closing it starts LoginActivity.
        assertEquals(guest.getString(R.string.no_register), ((TextView) warning.findViewById(R.id.content)).getText().toString());
        warning.findViewById(R.id.bt_close).performClick();
        next(guestPrograms, LoginActivity.class);
        // None of the three attempts added a program.
        assertEquals(programs, standIn.table("programs").size());
    }

    /**
     * Reads the latest toast's text through the R.id.text view of the toast's own view.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Submits incomplete forms in My programs and in both builders, and checks that the fields are
     * marked and no table grows.
     */
    @Test
    public void theBuildersRefuseWhatLacksARequiredField() throws Exception {
        // Table sizes are taken first so the end of the test can check that nothing was stored.
        int programs = standIn.table("programs").size(), exercises = standIn.table("exercises").size();
        int supplements = standIn.table("supplements").size();

        // The new-program form needs a date, and a bronze user is told to reach silver first.
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity my = next(hub, MyProgramsActivity.class);
        clickAction(my, R.id.action_add);
        dialog().findViewById(R.id.lyt_supplement).performClick();
        Dialog form = dialog();
        // Submitting without a date keeps the form open and puts an error on the date field.
        form.findViewById(R.id.btn_insert_program).performClick();
        assertTrue(form.isShowing() && ((TextView) form.findViewById(R.id.txt_date)).getError() != null);
        // User 3 has level bronze, so the insert is refused with a toast instead of a builder.
        MainActivity bronze = hub("3", "09123333333", "bronze");
        click(bronze, R.id.btn_my_programs);
        addProgram(next(bronze, MyProgramsActivity.class), R.id.lyt_food, "", 1390, 1, 1);
        assertTrue(toast().contains("نقره ای"));

        // The exercise builder needs a name, sets and repetitions, and its catalogue a ticked movement.
        Intent intent = new Intent(hub, SendExerciseActivity.class).putExtra(hub.getString(R.string.key_program_id), "4");
        // The builder is started directly for program "4", without going through My programs.
        SendExerciseActivity send = Robolectric.buildActivity(SendExerciseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) send.findViewById(R.id.edtTypeOfMovement)).setText("پرس سرشانه");
        clickAction(send, R.id.action_add);
        // Only the movement name was filled, so only the sets and repetitions fields carry errors.
        assertNull(((TextView) send.findViewById(R.id.edtTypeOfMovement)).getError());
        assertTrue(((TextView) send.findViewById(R.id.edt_sets)).getError() != null
                && ((TextView) send.findViewById(R.id.edt_number_of_repetitions)).getError() != null);
        clickAction(send, R.id.action_list);
        Dialog catalogue = dialog();
        // Submitting the catalogue with no movement ticked keeps it open and only shows a toast.
        catalogue.findViewById(R.id.btn_submit).performClick();
        assertTrue(catalogue.isShowing() && toast().equals("هنوز حرکتی را انتخاب نکرده اید"));

        // The supplement builder needs a name, a time and a dosage.
        intent = new Intent(hub, SendSupplementActivity.class).putExtra(hub.getString(R.string.key_program_id), "3");
        // The supplement builder is started directly for program "3".
        SendSupplementActivity supplement = Robolectric.buildActivity(SendSupplementActivity.class, intent).setup().get();
        // A day is ticked and the time filled, so only the empty name and dosage fields are left
        // to refuse the row.
        click(supplement, R.id.chk_rest_day);
        ((TextView) supplement.findViewById(R.id.edt_time_to_eat)).setText("صبح");
        click(supplement, R.id.fab_add);
        assertTrue(((TextView) supplement.findViewById(R.id.edt_supplement_name)).getError() != null
                && ((TextView) supplement.findViewById(R.id.edt_how_much_eat)).getError() != null);
        assertNull(((TextView) supplement.findViewById(R.id.edt_time_to_eat)).getError());

        // The pause and idle give any stray request time to be handled before the table sizes are
        // compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(programs, standIn.table("programs").size());
        assertEquals(exercises, standIn.table("exercises").size());
        assertEquals(supplements, standIn.table("supplements").size());
    }

    /** Taps the pencil of the listed program of the given date in the tab, and starts the screen it opens. */
    private static <T extends Activity> T edit(MyProgramsActivity my, int tab, Class<T> screen) throws Exception {
        ((TabLayout) my.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Waits for 1391/01/01, the date of the programs seeded by the last test, then taps the
        // pencil of the first row showing it.
        ViewPager pager = my.findViewById(R.id.view_pager);
        waitFor(() -> shows(pager, "تاریخ شروع برنامه : 1391/01/01"));
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
        rows(list).stream().filter(r -> shows(r, "تاریخ شروع برنامه : 1391/01/01")).findFirst().get()
                .findViewById(R.id.img_edit).performClick();
        return next(my, screen);
    }

    /** The position of the listed row that shows the text. */
    private static int indexOf(RecyclerView list, String text) {
        List<View> rows = rows(list);
        // Throws NoSuchElementException from Optional.get when no row shows the text.
        return rows.indexOf(rows.stream().filter(r -> shows(r, text)).findFirst().get());
    }

    /**
     * Returns the list on the first page of an edit screen, which uses R.id.recyclerView, once it
     * shows at least one row.
     */
    private static RecyclerView listOf(Activity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(list) > 0);
        return list;
    }

    /**
     * Passes when leaving a screen before its data arrives, or during a reload, throws nothing.
     */
    @Test
    public void leavingMyProgramsOrABuilderBeforeItsReplyOrReloadIsQuiet() {
        MainActivity hub = hub("1", "09121111111", "gold");
        click(hub, R.id.btn_my_programs);
        // The intent the hub queued is reused to build fresh My programs activities.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        leaveBeforeReply(MyProgramsActivity.class, intent);
        // The exercise edit screen of program "4" is left before its reply in the same way.
        leaveBeforeReply(ExerciseActivity.class, program(ExerciseActivity.class, "4"));

        // The list pulled, and the screen left within the two seconds before it reloads.
        ActivityController<MyProgramsActivity> again = Robolectric.buildActivity(MyProgramsActivity.class, intent).setup();
        ViewPager pager = again.get().findViewById(R.id.view_pager);
        // The wait makes sure the list has loaded before it is pulled to refresh.
        waitFor(() -> shows(pager, "عنوان برنامه : برنامه حجم"));
        Pull.pull(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.swipe_refresh_layout));
        again.pause().stop().destroy();
        // 2100 ms runs the clock past the two seconds of the reload, so a reload due after destroy
        // runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void offlineTheSupplementBuilderOfAProgramNotKeptStopsLoading() {
        // With the network off, the supplement screen of program "3" must stop its loading
        // indicator.
        offline();
        loadingStopped(ProgramViewTest.open(SupplementActivity.class, "3").findViewById(R.id.view_pager));
    }

    /**
     * Seeds one program of each kind with rows, then edits and deletes those rows from the screens
     * opened by each program's pencil.
     */
    @Test
    public void aListedProgramsRowsAreEditedAndDeletedUnderItsPencil() throws Exception {
        // Each pair gives a program id and kind; all three belong to user 1 and share the date
        // 1391/01/01 that edit() looks for.
        for (String[] p : new String[][]{{"93", "exercise"}, {"91", "food"}, {"92", "supplement"}}) {
            add(standIn, "programs", "program_id", p[0], "user_id", "1", "program_type", p[1], "program_date", "1391/01/01",
                    "title", "0", "program_description", "0", "period", "0");
        }
        // The maps returned by add are kept to be checked later against the stored rows.
        Map<String, String> move = add(standIn, "exercises", "exercise_id", "93", "program_id", "93", "days", "first",
                "type_of_movement", "دراز نشست", "sets", "3", "repetitions", "20", "exercise_systems", "basic", "exercise_description", "0");
        Map<String, String> breakfast = add(standIn, "foods", "food_id", "91", "program_id", "91", "meal", "breakfast", "offer1", "نان",
                "offer2", "پنیر", "offer3", "", "offer4", "", "offer5", "", "offer6", "", "offer7", "");
        add(standIn, "foods", "food_id", "92", "program_id", "91", "meal", "breakfast", "offer1", "تخم مرغ",
                "offer2", "گوجه", "offer3", "گردو", "offer4", "", "offer5", "", "offer6", "", "offer7", "");
        Map<String, String> creatine = add(standIn, "supplements", "supplement_id", "91", "program_id", "92", "supplement_name", "کراتین",
                "time_to_eat", "صبح", "dosage", "یک عدد", "day_to_eat", "rest_day", "description", "0");
        add(standIn, "supplements", "supplement_id", "92", "program_id", "92", "supplement_name", "گلوتامین",
                "time_to_eat", "شب", "dosage", "یک عدد", "day_to_eat", "training_day", "description", "0");
        // The finally block removes the seeded programs even when an assertion fails.
        try {
            MainActivity hub = hub("1", "09121111111", "gold");
            click(hub, R.id.btn_my_programs);
            MyProgramsActivity my = next(hub, MyProgramsActivity.class);

            // The row that hides the "0" title shows a titled program's title once it is bound to it, as on a scroll.
            ViewPager programs = my.findViewById(R.id.view_pager);
            waitFor(() -> shows(programs, "تاریخ شروع برنامه : 1391/01/01"));
            RecyclerView listed = ((FragmentPagerAdapter) programs.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
            // untitled is the seeded row with the "0" title; its holder is bound to the titled
            // row's position to check that the title shows again.
            int untitled = indexOf(listed, "تاریخ شروع برنامه : 1391/01/01");
            View titled = rebind(listed, untitled, indexOf(listed, "عنوان برنامه : برنامه حجم"));
            assertEquals(View.VISIBLE, titled.findViewById(R.id.txt_title).getVisibility());
            // Binding the row back to its own position leaves the list as it was.
            rebind(listed, untitled, untitled);

            // Exercise: a swiped row is deleted.
            ExerciseActivity exercise = edit(my, 0, ExerciseActivity.class);
            // The exercise screen's first page holds the day-one moves, where the seeded move is
            // listed.
            RecyclerView moves = listOf(exercise);
            ViewPager days = exercise.findViewById(R.id.view_pager);
            ((ItemTouchHelperWrapper.SwipeCallbackListener) ((FragmentPagerAdapter) days.getAdapter()).getItem(0))
                    .onItemSwiped(moves.getChildViewHolder(rows(moves).get(0)), ItemTouchHelper.LEFT, 0);
            // The swipe goes to page 0's fragment as SwipeCallbackListener with position 0,
            // deleting the only move.
            waitFor(() -> count(moves) == 0);
            assertFalse(standIn.table("exercises").contains(move));

            // Food: one offer is changed with its pencil, another cleared with its bin.
            FoodActivity food = edit(my, 1, FoodActivity.class);
            View meal = rows(listOf(food)).get(0);
            // The requests pending before the edits are copied; the wait below ends once no
            // request is left beyond these.
            List<ANRequest> earlier = new ArrayList<>(InternalNetworking.requests);
            meal.findViewById(R.id.img_edit2).performClick();
            ((TextView) meal.findViewById(R.id.edt_food2)).setText("پنیر کم چرب");
            meal.findViewById(R.id.img_edit2).performClick();
            // The bin clears offer1, which is stored as the text "null", while the pencil stored
            // the new offer2.
            meal.findViewById(R.id.img_delete1).performClick();
            // Stored by the stand-in, and their replies handled by the app, which keeps the saved offers in the row's food.
            waitFor(() -> "null".equals(breakfast.get(standIn.key("offer1"))) && "پنیر کم چرب".equals(breakfast.get(standIn.key("offer2")))
                    && earlier.containsAll(InternalNetworking.requests));
            // Bound again (scrolled off and back), the row shows what was saved; bound to the next meal row, its offers.
            RecyclerView meals = listOf(food);
            // Binding row 0 again shows the saved offer2 and hides the cleared offer1.
            meal = rebind(meals, 0, 0);
            assertEquals("پنیر کم چرب", ((TextView) meal.findViewById(R.id.edt_food2)).getText().toString());
            assertEquals(View.GONE, meal.findViewById(R.id.lyt_food1).getVisibility());
            // Bound to position 1, the second breakfast with three offers, the row shows offer1
            // and offer3 again.
            meal = rebind(meals, 0, 1);
            assertEquals(View.VISIBLE, meal.findViewById(R.id.lyt_food1).getVisibility());
            assertEquals(View.VISIBLE, meal.findViewById(R.id.lyt_food3).getVisibility());

            // Supplements: a row's dosage is changed, and a swiped row is deleted.
            SupplementActivity supplement = edit(my, 2, SupplementActivity.class);
            // The supplement list holds creatine first and glutamine second, in the order they
            // were seeded.
            RecyclerView list = listOf(supplement);
            View row = rows(list).get(0);
            row.findViewById(R.id.img_edit).performClick();
            ((TextView) row.findViewById(R.id.txt_dosage)).setText("دو عدد");
            row.findViewById(R.id.img_edit).performClick();
            // The wait reads the map that add returned, which is the row the edit updates.
            waitFor(() -> "دو عدد".equals(creatine.get(standIn.key("dosage"))));
            // Creatine's row (rest days) bound to glutamine (training days) shows only glutamine's tick.
            row = rebind(list, 0, 1);
            // Binding creatine's holder to position 1 must clear its rest-day tick and set
            // glutamine's exercise-day tick.
            assertFalse(((CheckBox) row.findViewById(R.id.chk_rest_day)).isChecked());
            assertTrue(((CheckBox) row.findViewById(R.id.chk_exercise_day)).isChecked());
            ViewPager pager = supplement.findViewById(R.id.view_pager);
            ((ItemTouchHelperWrapper.SwipeCallbackListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0))
                    .onItemSwiped(list.getChildViewHolder(rows(list).get(1)), ItemTouchHelper.LEFT, 1);
            // The swipe at position 1 deletes glutamine, so one row stays.
            waitFor(() -> count(list) == 1);
            // Only creatine, with its edited dosage, remains under program 92.
            assertEquals(List.of(creatine), rowsOf("supplements", "92"));
        } finally {
            // All three seeded programs are removed by id.
            drop(standIn, "91", "92", "93");
        }
    }
}
