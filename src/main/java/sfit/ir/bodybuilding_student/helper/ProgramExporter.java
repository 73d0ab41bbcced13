/*
 * Exports one athlete program (exercises, meals or supplements) as a legacy .xls workbook built
 * with Apache POI. showExportDialog stores the program id, file name, program name, duration and
 * start date in fields. Its start button calls the fetch method for the given type, which sends a
 * GET request with the program id, parses the JSON array into its model list and then calls the
 * matching sheet writer. Every writer builds a first sheet with the program name, duration and
 * start date, adds the program sheets and saves the workbook: on Android 10 (API 29) and later
 * through saveWorkbook and writeToMediaStore into a Downloads subfolder, and on older versions as
 * a File under exportDirectory. The fields and lists are shared instance state, so
 * showExportDialog must run before any fetch, and the writers read the fields when the response
 * arrives, not when the button is pressed.
 */
package sfit.ir.bodybuilding_student.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.model.Exercise;
import sfit.ir.bodybuilding_student.model.Food;
import sfit.ir.bodybuilding_student.model.Supplement;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

/**
 * Holds one dialog helper, one folder helper and three reusable lists per instance. Each export
 * clears and refills only the list for its own type, so one instance can export several times.
 */
public class ProgramExporter {
    private final String logTag = ProgramExporter.class.getSimpleName();
    /**
     * Filled by showExportDialog. The fetch methods read programId when they build the URL, and
     * the writers read the other four when the response arrives, so all five stay null until the
     * dialog has been shown once.
     */
    private String programId, fileName, programName, durationDays, startDate;
    /**
     * Absolute base folder used only before Android 10. Each writer appends its per-type subfolder
     * name from string resources and passes the result to File along with fileName plus ".xls".
     */
    private String exportDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + "اِس فیت(نسخه ورزشکار)" + "/";
    /**
     * Relative MediaStore path. For each of the three known types, writeToMediaStore replaces it
     * with the base folder plus a per-type subfolder before inserting.
     */
    private String downloadPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اِس فیت(نسخه ورزشکار)" + File.separator;
    /**
     * writeExerciseSheet reuses this field for every cell it creates. writeMealSheet and
     * writeSupplementSheet declare a local also named cell, which shadows the field, so only the
     * exercise export touches it.
     */
    org.apache.poi.ss.usermodel.Cell cell;
    /**
     * Supplies string resources, the content resolver and the dialog's context. It must be an
     * Activity, because the constructor casts it for DialogHelper.
     */
    private final Context context;
    private final DialogHelper dialogHelper;
    /**
     * Filled by fetchExercises and read by writeExerciseSheet. It is cleared at the start of each
     * successful response, so exercises from an earlier export are not written again.
     */
    private final ArrayList<Exercise> exercises;
    /**
     * Filled by fetchMeals and read by writeMealSheet. It is cleared only on a successful
     * response, so after a network error it still holds the previous program's meals.
     */
    private final ArrayList<Food> meals;
    /**
     * Filled by fetchSupplements and read by writeSupplementSheet. It has the same
     * clear-on-success rule as the other two lists.
     */
    private final ArrayList<Supplement> supplements;
    /**
     * These are single-element arrays so their values can be changed in place. They start at 1 so
     * row 0 of each day sheet stays the header row. writeExerciseSheet sets them back to 1 for
     * each export.
     */
    private final int[] secondDayCounter = {1};
    private final int[] thirdDayCounter = {1};
    private final int[] fourthDayCounter = {1};
    private final int[] fifthDayCounter = {1};
    private final int[] sixthDayCounter = {1};
    /**
     * Used only on the pre-Android 10 path, where it is asked to create the per-type subfolder
     * before the File is opened.
     */
    private final ExportFolder directoryManager;

    /**
     * Creates the helpers and the empty lists. Nothing is fetched until the dialog's start button
     * is pressed.
     */
    public ProgramExporter(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the given Context is not an Activity, for example
        // an application context.
        dialogHelper = new DialogHelper(((Activity) this.context));
        exercises = new ArrayList<>();
        meals = new ArrayList<>();
        supplements = new ArrayList<>();
        directoryManager = new ExportFolder(this.context);
    }

    /**
     * Builds and shows the export dialog for one program. type chooses both the labels and the
     * fetch method, and must be exactly "exercise", "food" or "supplement". With any other value
     * the start button only dismisses the dialog, and the description ends with an empty path
     * label. The other arguments go into fields rather than into the listener, so calling this
     * method again while a request is still running changes the names and dates that request will
     * write.
     */
    public void showExportDialog(String type, String programId, String fileName, String programName, String durationDays, String startDate) {
        Dialog exportPopOut = new Dialog(context);
        exportPopOut.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportPopOut.setContentView(R.layout.dialog_exchange);
        // Cancelable, so the back key closes the dialog without starting an export.
        exportPopOut.setCancelable(true);
        // The params are copied from the dialog's own window so that only width and height change.
        // They are applied after show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(exportPopOut.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Stored before the listeners are attached. The start listener reads programId through the
        // fetch method, and the writers read fileName, programName, durationDays and startDate
        // later, when the response comes back.
        this.programId = programId;
        this.fileName = fileName;
        this.programName = programName;
        this.durationDays = durationDays;
        this.startDate = startDate;

        // Close only dismisses; no request is made.
        exportPopOut.findViewById(R.id.btn_close).setOnClickListener(view -> exportPopOut.dismiss());
        // Starts the network request and dismisses the dialog at once. The request finishes later
        // through its listener, so success or failure is reported by snackbar after the dialog is
        // gone.
        exportPopOut.findViewById(R.id.btn_exchange).setOnClickListener(view -> {
            switch (type) {
                case "exercise":
                    fetchExercises();
                    break;
                case "food":
                    fetchMeals();
                    break;
                case "supplement":
                    fetchSupplements();
                    break;
            }
            exportPopOut.dismiss();
        });

        // Text appended to the description to show where the file will be saved. It stays empty
        // for an unknown type.
        String shareLabel = "";
        switch (type) {
            case "exercise":
                ((TextView) exportPopOut.findViewById(R.id.txt_score)).setText("برنامه تمرینی");
                shareLabel = "Download\n\uD83D\uDC47\nاِس فیت(نسخه ورزشکار)\n\uD83D\uDC47\nبرنامه تمرینی من";
                break;
            case "food":
                ((TextView) exportPopOut.findViewById(R.id.txt_score)).setText("برنامه غذایی");
                shareLabel = "Download\n\uD83D\uDC47\nاِس فیت(نسخه ورزشکار)\n\uD83D\uDC47\nبرنامه غذایی من";
                break;
            case "supplement":
                ((TextView) exportPopOut.findViewById(R.id.txt_score)).setText("برنامه مکملی");
                shareLabel = "Download\n\uD83D\uDC47\nاِس فیت(نسخه ورزشکار)\n\uD83D\uDC47\nبرنامه مکملی من";
                break;
        }
        ((AppCompatButton) exportPopOut.findViewById(R.id.btn_exchange)).setText("شروع");
        // Reuses a generic layout: the start button text is replaced, the score view is hidden,
        // and the two images become a document icon and a spreadsheet icon.
        exportPopOut.findViewById(R.id.score).setVisibility(View.INVISIBLE);
        ((TextView) exportPopOut.findViewById(R.id.txt_money)).setText("فایل اکسل");
        ((ImageView) exportPopOut.findViewById(R.id.img_first)).setImageResource(R.drawable.document);
        ((ImageView) exportPopOut.findViewById(R.id.img_second)).setImageResource(R.drawable.excel);
        ((TextView) exportPopOut.findViewById(R.id.title)).setText("گرفتن فایل پشتیبان از برنامه");
        ((TextView) exportPopOut.findViewById(R.id.txt_description)).setText("این ویژگی به شما این امکان را می دهد تا برنامه خود را به صورت جدولی در فایل اکسل ذخیره و برای پرینت گرفتن از آن استفاده کنید.\n" +
                "توجه داشته باشید که جهت بازکردن فایل اکسل ایجاد شده، باید برنامه office یا همانند آن در گوشی شما نصب باشد.\n" +
                " در غیر این صورت باید آن را در کامپیوتر باز کنید.\n" +
                "فایل مورد نظر در مسیر زیر ذخیره خواهد شد:\n" + shareLabel);
        // Animates the content layout in before the dialog is shown.
        dialogHelper.animateScaleIn(exportPopOut.findViewById(R.id.relativeLayout));
        exportPopOut.show();
        // Applies the params copied above, making the dialog full width with wrap-content height.
        exportPopOut.getWindow().setAttributes(lp);
    }

    /**
     * Writes the workbook through MediaStore under the name fileName plus ".xls" and logs the
     * returned URI. type chooses the Downloads subfolder. An IOException from writeToMediaStore is
     * only printed here and is not shown to the user.
     */
    private void saveWorkbook(org.apache.poi.ss.usermodel.Workbook workbook, String type) {
        try {
            // The MIME string is passed through unchanged into the MediaStore row.
            String mimeType = "files/xls";
            Uri uri = writeToMediaStore(context, mimeType, type, fileName + ".xls", workbook);
            Log.d("URI: ", uri.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new entry in the external Files collection and writes the workbook into it. The
     * steps run in this order: choose downloadPath from type; fill in display name, MIME type and,
     * on Android 10 and later, relative path; insert to get a URI; open a write descriptor, write
     * the workbook and close both; show the saved snackbar; update with emptied values; open an
     * output stream on the same URI. An IOException in the outer block deletes the inserted entry
     * and is rethrown. Otherwise the URI is returned.
     */
    private Uri writeToMediaStore(Context context, String mimeType, String type, String fileName, org.apache.poi.ss.usermodel.Workbook workbook) throws IOException {
        // For "exercise", "food" or "supplement" the path becomes Downloads, then the base folder
        // name, then a subfolder named by a string resource. Any other type keeps the previous
        // value of downloadPath.
        switch (type) {
            case "exercise":
                downloadPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اِس فیت(نسخه ورزشکار)" + File.separator + context.getString(R.string.my_exercise);
                break;
            case "food":
                downloadPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اِس فیت(نسخه ورزشکار)" + File.separator + context.getString(R.string.my_meal);
                break;
            case "supplement":
                downloadPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "اِس فیت(نسخه ورزشکار)" + File.separator + context.getString(R.string.my_supplement);
                break;
        }

        // The display name is the file name with its extension. The MIME type is stored as given.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        // RELATIVE_PATH exists only from API 29. Callers reach this method only on that path, so
        // the guard matches them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadPath);
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Declared outside the try so the finally block can close it and the catch can delete the
        // inserted URI.
        OutputStream outputStream = null;
        Uri uri = null;

        try {
            // The insert creates the MediaStore row and returns its content URI. The file data is
            // written only in the next step.
            uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);

            // The inner try catches every Exception. A failed write therefore only prints a stack
            // trace, skips the saved snackbar, and the method still goes on to the update and the
            // stream check below.
            try {
                assert uri != null;
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                assert pfd != null;
                // Wraps the descriptor opened in "w" mode. The stream is closed first, then the
                // descriptor that backs it.
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                // HSSF writes the whole workbook in one call in the binary .xls format.
                workbook.write(fileOutputStream);
                fileOutputStream.close();
                pfd.close();

                // Reached only when the write and both closes finished without an exception.
                dialogHelper.showFileSavedSnackbar();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clear all the content values and update them
            values.clear();
            context.getContentResolver().update(uri, values, null, null);

            // Opening a stream here checks that the URI can be written to. A null stream is turned
            // into an IOException so the catch below removes the entry. Nothing is written to this
            // stream, and the finally block closes it.
            outputStream = contentResolver.openOutputStream(uri);
            if (outputStream == null) {
                throw new IOException("Failed to get output stream.");
            }
        } catch (IOException e) {
            // Rolls back the insert. The entry is deleted whenever the outer block throws
            // IOException after the insert, even if the workbook had already been written into it.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            // Rethrown after the cleanup so that saveWorkbook prints it.
            throw e;
        } finally {
            // Closing here covers both the normal path and the rethrow path.
            if (outputStream != null) {
                outputStream.close();
            }
        }

        // The URI is returned even when the inner write failed, because that failure is caught
        // inside.
        return uri;
    }


    /**
     * Loads all exercises of the stored programId and then builds the exercise workbook. Each
     * array element becomes one Exercise. An element missing any of the six keys throws
     * JSONException, which is logged, and only that element is skipped. writeExerciseSheet runs
     * even for an empty array, producing just the info sheet and the first-day sheet. On a network
     * error no file is written, and the list keeps its earlier contents because clear runs only on
     * success.
     */
    private void fetchExercises() {
        // The id is appended as-is after "?program_id=", with no encoding.
        String url = context.getString(R.string.exercise_all_day_url) + "?program_id=" + programId;
        new ANRequest.GetRequestBuilder<>(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // Logs the full raw response body.
                Log.d(logTag, response.toString());
                // Cleared on each response so a second export from the same instance does not
                // repeat the previous program's rows.
                exercises.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // getJSONObject also throws JSONException if an element is not an object,
                        // and that case goes to the same handler.
                        JSONObject jsonObject = response.getJSONObject(i);
                        Exercise exercise = new Exercise();
                        // The days value read here decides which sheet the exercise goes to in
                        // writeExerciseSheet.
                        exercise.setDays(jsonObject.getString(context.getString(R.string.key_days)));
                        exercise.setTypeOfMovement(jsonObject.getString(context.getString(R.string.key_type_of_movement)));
                        exercise.setSets(jsonObject.getString(context.getString(R.string.key_sets)));
                        exercise.setRepetitions(jsonObject.getString(context.getString(R.string.key_repetitions)));
                        exercise.setExerciseSystems(jsonObject.getString(context.getString(R.string.key_exercise_systems)));
                        exercise.setDescription(jsonObject.getString(context.getString(R.string.key_exercise_description)));
                        exercises.add(exercise);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // Called once, after the whole array is parsed, from inside the response callback.
                writeExerciseSheet();
            }

            @Override
            public void onError(ANError anError) {
                dialogHelper.logNetworkError(anError);
                dialogHelper.showRetrySnackbar();
            }
        });
    }

    /**
     * Builds the exercise workbook: an info sheet, a first-day sheet that always exists, and one
     * sheet for each further day that has exercises; then saves it. Each exercise becomes one row
     * of five text columns: movement, sets, repetitions, exercise system and description. Every
     * cell uses the shared style.
     */
    private void writeExerciseSheet() {
        // The counters are instance fields. Without this reset, a second export would start each
        // day at the row after the last one written the previous time, leaving empty rows below
        // the header.
        secondDayCounter[0] = thirdDayCounter[0] = fourthDayCounter[0] = fifthDayCounter[0] = sixthDayCounter[0] = 1;
        // HSSF produces the binary .xls format, matching the ".xls" name used when saving.
        org.apache.poi.ss.usermodel.Workbook workbook = new HSSFWorkbook();
        // One style for every cell, headers and data alike: centered both ways, a medium border on
        // all four sides, wrapped text and a 16-point font. It is created once per workbook and
        // shared rather than made per cell.
        HSSFCellStyle headerStyle = (HSSFCellStyle) workbook.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setBorderBottom(BorderStyle.MEDIUM);
        headerStyle.setBorderTop(BorderStyle.MEDIUM);
        headerStyle.setBorderLeft(BorderStyle.MEDIUM);
        headerStyle.setBorderRight(BorderStyle.MEDIUM);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setWrapText(true);
        // The font belongs to this workbook, so it is created again with the style on each export.
        org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
        headerFont.setFontHeightInPoints((short) 16);
        headerStyle.setFont(headerFont);

        // Each day sheet after the first is held in a one-element array. It stays null until the
        // loop meets that day's first exercise, and the null test in the loop is what creates the
        // sheet.
        org.apache.poi.ss.usermodel.Sheet[] thirdDaySheet = {null};
        org.apache.poi.ss.usermodel.Sheet[] forthDaySheet = {null};
        org.apache.poi.ss.usermodel.Sheet[] fifthDaySheet = {null};
        org.apache.poi.ss.usermodel.Sheet[] sixthDaySheet = {null};
        org.apache.poi.ss.usermodel.Sheet[] secondDaySheet = {null};
        // Info sheet: header labels in row 0, and the program name, duration and start date in row
        // 1.
        org.apache.poi.ss.usermodel.Sheet Sheet1 = workbook.createSheet("توضیحات مربی");
        Sheet1.getHeader().setCenter("توضیحات مربی");

        org.apache.poi.ss.usermodel.Row row0_rows = Sheet1.createRow(0);
        // Row heights are in twips, 1/20 of a point, so 500 is 25 points.
        row0_rows.setHeight((short) 500);

        // The cell field is reassigned for each new cell; only the latest one is kept.
        cell = row0_rows.createCell(0);
        cell.setCellValue("توضیحات برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0_rows.createCell(1);
        cell.setCellValue("مدت زمان اجرای برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0_rows.createCell(2);
        cell.setCellValue("تاریخ اجرای برنامه");
        cell.setCellStyle(headerStyle);

        org.apache.poi.ss.usermodel.Row row1_rows = Sheet1.createRow(1);
        row1_rows.setHeight((short) 500);
        // The range is zero-based and inclusive: column A from row 1 to row 20, which is 20 rows,
        // so the program name gets a tall cell. Only row 1 is actually created; the other merged
        // rows stay empty.
        Sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 20 /*last row inc*/, 0, 0));

        cell = row1_rows.createCell(0);
        // The program name goes into the top-left cell of the merged range, which is the cell that
        // is displayed.
        cell.setCellValue(programName);
        cell.setCellStyle(headerStyle);

        cell = row1_rows.createCell(1);
        // The duration is written as text joined with a suffix, not as a number cell. A null
        // durationDays would appear as "null".
        cell.setCellValue(durationDays + " روز");
        cell.setCellStyle(headerStyle);

        cell = row1_rows.createCell(2);
        // The start date is written as plain text exactly as passed to showExportDialog.
        cell.setCellValue(startDate);
        cell.setCellStyle(headerStyle);

        // Widths are in 1/256 of a character. 100 * 150 = 15000 is about 58 characters; 75 * 100 =
        // 7500 is about 29.
        Sheet1.setColumnWidth(0, 100 * 150);
        Sheet1.setColumnWidth(1, 75 * 100);
        Sheet1.setColumnWidth(2, 75 * 100);

        // The first-day sheet is created unconditionally, right after the info sheet, so it is
        // always the second tab even when no exercise has days "first".
        org.apache.poi.ss.usermodel.Sheet Sheet2 = workbook.createSheet(context.getString(R.string.first_day));
        Sheet2.getHeader().setCenter(context.getString(R.string.first_day));


        // The same five header labels are repeated on each day sheet created below.
        org.apache.poi.ss.usermodel.Row row0 = Sheet2.createRow(0);
        row0.setHeight((short) 500);
        cell = row0.createCell(0);
        cell.setCellValue("نام حرکت");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(1);
        cell.setCellValue("تعداد ست");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(2);
        cell.setCellValue("تعداد تکرار");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(3);
        cell.setCellValue("سیستم تمرینی");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(4);
        cell.setCellValue("توضیحات");
        cell.setCellStyle(headerStyle);

        // 10000 is about 39 characters for the movement, 4000 about 15.6 for sets and for
        // repetitions, 6000 about 23 for the system, and 11000 about 43 for the description. The
        // same five widths are set on every day sheet.
        Sheet2.setColumnWidth(0, 100 * 100);
        Sheet2.setColumnWidth(1, 40 * 100);
        Sheet2.setColumnWidth(2, 40 * 100);
        Sheet2.setColumnWidth(3, 60 * 100);
        Sheet2.setColumnWidth(4, 110 * 100);


        // i starts at 1 so that row index i skips header row 0; the exercise itself is at i - 1.
        for (int i = 1; i <= exercises.size(); i++) {
            // Matching is exact and case-sensitive on "first", "second", "third", "forth", "fifth"
            // and "sixth". Any other value, including a seventh day, matches no case and produces
            // no row.
            switch (exercises.get(i - 1).getDays()) {
                case "first":
                    // First-day rows use i, the exercise's 1-based position in the whole list, not
                    // a per-day counter. For example, with the list [first, second, first] the two
                    // first-day rows are 1 and 3.
                    org.apache.poi.ss.usermodel.Row row1 = Sheet2.createRow(i);
                    row1.setHeight((short) 500);
                    cell = row1.createCell(0);
                    cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                    cell.setCellStyle(headerStyle);
                    cell = row1.createCell(1);
                    cell.setCellValue(exercises.get(i - 1).getSets());
                    cell.setCellStyle(headerStyle);
                    cell = row1.createCell(2);
                    cell.setCellValue(exercises.get(i - 1).getRepetitions());
                    cell.setCellStyle(headerStyle);
                    cell = row1.createCell(3);
                    cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                    cell.setCellStyle(headerStyle);
                    cell = row1.createCell(4);
                    cell.setCellValue(exercises.get(i - 1).getDescription());
                    cell.setCellStyle(headerStyle);
                    break;
                case "second":
                    // A day's sheet is made on its first row: the else path creates the day
                    // sheet with its header, then writes the same row as the if path.
                    if (secondDaySheet[0] != null) {
                        org.apache.poi.ss.usermodel.Row row2 = secondDaySheet[0].createRow(secondDayCounter[0]);
                        row2.setHeight((short) 500);
                        cell = row2.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    } else {
                        // Tabs are appended in the order their days first appear in the list. If a
                        // "third" exercise comes before any "second", the third-day tab sits
                        // before the second-day tab. The null check also keeps createSheet from
                        // being called twice with the same name, which POI rejects.
                        secondDaySheet[0] = workbook.createSheet(context.getString(R.string.second_day));
                        secondDaySheet[0].getHeader().setCenter(context.getString(R.string.second_day));

                        // The header row of the new sheet, identical to the first-day sheet's
                        // header.
                        org.apache.poi.ss.usermodel.Row row0_2 = secondDaySheet[0].createRow(0);
                        row0_2.setHeight((short) 500);
                        cell = row0_2.createCell(0);
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(1);
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(2);
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(3);
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(4);
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(headerStyle);

                        secondDaySheet[0].setColumnWidth(0, 100 * 100);
                        secondDaySheet[0].setColumnWidth(1, 40 * 100);
                        secondDaySheet[0].setColumnWidth(2, 40 * 100);
                        secondDaySheet[0].setColumnWidth(3, 60 * 100);
                        secondDaySheet[0].setColumnWidth(4, 110 * 100);

                        // On this first pass the counter is still 1, so the day's first exercise
                        // lands directly under the header.
                        org.apache.poi.ss.usermodel.Row row2 = secondDaySheet[0].createRow(secondDayCounter[0]);
                        row2.setHeight((short) 500);
                        cell = row2.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row2.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);

                    }
                    // Incremented after either branch. For example, three second-day exercises go
                    // to rows 1, 2 and 3 and leave the counter at 4.
                    secondDayCounter[0]++;
                    break;
                case "third":
                    // Same pattern as the second day, with its own sheet holder and counter.
                    if (thirdDaySheet[0] != null) {
                        org.apache.poi.ss.usermodel.Row row3 = thirdDaySheet[0].createRow(thirdDayCounter[0]);
                        row3.setHeight((short) 500);
                        cell = row3.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    } else {
                        // Created on the first third-day exercise; the tab name and page header
                        // both use the third_day string.
                        thirdDaySheet[0] = workbook.createSheet(context.getString(R.string.third_day));
                        thirdDaySheet[0].getHeader().setCenter(context.getString(R.string.third_day));

                        org.apache.poi.ss.usermodel.Row row0_3 = thirdDaySheet[0].createRow(0);
                        row0_3.setHeight((short) 500);
                        cell = row0_3.createCell(0);
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(headerStyle);
                        cell = row0_3.createCell(1);
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(headerStyle);
                        cell = row0_3.createCell(2);
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(headerStyle);
                        cell = row0_3.createCell(3);
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(headerStyle);
                        cell = row0_3.createCell(4);
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(headerStyle);

                        thirdDaySheet[0].setColumnWidth(0, 100 * 100);
                        thirdDaySheet[0].setColumnWidth(1, 40 * 100);
                        thirdDaySheet[0].setColumnWidth(2, 40 * 100);
                        thirdDaySheet[0].setColumnWidth(3, 60 * 100);
                        thirdDaySheet[0].setColumnWidth(4, 110 * 100);

                        // The counter is 1 here, so this row sits right under the header.
                        org.apache.poi.ss.usermodel.Row row3 = thirdDaySheet[0].createRow(thirdDayCounter[0]);
                        row3.setHeight((short) 500);
                        cell = row3.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row3.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    }
                    thirdDayCounter[0]++;
                    break;
                // The case label is spelled "forth". A days value spelled any other way matches no
                // case.
                case "forth":
                    if (forthDaySheet[0] != null) {
                        org.apache.poi.ss.usermodel.Row row4 = forthDaySheet[0].createRow(fourthDayCounter[0]);
                        row4.setHeight((short) 500);
                        cell = row4.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    } else {
                        // Created on the first exercise whose days is "forth", titled with the
                        // forth_day string.
                        forthDaySheet[0] = workbook.createSheet(context.getString(R.string.forth_day));
                        forthDaySheet[0].getHeader().setCenter(context.getString(R.string.forth_day));

                        org.apache.poi.ss.usermodel.Row row0_2 = forthDaySheet[0].createRow(0);
                        row0_2.setHeight((short) 500);
                        cell = row0_2.createCell(0);
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(1);
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(2);
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(3);
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(4);
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(headerStyle);

                        forthDaySheet[0].setColumnWidth(0, 100 * 100);
                        forthDaySheet[0].setColumnWidth(1, 40 * 100);
                        forthDaySheet[0].setColumnWidth(2, 40 * 100);
                        forthDaySheet[0].setColumnWidth(3, 60 * 100);
                        forthDaySheet[0].setColumnWidth(4, 110 * 100);

                        org.apache.poi.ss.usermodel.Row row4 = forthDaySheet[0].createRow(fourthDayCounter[0]);
                        row4.setHeight((short) 500);
                        cell = row4.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row4.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    }
                    // Advances the fourth-day row, as for the other days.
                    fourthDayCounter[0]++;
                    break;
                // Same lazy-creation pattern, with the fifth-day holder and counter.
                case "fifth":
                    if (fifthDaySheet[0] != null) {
                        org.apache.poi.ss.usermodel.Row row5 = fifthDaySheet[0].createRow(fifthDayCounter[0]);
                        row5.setHeight((short) 500);
                        cell = row5.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    } else {
                        // Created on the first fifth-day exercise, titled with the fifth_day
                        // string.
                        fifthDaySheet[0] = workbook.createSheet(context.getString(R.string.fifth_day));
                        fifthDaySheet[0].getHeader().setCenter(context.getString(R.string.fifth_day));

                        org.apache.poi.ss.usermodel.Row row0_2 = fifthDaySheet[0].createRow(0);
                        row0_2.setHeight((short) 500);
                        cell = row0_2.createCell(0);
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(1);
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(2);
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(3);
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(4);
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(headerStyle);

                        fifthDaySheet[0].setColumnWidth(0, 100 * 100);
                        fifthDaySheet[0].setColumnWidth(1, 40 * 100);
                        fifthDaySheet[0].setColumnWidth(2, 40 * 100);
                        fifthDaySheet[0].setColumnWidth(3, 60 * 100);
                        fifthDaySheet[0].setColumnWidth(4, 110 * 100);

                        org.apache.poi.ss.usermodel.Row row5 = fifthDaySheet[0].createRow(fifthDayCounter[0]);
                        row5.setHeight((short) 500);
                        cell = row5.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row5.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    }
                    fifthDayCounter[0]++;
                    break;
                // Sixth is the last day this switch handles.
                case "sixth":
                    if (sixthDaySheet[0] != null) {
                        org.apache.poi.ss.usermodel.Row row6 = sixthDaySheet[0].createRow(sixthDayCounter[0]);
                        row6.setHeight((short) 500);
                        cell = row6.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    } else {
                        // Created on the first sixth-day exercise, titled with the sixth_day
                        // string.
                        sixthDaySheet[0] = workbook.createSheet(context.getString(R.string.sixth_day));
                        sixthDaySheet[0].getHeader().setCenter(context.getString(R.string.sixth_day));

                        org.apache.poi.ss.usermodel.Row row0_2 = sixthDaySheet[0].createRow(0);
                        row0_2.setHeight((short) 500);
                        cell = row0_2.createCell(0);
                        cell.setCellValue("نام حرکت");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(1);
                        cell.setCellValue("تعداد ست");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(2);
                        cell.setCellValue("تعداد تکرار");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(3);
                        cell.setCellValue("سیستم تمرینی");
                        cell.setCellStyle(headerStyle);
                        cell = row0_2.createCell(4);
                        cell.setCellValue("توضیحات");
                        cell.setCellStyle(headerStyle);

                        sixthDaySheet[0].setColumnWidth(0, 100 * 100);
                        sixthDaySheet[0].setColumnWidth(1, 40 * 100);
                        sixthDaySheet[0].setColumnWidth(2, 40 * 100);
                        sixthDaySheet[0].setColumnWidth(3, 60 * 100);
                        sixthDaySheet[0].setColumnWidth(4, 110 * 100);

                        org.apache.poi.ss.usermodel.Row row6 = sixthDaySheet[0].createRow(sixthDayCounter[0]);
                        row6.setHeight((short) 500);
                        cell = row6.createCell(0);
                        cell.setCellValue(exercises.get(i - 1).getTypeOfMovement());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(1);
                        cell.setCellValue(exercises.get(i - 1).getSets());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(2);
                        cell.setCellValue(exercises.get(i - 1).getRepetitions());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(3);
                        cell.setCellValue(exercises.get(i - 1).getExerciseSystems());
                        cell.setCellStyle(headerStyle);
                        cell = row6.createCell(4);
                        cell.setCellValue(exercises.get(i - 1).getDescription());
                        cell.setCellStyle(headerStyle);
                    }
                    // Advances the sixth-day row. All five counters are reset at the next export.
                    sixthDayCounter[0]++;
                    break;
            }
        }

        // Android 10 and later go through MediaStore; older versions write directly to a path
        // under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           saveWorkbook(workbook, "exercise");
        } else {

            // Called with the same subfolder name that is joined into the path below, before the
            // file stream is opened.
            directoryManager.createFolder(context.getString(R.string.my_exercise));
            // The path is exportDirectory, then the subfolder, then fileName plus ".xls".
            // exportDirectory already ends with a separator.
            File file = new File(exportDirectory + context.getString(R.string.my_exercise), fileName + ".xls");
            // Declared outside the try so the finally block can close it.
            FileOutputStream fos = null;
            try {
                // Opening a FileOutputStream creates the file or truncates an existing one, so
                // exporting twice with the same fileName replaces the earlier file.
                fos = new FileOutputStream(file);
                workbook.write(fos);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                // IOException and other exceptions are logged separately, each with the file path
                // or a message.
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                // A failure while closing is only logged in this method, whereas the meal and
                // supplement exports also show a toast.
                if (null != fos) {
                    try {
                        fos.close();
                        dialogHelper.showFileSavedSnackbar();
                    } catch (Exception e) {
                        Log.e(logTag, "error message" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Loads the meal plan of the stored programId and then builds the meal workbook. Each element
     * becomes one Food holding a meal key and seven offers. An element missing any of the eight
     * keys is logged and skipped. writeMealSheet runs even for an empty array. Network errors are
     * logged and shown as a retry snackbar, and no file is written.
     */
    private void fetchMeals() {
        // Same URL pattern as the exercise fetch, using the meal URL resource.
        String url = context.getString(R.string.food_all_meal_url) + "?program_id=" + programId;
        new ANRequest.GetRequestBuilder<>(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared only on success, so earlier meals are not added twice.
                meals.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Food food = new Food();
                        // The meal value chooses the column in writeMealSheet; offer1 to offer7
                        // fill its seven day rows.
                        food.setMeal(jsonObject.getString(context.getString(R.string.key_meal)));
                        food.setOffer1(jsonObject.getString(context.getString(R.string.key_offer1)));
                        food.setOffer2(jsonObject.getString(context.getString(R.string.key_offer2)));
                        food.setOffer3(jsonObject.getString(context.getString(R.string.key_offer3)));
                        food.setOffer4(jsonObject.getString(context.getString(R.string.key_offer4)));
                        food.setOffer5(jsonObject.getString(context.getString(R.string.key_offer5)));
                        food.setOffer6(jsonObject.getString(context.getString(R.string.key_offer6)));
                        food.setOffer7(jsonObject.getString(context.getString(R.string.key_offer7)));
                        meals.add(food);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // Logs how many meals were parsed; skipped elements are not counted.
                Log.i(logTag, "foodArray: " + meals.size());
                // Called once after the loop, inside the response callback.
                writeMealSheet();
            }

            // No workbook is built on error. The error is logged and a retry snackbar is shown.
            @Override
            public void onError(ANError anError) {
                dialogHelper.logNetworkError(anError);
                dialogHelper.showRetrySnackbar();
            }
        });
    }

    /**
     * Builds the meal workbook as a grid. After the info sheet comes a second sheet whose rows 1
     * to 7 are the seven days and whose columns 1 to 7 are the meal slots; row 0 and column 0 hold
     * the labels. Each Food fills one whole column, with offerN going to day row N. For example, a
     * Food with meal "lunch" puts offer3 in row 3, column 3.
     */
    private void writeMealSheet() {
        // Each export gets a fresh workbook with its own style and font.
        org.apache.poi.ss.usermodel.Workbook workbook = new HSSFWorkbook();
        HSSFCellStyle headerStyle = (HSSFCellStyle) workbook.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setBorderBottom(BorderStyle.MEDIUM);
        headerStyle.setBorderTop(BorderStyle.MEDIUM);
        headerStyle.setBorderLeft(BorderStyle.MEDIUM);
        headerStyle.setBorderRight(BorderStyle.MEDIUM);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setWrapText(true);
        org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
        headerFont.setFontHeightInPoints((short) 16);
        headerStyle.setFont(headerFont);

        // Info sheet laid out exactly as in the exercise export.
        org.apache.poi.ss.usermodel.Sheet Sheet1 = workbook.createSheet("توضیحات مربی");
        Sheet1.getHeader().setCenter("توضیحات مربی");
        org.apache.poi.ss.usermodel.Row row0 = Sheet1.createRow(0);
        row0.setHeight((short) 500);
        // A local variable that shadows the field; the meal export never uses the field.
        org.apache.poi.ss.usermodel.Cell cell = row0.createCell(0);
        cell.setCellValue("توضیحات برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(1);
        cell.setCellValue("مدت زمان اجرای برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(2);
        cell.setCellValue("تاریخ اجرای برنامه");
        cell.setCellStyle(headerStyle);

        org.apache.poi.ss.usermodel.Row row = Sheet1.createRow(1);
        row.setHeight((short) 500);
        // The same 20-row merged program-name cell as in the exercise workbook.
        Sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 20, 0, 0));
        cell = row.createCell(0);
        cell.setCellValue(programName);
        cell.setCellStyle(headerStyle);
        cell = row.createCell(1);
        // Same text-with-suffix duration as in the exercise export.
        cell.setCellValue(durationDays + " روز");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(2);
        cell.setCellValue(startDate);
        cell.setCellStyle(headerStyle);

        Sheet1.setColumnWidth(0, 100 * 150);
        Sheet1.setColumnWidth(1, 75 * 100);
        Sheet1.setColumnWidth(2, 75 * 100);

        // The grid sheet's tab and page header share one fixed title.
        org.apache.poi.ss.usermodel.Sheet Sheet2 = workbook.createSheet("برنامه غذایی");
        Sheet2.getHeader().setCenter("برنامه غذایی");

        // All eight rows are created up front because every meal writes into all seven day rows,
        // and column 0 of each holds its day label.
        org.apache.poi.ss.usermodel.Row row0_2 = Sheet2.createRow(0);
        org.apache.poi.ss.usermodel.Row row1_2 = Sheet2.createRow(1);
        org.apache.poi.ss.usermodel.Row row2_2 = Sheet2.createRow(2);
        org.apache.poi.ss.usermodel.Row row3_2 = Sheet2.createRow(3);
        org.apache.poi.ss.usermodel.Row row4_2 = Sheet2.createRow(4);
        org.apache.poi.ss.usermodel.Row row5_2 = Sheet2.createRow(5);
        org.apache.poi.ss.usermodel.Row row6_2 = Sheet2.createRow(6);
        org.apache.poi.ss.usermodel.Row row7_2 = Sheet2.createRow(7);

        //set height
        row0_2.setHeight((short) 500);
        // 100 * 20 = 2000 twips, which is 100 points, so several lines of wrapped text fit in each
        // day row.
        row1_2.setHeight((short) (100 * 20));
        row2_2.setHeight((short) (100 * 20));
        row3_2.setHeight((short) (100 * 20));
        row4_2.setHeight((short) (100 * 20));
        row5_2.setHeight((short) (100 * 20));
        row6_2.setHeight((short) (100 * 20));
        row7_2.setHeight((short) (100 * 20));

        // Day labels come from string resources, first through seventh.
        cell = row1_2.createCell(0);
        cell.setCellValue(context.getString(R.string.first_day));
        cell.setCellStyle(headerStyle);

        cell = row2_2.createCell(0);
        cell.setCellValue(context.getString(R.string.second_day));
        cell.setCellStyle(headerStyle);

        cell = row3_2.createCell(0);
        cell.setCellValue(context.getString(R.string.third_day));
        cell.setCellStyle(headerStyle);

        cell = row4_2.createCell(0);
        cell.setCellValue(context.getString(R.string.forth_day));
        cell.setCellStyle(headerStyle);

        cell = row5_2.createCell(0);
        cell.setCellValue(context.getString(R.string.fifth_day));
        cell.setCellStyle(headerStyle);

        cell = row6_2.createCell(0);
        cell.setCellValue(context.getString(R.string.sixth_day));
        cell.setCellStyle(headerStyle);

        // The seventh-day row exists only in this export; the exercise export handles six days.
        cell = row7_2.createCell(0);
        cell.setCellValue(context.getString(R.string.seventh_day));
        cell.setCellStyle(headerStyle);

        // Column order is breakfast, snack, lunch, before exercise, after exercise, dinner, before
        // sleep. The switch below must use the same column numbers.
        cell = row0_2.createCell(1);
        cell.setCellValue(context.getString(R.string.breakfast));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(2);
        cell.setCellValue(context.getString(R.string.snack));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(3);
        cell.setCellValue(context.getString(R.string.lunch));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(4);
        cell.setCellValue(context.getString(R.string.before_exercise));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(5);
        cell.setCellValue(context.getString(R.string.after_exercise));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(6);
        cell.setCellValue(context.getString(R.string.dinner));
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(7);
        cell.setCellValue(context.getString(R.string.before_sleep));
        cell.setCellStyle(headerStyle);

        // The day column is 5000, about 19.5 characters; each meal column is 10000, about 39.
        Sheet2.setColumnWidth(0, 100 * 50);
        Sheet2.setColumnWidth(1, 100 * 100);
        Sheet2.setColumnWidth(2, 100 * 100);
        Sheet2.setColumnWidth(3, 100 * 100);
        Sheet2.setColumnWidth(4, 100 * 100);
        Sheet2.setColumnWidth(5, 100 * 100);
        Sheet2.setColumnWidth(6, 100 * 100);
        Sheet2.setColumnWidth(7, 100 * 100);

        // Here i only indexes the list. The row comes from the offer number and the column from
        // the meal key.
        for (int i = 1; i <= meals.size(); i++) {
            // Keys are matched exactly; an unknown meal key writes nothing.
            switch (meals.get(i - 1).getMeal()) {
                case "breakfast":
                    // Row 1 is the first day, so offer1 is that day's entry for this meal.
                    cell = row1_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(1);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "snack":
                    cell = row1_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(2);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "lunch":
                    cell = row1_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(3);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "before_exercise":
                    cell = row1_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(4);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "after_exercise":
                    cell = row1_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(5);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "dinner":
                    cell = row1_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(6);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
                case "before_sleep":
                    cell = row1_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer1());
                    cell.setCellStyle(headerStyle);

                    cell = row2_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer2());
                    cell.setCellStyle(headerStyle);

                    cell = row3_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer3());
                    cell.setCellStyle(headerStyle);

                    cell = row4_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer4());
                    cell.setCellStyle(headerStyle);

                    cell = row5_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer5());
                    cell.setCellStyle(headerStyle);

                    cell = row6_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer6());
                    cell.setCellStyle(headerStyle);

                    cell = row7_2.createCell(7);
                    cell.setCellValue(meals.get(i - 1).getOffer7());
                    cell.setCellStyle(headerStyle);
                    break;
            }
        }

        // Same version split as the exercise export, with the meal subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWorkbook(workbook, "food");
        } else {

            directoryManager.createFolder(context.getString(R.string.my_meal));
            // The path is exportDirectory, then the meal subfolder, then fileName plus ".xls".
            File file = new File(exportDirectory + context.getString(R.string.my_meal), fileName + ".xls");
            FileOutputStream fos = null;
            try {
                // Creates the file or truncates an existing file of the same name.
                fos = new FileOutputStream(file);
                workbook.write(fos);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                        // Shown after the stream closes without error.
                        dialogHelper.showFileSavedSnackbar();
                    } catch (Exception e) {
                        Log.e(logTag, "error message" + e.getMessage());
                        // On a close failure this export logs the error and also shows a toast.
                        dialogHelper.showToast("در ذخیره سازی مشکلی به وجود آمده", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Loads the supplements of the stored programId and then builds the supplement workbook.
     * Unlike the other two fetches, the request may be limited to a cached response. Each element
     * becomes a Supplement built from five keys; a bad element is logged and skipped. The sheet is
     * written for whatever remains, even if nothing does.
     */
    private void fetchSupplements() {
        String url = context.getString(R.string.supplement_url) + "?program_id=" + programId;
        // The builder is kept in a variable so the cache option can be applied conditionally
        // before build.
        ANRequest.GetRequestBuilder getRequest = new ANRequest.GetRequestBuilder<>(url);
        // getRequest.getResponseOnlyIfCached() is called only when dialogHelper reports no network
        // connection, before the request is built.
        if (!dialogHelper.isNetworkConnected()) {
            getRequest.getResponseOnlyIfCached();
        }
        getRequest.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(logTag, response.toString());
                // Cleared only when a response arrives.
                supplements.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Supplement supplement = new Supplement();
                        // The five keys come from string resources; a missing key skips the whole
                        // element.
                        supplement.setName(jsonObject.getString(context.getString(R.string.key_supplement_name)));
                        supplement.setTimeToEat(jsonObject.getString(context.getString(R.string.key_time_to_eat)));
                        supplement.setDosage(jsonObject.getString(context.getString(R.string.key_dosage)));
                        supplement.setDayToEat(jsonObject.getString(context.getString(R.string.key_day_to_eat)));
                        supplement.setDescription(jsonObject.getString(context.getString(R.string.key_description)));
                        supplements.add(supplement);
                        // Logs the whole list after each parsed element, so the log grows with
                        // every element.
                        Log.i(logTag, "sendSupplement array : " + supplements);
                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }
                // Called once after the loop, inside the response callback.
                writeSupplementSheet();
            }

            // No workbook is built on error. The error is logged and a retry snackbar is shown.
            @Override
            public void onError(ANError anError) {
                dialogHelper.logNetworkError(anError);
                dialogHelper.showRetrySnackbar();
            }
        });
    }

    /**
     * Builds the supplement workbook: the info sheet, then one sheet with a header row and one row
     * per supplement in list order. Each row has five columns: name, time to eat, dosage, day type
     * and description. The day-type column shows the label from getDayTypeLabel rather than the
     * raw key.
     */
    private void writeSupplementSheet() {
        org.apache.poi.ss.usermodel.Workbook workbook = new HSSFWorkbook();
        HSSFCellStyle headerStyle = (HSSFCellStyle) workbook.createCellStyle();
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setBorderBottom(BorderStyle.MEDIUM);
        headerStyle.setBorderTop(BorderStyle.MEDIUM);
        headerStyle.setBorderLeft(BorderStyle.MEDIUM);
        headerStyle.setBorderRight(BorderStyle.MEDIUM);
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        headerStyle.setWrapText(true);
        org.apache.poi.ss.usermodel.Font headerFont = workbook.createFont();
        headerFont.setFontHeightInPoints((short) 16);
        headerStyle.setFont(headerFont);

        // Info sheet laid out exactly as in the other two exports.
        org.apache.poi.ss.usermodel.Sheet Sheet1 = workbook.createSheet("توضیحات مربی");
        Sheet1.getHeader().setCenter("توضیحات مربی");
        org.apache.poi.ss.usermodel.Row row0 = Sheet1.createRow(0);
        row0.setHeight((short) 500);
        org.apache.poi.ss.usermodel.Cell cell = row0.createCell(0);
        cell.setCellValue("توضیحات برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(1);
        cell.setCellValue("مدت زمان اجرای برنامه");
        cell.setCellStyle(headerStyle);
        cell = row0.createCell(2);
        cell.setCellValue("تاریخ اجرای برنامه");
        cell.setCellStyle(headerStyle);

        org.apache.poi.ss.usermodel.Row row = Sheet1.createRow(1);
        row.setHeight((short) 500);
        Sheet1.addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 20, 0, 0));
        cell = row.createCell(0);
        cell.setCellValue(programName);
        cell.setCellStyle(headerStyle);
        cell = row.createCell(1);
        cell.setCellValue(durationDays + " روز");
        cell.setCellStyle(headerStyle);
        cell = row.createCell(2);
        cell.setCellValue(startDate);
        cell.setCellStyle(headerStyle);

        Sheet1.setColumnWidth(0, 100 * 150);
        Sheet1.setColumnWidth(1, 75 * 100);
        Sheet1.setColumnWidth(2, 75 * 100);

        // The supplement sheet's tab and page header share one fixed title.
        org.apache.poi.ss.usermodel.Sheet Sheet2 = workbook.createSheet("برنامه مکملی");
        Sheet2.getHeader().setCenter("برنامه مکملی");
        org.apache.poi.ss.usermodel.Row row0_2 = Sheet2.createRow(0);
        // 200 * 5 = 1000 twips, which is 50 points. The header and every data row use this height.
        row0_2.setHeight((short) (200 * 5));

        cell = row0_2.createCell(0);
        cell.setCellValue("نام مکمل");
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(1);
        cell.setCellValue("زمان مصرف");
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(2);
        cell.setCellValue("مقدار مصرف");
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(3);
        // This header text holds a line break; it shows on two lines because the shared style
        // wraps text.
        cell.setCellValue("روز تمرینی\nروز استراحت");
        cell.setCellStyle(headerStyle);

        cell = row0_2.createCell(4);
        cell.setCellValue("توضیحات");
        cell.setCellStyle(headerStyle);

        // 10000 is about 39 characters for the name and description; 7000 is about 27 for each of
        // the three middle columns.
        Sheet2.setColumnWidth(0, 100 * 100);
        Sheet2.setColumnWidth(1, 70 * 100);
        Sheet2.setColumnWidth(2, 70 * 100);
        Sheet2.setColumnWidth(3, 70 * 100);
        Sheet2.setColumnWidth(4, 100 * 100);

        // Rows follow the list: supplement k (0-based) goes to row k + 1, so there are no gaps.
        for (int i = 1; i <= supplements.size(); i++) {
            org.apache.poi.ss.usermodel.Row row3_2 = Sheet2.createRow(i);
            row3_2.setHeight((short) (200 * 5));

            cell = row3_2.createCell(0);
            // All values are written as text, just as the server returned them.
            cell.setCellValue(supplements.get(i - 1).getName());
            cell.setCellStyle(headerStyle);

            cell = row3_2.createCell(1);
            cell.setCellValue(supplements.get(i - 1).getTimeToEat());
            cell.setCellStyle(headerStyle);

            cell = row3_2.createCell(2);
            cell.setCellValue(supplements.get(i - 1).getDosage());
            cell.setCellStyle(headerStyle);

            cell = row3_2.createCell(3);
            // An unrecognised day key becomes an empty cell rather than the raw key.
            cell.setCellValue(getDayTypeLabel(supplements.get(i - 1).getDayToEat()));
            cell.setCellStyle(headerStyle);

            cell = row3_2.createCell(4);
            cell.setCellValue(supplements.get(i - 1).getDescription());
            cell.setCellStyle(headerStyle);

        }

        // Same save split as the other exports, with the supplement subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveWorkbook(workbook, "supplement");
        } else {
            directoryManager.createFolder(context.getString(R.string.my_supplement));
            // The path is exportDirectory, then the supplement subfolder, then fileName plus
            // ".xls".
            File file = new File(exportDirectory + context.getString(R.string.my_supplement), fileName + ".xls");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                workbook.write(fos);
                Log.w("FileUtils", "Writing file" + file);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                        // Shown after the stream closes without error.
                        dialogHelper.showFileSavedSnackbar();
                    } catch (Exception e) {
                        Log.e(logTag, "error message" + e.getMessage());
                        dialogHelper.showToast("در ذخیره سازی مشکلی به وجود آمده", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Maps the three day-type keys to their display labels; any other key returns an empty string.
     * A null key would throw NullPointerException, because switch on a String dereferences it.
     */
    private String getDayTypeLabel(String key) {
        switch (key) {
            case "training_day":
                return "روز تمرینی";
            case "rest_day":
                return "روز استراحت";
            case "training_rest_day":
                return "روزهای تمرینی و استراحت";
            default:
                return "";
        }
    }
}
