/*
 * Drives the program viewers as a user would, and checks what they show and what their export
 * writes. Each test opens ExerciseActivity, FoodActivity or SupplementActivity through the Screens
 * helpers, either from the hub's program list or directly by program id, and waits for rows to
 * appear. It then calls export(), which taps the toolbar action, confirms the dialog and parses
 * the .xls with POI, and row() flattens a sheet row into text. Tests that add their own program to
 * StandIn's tables take it out again in a finally block. setUp runs first: it starts StandIn,
 * registers the Downloads provider and grants all-files access.
 */
package sfit.ir.bodybuilding_student.programs;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sfit.ir.bodybuilding_student.programs.Screens.*;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.program.ExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.FoodActivity;
import sfit.ir.bodybuilding_student.activities.program.MyProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.SupplementActivity;
import standin.StandIn;
import standin.StandInRunner;

/** A program opened read-only, and its export to an .xls file. */
@RunWith(StandInRunner.class)
public class ProgramViewTest {

    /**
     * Path under the external storage root where export() looks for the file. export() appends the
     * screen's folder and the title, as FOLDER + folder + "/" + title + ".xls".
     */
    private static final String FOLDER = "Download/اِس فیت(نسخه ورزشکار)/";

    @Before
    public void setUp() {
        StandIn.start();
        // Registers the Downloads provider under MediaStore.AUTHORITY, so content-resolver calls
        // to that authority are answered by it in these tests.
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        // As on a device where the user gave the app all-files access.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        // Robolectric then reports MANAGE_EXTERNAL_STORAGE as granted to the app's permission
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Taps export, then start in the export dialog, and reads back the file the exporter wrote. */
    static HSSFWorkbook export(Activity viewer, String folder, String title) throws Exception {
        // The file the export should produce, resolved against the emulated external storage root
        // added in setUp.
        File file = new File(Environment.getExternalStorageDirectory(), FOLDER + folder + "/" + title + ".xls");
        // Deleted first so a file left by an earlier export of the same program cannot satisfy the
        // length wait below before this export has written anything. The second pass of
        // daySheetsHoldEachDaysRowsFromTheTopOnEveryExport is such a case.
        file.delete();
        clickAction(viewer, R.id.action_export);
        // getLatestDialog may be null or an older dialog, so the wait rechecks that the latest one
        // has the start button and is showing.
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.btn_exchange) != null && dialog().isShowing());
        dialog().findViewById(R.id.btn_exchange).performClick();
        // length() is 0 while the file is missing, so the wait ends only once the exporter has
        // written some bytes.
        waitFor(() -> file.length() > 0);
        // HSSFWorkbook reads the whole stream in its constructor, so the returned workbook stays
        // usable after the try closes the stream.
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in);
        }
    }

    /**
     * Joins the text of one sheet row's cells with "|"; for example, cells "a", "4" and "10" give
     * "a|4|10". Only cells that exist in the row are visited, and each must hold text, because
     * getStringCellValue throws on a numeric cell. A missing row makes getRow return null and
     * fails here.
     */
    private static String row(Sheet sheet, int row) {
        StringBuilder text = new StringBuilder();
        // The separator is skipped while the builder is still empty, so none comes before the
        // first cell. An empty first cell also keeps the builder empty, so the separator after it
        // is dropped as well.
        sheet.getRow(row).forEach(cell -> text.append(text.length() == 0 ? "" : "|").append(cell.getStringCellValue()));
        return text.toString();
    }

    /**
     * Walks from the hub's program list into the exercise viewer, then opens the food and
     * supplement viewers directly, checking each screen's rows against its export sheets.
     */
    @Test
    public void eachProgramShowsWhatWasEnteredAndExportsItsRows() throws Exception {
        // The exercise program from the user's list: days in tabs.
        MainActivity hub = hub("1", "09121111111", "gold");
        // next() then builds the activity this tap asked to start, and fails if nothing or another
        // activity was started.
        click(hub, R.id.btn_my_programs);
        MyProgramsActivity my = next(hub, MyProgramsActivity.class);
        View pager = my.findViewById(R.id.view_pager);
        // The list fills asynchronously, so its first row is read only once the program title is
        // on screen.
        waitFor(() -> shows(pager, "عنوان برنامه : برنامه حجم"));
        // rows() lays out the first list before taking its first row, so the row and its child
        // exist to be tapped.
        View row = rows(all(pager, androidx.recyclerview.widget.RecyclerView.class).get(0)).get(0).findViewById(R.id.lyt_parent);
        ((android.view.ViewGroup) row).getChildAt(0).performClick(); // the ripple hands a tap to its child
        ExerciseActivity exercise = next(my, ExerciseActivity.class);
        View days = exercise.findViewById(R.id.view_pager);
        waitFor(() -> shows(days, "جلو بازو هالتر"));
        ((TabLayout) exercise.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tabs are zero-based, so getTabAt(2) is the third day, whose movement must appear once it
        // is selected.
        waitFor(() -> shows(days, "زیر بغل سیمکش"));

        HSSFWorkbook workbook = export(exercise, exercise.getString(R.string.my_exercise), "برنامه حجم");
        // Row 1 of sheet 0 holds the program's description, period and date as text cells.
        assertEquals("تمرین با وزنه سنگین|45 روز|1403/03/01", row(workbook.getSheetAt(0), 1));
        // Sheets take the app's day strings as names. Sheet 1 is the first day and sheet 2 the
        // third, so there is no second-day sheet between them.
        assertEquals(exercise.getString(R.string.first_day), workbook.getSheetName(1));
        // A day row is movement, sets, repetitions, system and description; a description of "0"
        // is written out as "0".
        assertEquals("جلو بازو هالتر|4|10|pyramid|0", row(workbook.getSheetAt(1), 1));
        assertEquals(exercise.getString(R.string.third_day), workbook.getSheetName(2));
        assertEquals("زیر بغل سیمکش|4|12|superSet|همراه با پشت بازو", row(workbook.getSheetAt(2), 1));

        // Food: meal tabs; the export puts a meal's offers down its column, one a day.
        FoodActivity food = open(FoodActivity.class, "2");
        View meals = food.findViewById(R.id.view_pager);
        waitFor(() -> shows(meals, "دو عدد تخم مرغ آب پز"));
        workbook = export(food, food.getString(R.string.my_meal), "رژیم کاهش وزن");
        Sheet grid = workbook.getSheet(food.getString(R.string.my_meal));
        // Rows 1 and 2 of column 1 are two offers of the same meal on successive days; row 2 of
        // column 3 is another meal's offer on that second day.
        assertEquals("دو عدد تخم مرغ آب پز", grid.getRow(1).getCell(1).getStringCellValue());
        assertEquals("یک کف دست نان سنگک", grid.getRow(2).getCell(1).getStringCellValue());
        assertEquals("سینه مرغ گریل", grid.getRow(2).getCell(3).getStringCellValue());

        // Supplements: one list with the day ticks.
        SupplementActivity supplement = open(SupplementActivity.class, "3");
        View list = supplement.findViewById(R.id.view_pager);
        waitFor(() -> shows(list, "مولتی ویتامین"));
        // findViewById returns the first match, which is the only supplement row, and both of its
        // day boxes must be ticked.
        assertTrue(((CheckBox) list.findViewById(R.id.chk_exercise_day)).isChecked() && ((CheckBox) list.findViewById(R.id.chk_rest_day)).isChecked());
        workbook = export(supplement, supplement.getString(R.string.my_supplement), "مکمل های پایه");
        // The two ticks come out as one text cell between the dose and the description.
        assertEquals("مولتی ویتامین|بعد از صبحانه|یک عدد|روزهای تمرینی و استراحت|0", row(workbook.getSheetAt(1), 1));
    }

    /**
     * Exports a program trained only on days 1, 3 and 5 twice from the same open viewer, and
     * checks each day's sheet both times.
     */
    @Test
    public void daySheetsHoldEachDaysRowsFromTheTopOnEveryExport() throws Exception {
        // A program trained on days 1, 3 and 5, with two movements on day 3.
        StandIn standIn = StandIn.start();
        // Program 90, with user_id as the text "null"; drop() in the finally takes it out again.
        add(standIn, "programs", "program_id", "90", "user_id", "null", "program_type", "exercise", "program_date", "1402/07/01",
                "title", "سه روزه", "program_description", "0", "period", "0");
        // Pairs of day and movement; day three's two movements are added in this order, which the
        // third sheet must keep.
        String[][] moves = {{"first", "پرس سینه"}, {"third", "اسکات"}, {"third", "لانج"}, {"fifth", "بارفیکس"}};
        // Ids are built by string concatenation, so "90" + i gives "900" up to "903".
        for (int i = 0; i < moves.length; i++) {
            add(standIn, "exercises", "exercise_id", "90" + i, "program_id", "90", "days", moves[i][0], "type_of_movement",
                    moves[i][1], "sets", "3", "repetitions", "10", "exercise_systems", "basic", "exercise_description", "0");
        }
        // The finally removes program 90 and its exercises from StandIn's tables even when an
        // assertion fails.
        try {
            ExerciseActivity viewer = open(ExerciseActivity.class, "90");
            // The second pass repeats the export on the same viewer and must again give each day's
            // movements starting at row 1.
            for (int export = 1; export <= 2; export++) {
                HSSFWorkbook workbook = export(viewer, viewer.getString(R.string.my_exercise), "سه روزه");
                // One program sheet plus one sheet for each day that has movements: 1 + 3 = 4.
                assertEquals(4, workbook.getNumberOfSheets());
                // Splitting on the escaped "|" and taking element 0 keeps only the movement name.
                assertEquals("پرس سینه", row(workbook.getSheet(viewer.getString(R.string.first_day)), 1).split("\\|")[0]);
                Sheet third = workbook.getSheet(viewer.getString(R.string.third_day));
                // The third day's two movements sit in rows 1 and 2, in the order they were added.
                assertEquals("اسکات لانج", row(third, 1).split("\\|")[0] + " " + row(third, 2).split("\\|")[0]);
                assertEquals("بارفیکس", row(workbook.getSheet(viewer.getString(R.string.fifth_day)), 1).split("\\|")[0]);
            }
        } finally {
            drop(standIn, "90");
        }
    }

    /**
     * Binds a row holder first used for an item without sets, repetitions and description to an
     * item that has them, in the exercise and the food viewer, and checks that the fields show.
     */
    @Test
    public void aRecycledRowShowsTheFieldsThatItsNewItemHas() throws Exception {
        // In each list the first row lacks what the second row has.
        StandIn standIn = StandIn.start();
        add(standIn, "programs", "program_id", "90", "user_id", "null", "program_type", "exercise", "program_date", "1402/07/01",
                "title", "کششی", "program_description", "0", "period", "0");
        // Zero sets, zero repetitions and the description "0" make this the movement that lacks
        // those fields.
        add(standIn, "exercises", "exercise_id", "900", "program_id", "90", "days", "first", "type_of_movement", "کشش همسترینگ",
                "sets", "0", "repetitions", "0", "exercise_systems", "basic", "exercise_description", "0");
        add(standIn, "exercises", "exercise_id", "901", "program_id", "90", "days", "first", "type_of_movement", "پرس پا",
                "sets", "3", "repetitions", "12", "exercise_systems", "basic", "exercise_description", "آرام");
        add(standIn, "programs", "program_id", "91", "user_id", "null", "program_type", "food", "program_date", "1402/07/01",
                "title", "صبحانه ها", "program_description", "0", "period", "0");
        // Only offer1 is filled here; the second breakfast row below also fills offer2.
        add(standIn, "foods", "food_id", "910", "program_id", "91", "meal", "breakfast", "offer1", "نان", "offer2", "",
                "offer3", "", "offer4", "", "offer5", "", "offer6", "", "offer7", "");
        add(standIn, "foods", "food_id", "911", "program_id", "91", "meal", "breakfast", "offer1", "نان", "offer2", "عسل",
                "offer3", "", "offer4", "", "offer5", "", "offer6", "", "offer7", "");
        try {
            ExerciseActivity exercise = open(ExerciseActivity.class, "90");
            View days = exercise.findViewById(R.id.view_pager);
            waitFor(() -> shows(days, "پرس پا"));
            // rebind takes the holder now showing item 0 and binds item 1 into it, as scrolling
            // would. Whatever visibility item 0 left behind must be set again for item 1.
            View row = rebind(all(days, RecyclerView.class).get(0), 0, 1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtSets).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtRepetitions).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.txt_description).getVisibility());

            FoodActivity food = open(FoodActivity.class, "91");
            View meals = food.findViewById(R.id.view_pager);
            waitFor(() -> shows(meals, "عسل"));
            // The same check for the food list: offer2 is empty in item 0 and set in item 1.
            row = rebind(all(meals, RecyclerView.class).get(0), 0, 1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.txtFoodOffer2).getVisibility());
        } finally {
            drop(standIn, "90", "91");
        }
    }

    /**
     * Each viewer is built and torn down while its replies wait; the test passes when nothing is
     * thrown along the way.
     */
    @Test
    public void leavingAViewerBeforeItsRowsComeIsQuiet() {
        leaveBeforeReply(ExerciseActivity.class, program(ExerciseActivity.class, "4"));
        leaveBeforeReply(FoodActivity.class, program(FoodActivity.class, "2"));
        leaveBeforeReply(SupplementActivity.class, program(SupplementActivity.class, "3"));
    }

    /**
     * With no active network, every spinner under the food and supplement pagers for programs 2
     * and 3 must end up GONE.
     */
    @Test
    public void offlineTheMealsAndSupplementsOfAProgramNotKeptStopLoading() {
        offline();
        loadingStopped(open(FoodActivity.class, "2").findViewById(R.id.view_pager));
        loadingStopped(open(SupplementActivity.class, "3").findViewById(R.id.view_pager));
    }

    /** A viewer started as the list's row starts it. */
    static <T extends Activity> T open(Class<T> viewer, String programId) {
        T activity = Robolectric.buildActivity(viewer, program(viewer, programId)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }
}
