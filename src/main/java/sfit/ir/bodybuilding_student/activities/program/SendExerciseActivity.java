/*
 * Lets a user build a six-day workout program, one day at a time, for the program id passed in the
 * launching intent. Movements are added in two ways. The typed form sends one at a time through
 * sendExercise. The full-screen picker dialog sends many at once: its inner MovementAdapter
 * records checked ids and per-movement sets, repetitions, descriptions and spinner choices in the
 * activity's shared maps, and the submit handler turns those into a JSON array for
 * sendExerciseArray. Each successful reply adds Exercise rows to selectedMovements, which
 * ExerciseAdapter shows. The day buttons move currentDay between 1 and 6, which setDayTitle maps
 * to the dayKey sent with both requests, and they clear the visible list.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ExerciseAdapter;
import sfit.ir.bodybuilding_student.model.Exercise;
import sfit.ir.bodybuilding_student.model.Workout;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ItemTouchHelperWrapper;

/**
 * Screen for entering one program's exercises day by day; it also serves as the swipe listener and
 * the Callback handed to ExerciseAdapter.
 */
public class SendExerciseActivity extends AppCompatActivity implements ItemTouchHelperWrapper.SwipeCallbackListener, Callback {

    private final String TAG = SendExerciseActivity.class.getSimpleName();
    /**
     * Movement name for the single-add form; its suggestions come from the movements string array
     * attached in onCreate.
     */
    public AppCompatAutoCompleteTextView movementInput;
    /**
     * Previous-day control, hidden while currentDay is 1 and shown from day 2 by
     * updateNavigationVisibility.
     */
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    /**
     * Label of the next-day control; the click handler compares its text with the END string to
     * choose between advancing and showing the closing dialog.
     */
    private TextView nextText;
    private EditText setsInput;
    private EditText repetitionsInput;
    private EditText descriptionInput;
    private DialogHelper dialogHelper;
    /**
     * Exercise-system spinner of the single-add form; every selection is copied as text into
     * exerciseSystem.
     */
    private Spinner exerciseSpinner;
    /**
     * Movement catalogue filled by dialogHelper.loadMovements for the picker; each entry's id is
     * parsed as an int and matched against selectedIds.
     */
    private ArrayList<Workout> movementList;
    /**
     * Exercises saved for the current day, shared by reference with movementAdapter; changing day
     * clears it locally only.
     */
    private ArrayList<Exercise> selectedMovements;
    private ExerciseAdapter movementAdapter;
    /**
     * Program id read from the intent extras, null when none was passed; it goes into both POST
     * bodies.
     */
    private String programId;
    /**
     * Same string array as both spinners use, so a stored spinner position indexes straight into
     * it to get the system name.
     */
    List<String> exerciseSystems;
    /**
     * Text of the single-add spinner's current choice, null until the spinner reports a selection.
     */
    private String exerciseSystem;
    /**
     * Day being edited, kept within 1..6 by nextDay and previousDay.
     */
    private int currentDay = 1;
    /**
     * Day key sent to the server, rewritten by setDayTitle whenever the day changes; "first"
     * matches the starting day 1.
     */
    private String dayKey = "first";
    /**
     * Just to keep selected position in spinner
     */
    Map<Integer, Integer> spinnerSelections = new HashMap<>();
    /**
     * description Array contains description in 0..n-1 position that user enter as a @description
     * in each movement
     */
    Map<Integer, String> descriptions = new HashMap<>();
    /**
     * Sets typed per movement in the picker, keyed like descriptions by movement id minus one (id
     * 7 is stored under 6), while spinnerSelections is keyed by the id itself.
     */
    Map<Integer, String> setsMap = new HashMap<>();
    /**
     * Repetitions typed per movement in the picker, keyed by movement id minus one.
     */
    Map<Integer, String> repetitionsMap = new HashMap<>();
    /**
     * Ids of the movements checked in the picker, in checking order; that order fixes both the
     * order of the submitted JSON array and which returned id each movement receives.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * Wraps the base context with ViewPump so that layout inflation in this activity passes
     * through its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_exercise);
        // Created before setupToolbar, which uses it to colour the status bar.
        dialogHelper = new DialogHelper(this);

        backLayout = findViewById(R.id.lyt_back);
        // Starts hidden because the screen opens on day 1, which has no previous day.
        backLayout.setVisibility(View.INVISIBLE);

        exerciseSpinner = findViewById(R.id.spinner_exercise_systems);
        movementInput = findViewById(R.id.edtTypeOfMovement);
        setsInput = findViewById(R.id.edt_sets);
        repetitionsInput = findViewById(R.id.edt_number_of_repetitions);
        descriptionInput = findViewById(R.id.edt_description);
        nextText = findViewById(R.id.txtNext);

        Bundle extras = getIntent().getExtras();
        // Without extras, programId stays null and is posted as such.
        if (extras != null) {
            Log.i(TAG, "key_program_id : " + extras.get(getString(R.string.key_program_id)));
            programId = extras.getString(getString(R.string.key_program_id));
        }

        setupToolbar();
        setupNavigationButtons();

        // The list must exist before the adapter is built, because the adapter keeps this same
        // list and the response handlers add to it.
        selectedMovements = new ArrayList<>();
        movementList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The activity is passed both as context and as the adapter's listener.
        movementAdapter = new ExerciseAdapter(this, selectedMovements, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SendExerciseActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(movementAdapter);

        exerciseSystems = Arrays.asList(getResources().getStringArray(R.array.exercise_systems));

        movementInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME "next" on the movement field moves focus to sets, and returning true marks
                // the action as handled.
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    setsInput.requestFocus();
                    return true;
                }
                return false;
            }
        });

        setsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    // IME "next" on sets moves focus to repetitions.
                    repetitionsInput.requestFocus();
                    return true;
                }
                return false;
            }
        });

        descriptionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                // IME "done" on the description toggles the soft keyboard with SHOW_FORCED and
                // consumes the action, so the default done handling does not run.
                if (id == EditorInfo.IME_ACTION_DONE) {


                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            SendExerciseActivity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, 0);
                    }

                    return true;
                }
                return false;
            }
        });

        // Both touch helpers use the same swipe flag, LEFT. Only the wrapper forwards swipes to
        // onItemSwiped.
        ItemTouchHelperWrapper itemTouchHelperWrapper = new ItemTouchHelperWrapper(0, ItemTouchHelper.LEFT, this);

        // attaching the touch helper to recycler view
        new ItemTouchHelper(itemTouchHelperWrapper).attachToRecyclerView(recyclerView);

        // Second swipe helper on the same list: it reports no moves, does nothing on swipe and
        // draws with the default swipe translation only.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }
        };

        // attaching the touch helper to recycler view
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // Get list of all movements from xml file
        String[] items = getResources().getStringArray(R.array.movements);
        // Autocomplete suggestions for the typed movement name, matched against the movements
        // string array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        movementInput.setAdapter(adapter);

        // Same exercise_systems array as exerciseSystems, so positions in this spinner and names
        // in that list line up.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.exercise_systems, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exerciseSpinner.setAdapter(spinnerAdapter);
        exerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text rather than the position; sendExercise posts this text
                // as the exercise system.
                exerciseSystem = exerciseSpinner.getSelectedItem().toString();
                Log.i("Selected item : ", "spinner_exercise_systems : " + exerciseSystem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Single-add path: reads the four form fields, checks the three required ones, and posts one
     * exercise for the current dayKey; the description may be empty.
     */
    private void addMovement() {

        // Re-attaches the same adapter before sending, so the RecyclerView drops its current item
        // views and binds them again.
        recyclerView.setAdapter(movementAdapter);

        String movementTitle = movementInput.getText().toString();
        String sets = setsInput.getText().toString();
        String numberOfRepetitions = repetitionsInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // If validation fails, the error marks already set on the empty fields are all the user
        // sees; nothing is sent.
        if (validateInputs(movementTitle, sets, numberOfRepetitions)) {


            sendExercise(movementTitle, dayKey, sets, numberOfRepetitions, description);
        }
    }

    /**
     * Checks each field separately, so every empty field gets its own error mark at once instead
     * of stopping at the first. matches("") is true only for the empty string, so a value such as
     * "  " passes.
     */
    private boolean validateInputs(String typeOfMovement, String sets, String repetition) {
        if (typeOfMovement.matches(""))
            movementInput.setError("لطفا نام حرکت را وارد کنید");
        if (sets.matches(""))
            setsInput.setError("لطفا تعداد ست ها را وارد کنید");
        if (repetition.matches(""))
            repetitionsInput.setError("لطفا تعداد تکرار را وارد کنید");

        // True only when all three values are non-empty.
        return !typeOfMovement.matches("") && !sets.matches("") && !repetition.matches("");
    }

    private void setupToolbar() {
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon is handled as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        //set toolbar title
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("روز اول");
        // The title set above is the day-one title, matching the initial currentDay of 1.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar and status bar both take the theme's primary colour from ThemeStore.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(SendExerciseActivity.this)); // Setting toolbar color
        dialogHelper.applyStatusBarColor(ThemeStore.primaryColor(SendExerciseActivity.this)); // Setting status bar color
    }

    /**
     * Wires the day buttons. Each button first changes currentDay, then redraws the dots, title
     * and button states from the new value. setDayTitle also rewrites dayKey, so later sends go to
     * the new day.
     */
    private void setupNavigationButtons() {
        // Back button
        final LinearLayout backLayout = findViewById(R.id.lyt_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previousDay writes the field; the three calls after it read the updated
                // currentDay, so this call must come first.
                previousDay(currentDay);
                updateDots(currentDay);
                setDayTitle(currentDay);
                updateNavigationVisibility(currentDay);

                // Reset movement list
                resetMovements();
            }
        });

        // Next button
        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On day 6 the label reads END, so this click shows the closing dialog and the day
                // stays the same.
                if (nextText.getText().equals(getString(R.string.END))) {
                    showSuccessDialog(R.drawable.ic_tick, getString(R.string.END));
                } else {
                    // From day 5, for example, nextDay moves to 6 and updateNavigationVisibility
                    // then changes the label to END, so the next click takes the branch above.
                    nextDay(currentDay);
                    updateDots(currentDay);
                    setDayTitle(currentDay);
                    updateNavigationVisibility(currentDay);

                    // Reset movement list
                    resetMovements();
                }
            }
        });

        // Update dots
        updateDots(currentDay);
    }

    /**
     * Opens the full-screen movement picker. Checked rows, their text fields and their spinners
     * write into selectedIds and the four maps. Submit turns that state into a JSON array and
     * sends it for the current dayKey, while close throws the state away. The picker list is
     * loaded with "all" and can be reloaded per category or narrowed by name search.
     */
    public void showWorkoutDialog() {
        final Dialog dialog = new Dialog(SendExerciseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_workout);
        dialog.setCancelable(true);

        // The window size is prepared here but applied only after show(), at the end of this
        // method.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        (dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing discards every pending choice so the next opening starts with empty
                // selection state; the movements' own checked flags are not touched here.
                selectedIds.clear();
                spinnerSelections.clear();
                descriptions.clear();
                setsMap.clear();
                repetitionsMap.clear();


                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final JSONArray jsonArray = new JSONArray();
                // With nothing checked, only a toast is shown and the dialog stays open.
                if (selectedIds.isEmpty()) {
                    dialogHelper.showToast("هنوز حرکتی را انتخاب نکرده اید", Toast.LENGTH_SHORT);
                } else {

                    // Builds one object per checked id, in checking order, by scanning
                    // movementList for the movement with that id. If no movement matches, for
                    // example after a category filter reloaded the list, an empty object is still
                    // appended.
                    for (int j = 0; j < selectedIds.size(); j++) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            for (int i = 0; i < movementList.size(); i++) {
                                if (Integer.parseInt(movementList.get(i).getId()) == selectedIds.get(j)) {
                                    jsonObject.put(getString(R.string.key_movement_name), movementList.get(i).getName());

                                    // Missing entries default to "0". For example, id 12 with sets
                                    // "4" typed and nothing else gives sets "4" (map key 11),
                                    // description "0" and repetitions "0".
                                    if (descriptions.get(selectedIds.get(j) - 1) == null) {
                                        jsonObject.put(getString(R.string.key_description_url), "0");
                                    } else {
                                        jsonObject.put(getString(R.string.key_description_url), descriptions.get(selectedIds.get(j) - 1));
                                    }

                                    if (setsMap.get(selectedIds.get(j) - 1) == null) {
                                        jsonObject.put(getString(R.string.key_sets), "0");
                                    } else {
                                        jsonObject.put(getString(R.string.key_sets), setsMap.get(selectedIds.get(j) - 1));
                                    }

                                    if (repetitionsMap.get(selectedIds.get(j) - 1) == null) {
                                        jsonObject.put(getString(R.string.key_repetitions), "0");
                                    } else {
                                        jsonObject.put(getString(R.string.key_repetitions), repetitionsMap.get(selectedIds.get(j) - 1));
                                    }

                                    // The spinner choice is looked up by the id itself, not by id
                                    // minus one, and its position selects the system name from
                                    // exerciseSystems.
                                    jsonObject.put(getString(R.string.key_exercise_systems), exerciseSystems.get(spinnerSelections.get(selectedIds.get(j))));
                                }
                            }
                        } catch (JSONException jsonException) {
                            // A failing put is only logged; the object is still appended with
                            // whatever keys it had received.
                            jsonException.printStackTrace();
                        }

                        jsonArray.put(jsonObject);
                    }

                    Log.i(TAG, "jsonArray : " + jsonArray.toString());

                    // The dialog closes without waiting for the reply; the selection state is
                    // cleared later, in the response handler.
                    sendExerciseArray(jsonArray);

                    dialog.dismiss();
                }


            }
        });

        final RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        // The adapter holds movementList itself, so loadMovements filling that list shows up in
        // this picker.
        final MovementAdapter adapter = new MovementAdapter(SendExerciseActivity.this, movementList);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(SendExerciseActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =
                dialog.findViewById(R.id.action_search);
        if (searchManager != null) {
            // Without a SearchManager, the search view works without searchable info; the
            // filtering below does not depend on it.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and typing both run the same name filter. Returning false leaves the
                // SearchView's own default handling in place.
                adapter.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);

                return false;
            }
        });


        final ImageButton filter = dialog.findViewById(R.id.img_filter);
        final ImageButton help = dialog.findViewById(R.id.img_help);

        // Changing icons color
        filter.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        help.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter popup reloads movementList by category into the same recycler,
                // progress bar and adapter.
                showFilterMenu(view, recyclerView, dialog.findViewById(R.id.progress_bar), movementList, adapter);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHelper.showHelpDialog(getString(R.string.help_dialog_workout1) +
                        getString(R.string.help_dialog_workout2) + getString(R.string.help_dialog_workout3) +
                        getString(R.string.help_dialog_workout4));
            }
        });

        // The first load uses the "all" category.
        dialogHelper.loadMovements("all", recyclerView, dialog.findViewById(R.id.progress_bar), movementList, adapter);


        dialog.show();
        // Applies the MATCH_PARENT width and height prepared above, now that the dialog has been
        // shown.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts one exercise and, on success, appends it to the visible list with the reply text as
     * its id. The recycler is hidden and the progress layout shown until a reply or error arrives.
     */
    public void sendExercise(String typeOfExercise, String days, String sets, String repetition, String description) {
        findViewById(R.id.recycler_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.lyt_progress).setVisibility(View.VISIBLE);

        final String url = getString(R.string.send_exercise_url);
        // Final copies so the anonymous listener below can read these values when the reply comes
        // in.
        final String typeOfMovement = typeOfExercise;
        final String dayOfMovement = days;
        final String numberOfSets = sets;
        final String numberOfRepetitions = repetition;
        final String descriptionItem = description;

        AndroidNetworking.post(url)
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_type_of_movement), typeOfExercise)
                .addBodyParameter(getString(R.string.key_days), days)
                .addBodyParameter(getString(R.string.key_sets), sets)
                .addBodyParameter(getString(R.string.key_repetitions), repetition)
                .addBodyParameter(getString(R.string.key_exercise_systems), exerciseSystem)
                .addBodyParameter(getString(R.string.key_exercise_description), description)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                findViewById(R.id.lyt_progress).setVisibility(View.INVISIBLE);

                // The server signals failure with a body equal to the response_error string; any
                // other body is taken as the new exercise's id.
                if (response.equals(getString(R.string.response_error))) {
                    dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                } else {
                    Exercise exercise = new Exercise();
                    exercise.setId(response);
                    exercise.setTypeOfMovement(typeOfMovement);
                    exercise.setSets(numberOfSets);
                    exercise.setRepetitions(numberOfRepetitions);
                    // exerciseSystem is read when the reply arrives, so the stored exercise takes
                    // whatever the spinner shows at that moment.
                    exercise.setExerciseSystems(exerciseSystem);
                    exercise.setDescription(descriptionItem);

                    selectedMovements.add(exercise);

                    movementAdapter.setExercises(selectedMovements);

                    // Only the movement name and description are cleared; sets and repetitions
                    // stay filled for the next entry.
                    movementInput.setText("");
                    descriptionInput.setText("");
                }
            }


            @Override
            public void onError(ANError anError) {

                // On a network error the form keeps its contents, so the user can send the same
                // entry again after the retry prompt.
                findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                findViewById(R.id.lyt_progress).setVisibility(View.INVISIBLE);

                // Show snackBar after error
                dialogHelper.showRetrySnackbar();
            }
        });
    }

    /**
     * Posts the picker's JSON array with the program id and current dayKey. The reply is expected
     * to be a JSON array of new ids in the same order as selectedIds. For example, selectedIds [5,
     * 9] and the reply "[101,102]" give the movement with id 5 the exercise id "101" and the one
     * with id 9 the exercise id "102".
     */
    private void sendExerciseArray(final JSONArray array) {
        final String url = getString(R.string.send_exercise_with_array_url);

        AndroidNetworking.post(url)
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_days), dayKey)
                .addBodyParameter("array", array.toString())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response : " + response);

                        if (response.equals(getString(R.string.response_error))) {
                            dialogHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        } else {

                            try {
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < selectedIds.size(); i++) {

                                    for (int j = 0; j < movementList.size(); j++) {

                                        if (Integer.parseInt(movementList.get(j).getId()) == selectedIds.get(i)) {

                                            Exercise exercise = new Exercise();
                                            // getInt(i) throws if the reply has fewer entries than
                                            // selectedIds; the catch below then skips the adapter
                                            // update, though exercises added before the throw
                                            // remain in the list.
                                            exercise.setId(String.valueOf(jsonArray.getInt(i)));
                                            exercise.setTypeOfMovement(movementList.get(j).getName());
                                            exercise.setExerciseSystems(exerciseSystems.get(spinnerSelections.get(selectedIds.get(i))));
                                            // Unlike the submitted JSON, missing description, sets
                                            // or repetitions stay null here instead of "0".
                                            exercise.setDescription(descriptions.get(selectedIds.get(i) - 1));
                                            exercise.setSets(setsMap.get(selectedIds.get(i) - 1));
                                            exercise.setRepetitions(repetitionsMap.get(selectedIds.get(i) - 1));

                                            selectedMovements.add(exercise);

                                        }
                                    }
                                }
                                movementAdapter.setExercises(selectedMovements);


                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }

                        }

                        // The selection state is cleared after any server reply, including the
                        // error string and a parse failure. After a network error it is kept,
                        // because onError does not reach this code.
                        selectedIds.clear();
                        spinnerSelections.clear();
                        descriptions.clear();
                        setsMap.clear();
                        repetitionsMap.clear();
                    }

                    @Override
                    public void onError(ANError anError) {

                        // notify connection error to user
                        dialogHelper.showNoConnectionSnackbar();

                        dialogHelper.logNetworkError(anError);
                    }

                });
    }

    /**
     * Empties the local list and redraws the whole adapter; nothing is sent to the server.
     */
    public void resetMovements() {
        selectedMovements.clear();
        movementAdapter.notifyDataSetChanged();
    }

    /**
     * Maps days 1 to 6 to a toolbar title and the dayKey string the server receives; any other
     * value leaves both unchanged.
     */
    private void setDayTitle(int currentDay) {
        switch (currentDay) {
            case 1:
                getSupportActionBar().setTitle("روز اول");
                dayKey = "first";
                break;
            case 2:
                getSupportActionBar().setTitle("روز دوم");
                dayKey = "second";
                break;
            case 3:
                getSupportActionBar().setTitle("روز سوم");
                dayKey = "third";
                break;
            case 4:
                getSupportActionBar().setTitle("روز چهارم");
                dayKey = "forth";
                break;
            case 5:
                getSupportActionBar().setTitle("روز پنجم");
                dayKey = "fifth";
                break;
            case 6:
                getSupportActionBar().setTitle("روز ششم");
                dayKey = "sixth";
                break;
        }
    }

    /**
     * Only days 1, 2, 5 and 6 change anything. Days 3 and 4 keep the previous state, which is
     * correct because days change one step at a time: going from 2 to 3 keeps the back control
     * visible, and going back from 6 to 5 restores the NEXT label.
     */
    private void updateNavigationVisibility(int currentDay) {
        switch (currentDay) {
            case 1:
                backLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                backLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                nextText.setText(getString(R.string.NEXT));
                break;
            case 6:
                nextText.setText(getString(R.string.END));
                break;
        }
    }

    /**
     * Go to next day
     *
     * @param currentDay Current day
     */
    private void nextDay(int currentDay) {
        // Clamped at 6; the argument is the current day, and the result goes into the field.
        if (currentDay < 6)
            this.currentDay = currentDay + 1;
    }

    /**
     * Go to previous day
     *
     * @param currentDay Current day
     */
    private void previousDay(int currentDay) {
        // Clamped at 1, so the back control cannot move below day one.
        if (currentDay > 1)
            this.currentDay = currentDay - 1;
    }

    /**
     * Rebuilds all six dots on every call and highlights the one for currentPosition; for example,
     * day 3 highlights dots[2]. Only values 1 to 6 give a valid index.
     */
    private void updateDots(int currentPosition) {

        int currentPos = currentPosition - 1;

        LinearLayout dotsLayout = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[6];

        // Removing the old views first keeps the row at six dots no matter how often this method
        // is called.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);

            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPos].setImageResource(R.drawable.shape_circle);
            dots[currentPos].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Removes the movement at the given position from the list
     *
     * @param position item position
     */
    @Override
    public void onItemRemoved(int position) {
        // Removes the exercise locally and hands the same list back to the adapter; no server call
        // is made here.
        selectedMovements.remove(position);

        movementAdapter.setExercises(selectedMovements);
    }

    /**
     * Shows a spotlight over the given view with the title and content, tagged with showKey as its
     * usage id. The font is loaded from assets on each call.
     */
    private void showTutorial(View view, String title, String content, String showKey, boolean showTargetArc) {

        new SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(false)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(showKey)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_exercise, menu);
        // These menu items use ImageView action views, so taps on them reach the click listeners
        // set here instead of onOptionsItemSelected.
        final ImageView add = (ImageView) menu.findItem(R.id.action_add).getActionView();
        final ImageView list = (ImageView) menu.findItem(R.id.action_list).getActionView();
        final ImageView insertRow = (ImageView) menu.findItem(R.id.action_show_insert_exercise_row).getActionView();
        add.setImageResource(R.drawable.fab_add);
        list.setImageResource(R.drawable.ic_list_menu);
        insertRow.setImageResource(R.drawable.ic_arrow_drop);

        // Horizontal padding of 30 px on each icon.
        add.setPadding(30, 0, 30, 0);
        list.setPadding(30, 0, 30, 0);
        insertRow.setPadding(30, 0, 30, 0);

        // The two spotlights are requested one after the other, for the list button and the
        // manual-entry button.
        showTutorial(
                list,
                "افزودن حرکت از لیست",
                "با این گزینه می توانید حرکات خود را از لیست پیدا کرده و انتخاب کنید.",
                "list", true);
        showTutorial(insertRow,
                "افزودن حرکت به صورت دستی",
                "با لمس روی این دکمه می توانید حرکت مورد نظر خود را نوشته و با زدن دکمه + حرکت را به لیست اضافه کنید.",
                "insert_exercise_row", true);


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add icon runs the single-add path with the form's current values.
                addMovement();
            }
        });

        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWorkoutDialog();
            }
        });

        insertRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands or collapses the manual-entry form section.
                dialogHelper.toggleExpandSection(v, findViewById(R.id.lyt_exercise));
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Has no effect here, since taps on the add item's action view go to its own listener.
            case R.id.action_add:
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                dialogHelper.showHelpDialog(getString(R.string.help_send_exercise1) +
                        getString(R.string.help_send_exercise2) + getString(R.string.help_send_exercise3) +
                        getString(R.string.help_send_exercise4) + getString(R.string.help_send_exercise5));
                break;
        }

        // Every case, including home, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is the adapter which is showing list of all movement
     */
    public class MovementAdapter extends RecyclerView.Adapter<MovementAdapter.MovementViewHolder> implements Filterable {
        /**
         * The same list object as movementList, so catalogue reloads show up here.
         */
        private final List<Workout> items;
        private final Context context;
        /**
         * Replaced with a new adapter on every bind.
         */
        private ArrayAdapter<CharSequence> spinnerAdapter;
        /**
         * Starts as the very same list as items, and points to a new list only after a non-empty
         * search.
         */
        private List<Workout> filteredItems;
        /**
         * Created in onCreateViewHolder by casting context to Activity, so the adapter needs an
         * Activity context.
         */
        private DialogHelper helper;


        public MovementAdapter(Context context, ArrayList<Workout> items) {
            this.context = context;
            this.items = items;

            // Sharing the reference means an empty filter shows exactly what loadMovements last
            // put into movementList.
            this.filteredItems = items;
        }

        @Override
        public MovementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_list, parent, false);
            helper = new DialogHelper((Activity) context);
            return new MovementViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MovementViewHolder holder, final int position) {
            final Workout workout = filteredItems.get(position);
            holder.movementName.setText(workout.getName());
            // The image URL from the Workout is handed to the drawee view as a Uri.
            holder.movementImage.setImageURI(Uri.parse(workout.getImageUrl()));
            holder.movementImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video URL equal to the literal text "null" means there is no video, so
                    // only a toast is shown; any other value opens the video player.
                    if (workout.getVideoUrl().equals("null")) {
                        helper.showToast("این حرکت فعلا بدون توضیحات و آموزش است.", Toast.LENGTH_SHORT);
                    } else {
                        helper.showVideoPlayer(workout.getVideoUrl(), workout.getName(), workout.getDescription());
                    }
                }
            });

            spinnerAdapter = ArrayAdapter.createFromResource(context,
                    R.array.exercise_systems, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.exerciseSpinner.setAdapter(spinnerAdapter);

            Log.e(TAG, "mSpinnerSelectedItem : " + spinnerSelections);

            // Restores the spinner choice saved for this movement id, so a recycled row shows the
            // right system.
            if (spinnerSelections.containsKey(Integer.valueOf(filteredItems.get(position).getId()))) {
                holder.exerciseSpinner.setSelection(spinnerSelections.get(Integer.valueOf(filteredItems.get(position).getId())));
            }

            // The listener captures the bind-time position and saves the spinner position under
            // that movement's id.
            holder.exerciseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
                    Log.i("Selected item : ", "spinner_exercise_systems : " + holder.exerciseSpinner.getSelectedItem().toString());

                    spinnerSelections.put(
                            Integer.valueOf(filteredItems.get(position).getId()),
                            holder.exerciseSpinner.getSelectedItemPosition());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not trigger it and change selectedIds.
            holder.movementCheckBox.setOnCheckedChangeListener(null);

            if (filteredItems.get(position).isChecked()) {
                holder.movementCheckBox.setChecked(true);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            } else if (!filteredItems.get(position).isChecked()) {
                holder.movementCheckBox.setChecked(false);
                holder.detailsLayout.setVisibility(View.GONE);
            }

            holder.movementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking marks the model, expands the details area and records the id;
                    // unchecking reverses all three.
                    if (isChecked) {
                        filteredItems.get(holder.getAdapterPosition()).setChecked(true);
                        helper.toggleExpansion(holder.detailsLayout, true);
                        selectedIds.add(Integer.parseInt(filteredItems.get(position).getId()));
                        Log.e(TAG, "workoutIdArrayList : " + selectedIds);
                    } else {
                        filteredItems.get(holder.getAdapterPosition()).setChecked(false);
                        helper.toggleExpansion(holder.detailsLayout, false);

                        // Removes entries equal to this movement's id from selectedIds.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (selectedIds.get(i).equals(Integer.parseInt(filteredItems.get(position).getId()))) {
                                selectedIds.remove(i);
                            }
                        }
                        Log.e(TAG, "workoutIdArrayList : " + selectedIds);
                    }
                }
            });


            holder.setsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_NEXT) {
                        holder.repetitionsEdit.requestFocus();
                        return true;
                    }
                    return false;
                }
            });

            // Reloads the typed values for this movement, keyed by id minus one, or clears the
            // fields, so a recycled row does not keep another movement's text. These setText calls
            // fire the holder's watchers, which skip empty text and otherwise write the same value
            // back under the same key.
            if (descriptions.containsKey(Integer.parseInt(workout.getId()) - 1)) {
                holder.descriptionEdit.setText(descriptions.get(Integer.parseInt(workout.getId()) - 1));
            } else {
                holder.descriptionEdit.setText("");
            }

            if (setsMap.containsKey(Integer.parseInt(workout.getId()) - 1)) {
                holder.setsEdit.setText(setsMap.get(Integer.parseInt(workout.getId()) - 1));
            } else {
                holder.setsEdit.setText("");
            }

            if (repetitionsMap.containsKey(Integer.parseInt(workout.getId()) - 1)) {
                holder.repetitionsEdit.setText(repetitionsMap.get(Integer.parseInt(workout.getId()) - 1));
            } else {
                holder.repetitionsEdit.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows the filtered list, not the full catalogue.
            return filteredItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }


        /**
         * Returns a fresh Filter on each call. An empty query restores the full list; any other
         * query keeps movements whose name contains it, ignoring case. For example, "press" keeps
         * a movement named "Bench Press".
         */
        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();

                    // performFiltering runs on the Filter's worker thread and already assigns
                    // filteredItems here, before publishResults assigns it again on the main
                    // thread.
                    if (charString.isEmpty()) {

                        filteredItems = items;
                    } else {

                        ArrayList<Workout> filteredList = new ArrayList<>();

                        for (Workout row : items) {

                            // name match condition
                            if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        filteredItems = filteredList;

                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredItems;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The cast holds for both branches: items is the ArrayList passed to the
                    // constructor, and the other branch builds an ArrayList.
                    filteredItems = (ArrayList<Workout>) filterResults.values;

                    // refresh the list with filtered data
                    notifyDataSetChanged();
                }
            };
        }


        /**
         * Holds one picker row. Its text watchers are added once, in the constructor, and read the
         * holder's current adapter position each time, so they always write for whichever movement
         * the row is showing.
         */
        public class MovementViewHolder extends RecyclerView.ViewHolder {

            TextView movementName;
            SimpleDraweeView movementImage;
            LinearLayout parentLayout;
            CheckBox movementCheckBox;
            Spinner exerciseSpinner;
            EditText setsEdit;
            EditText repetitionsEdit;
            EditText descriptionEdit;
            LinearLayout detailsLayout;

            public MovementViewHolder(View itemView) {
                super(itemView);
                movementName = itemView.findViewById(R.id.txt_movement_name);
                movementImage = itemView.findViewById(R.id.img_workout);
                parentLayout = itemView.findViewById(R.id.lyt_parent);
                movementCheckBox = itemView.findViewById(R.id.chk_movement);
                exerciseSpinner = itemView.findViewById(R.id.spinner_exercise_systems);
                setsEdit = itemView.findViewById(R.id.edt_sets);
                repetitionsEdit = itemView.findViewById(R.id.edt_number_of_repetitions);
                descriptionEdit = itemView.findViewById(R.id.edt_description);
                detailsLayout = itemView.findViewById(R.id.lyt_movement_details);

                descriptionEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // An empty field never removes an entry, so the map keeps the last
                        // non-empty text. Keys are movement id minus one, matching the lookups in
                        // bind and submit.
                        if (!s.toString().equals(""))
                            descriptions.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());

                        Log.e(TAG, "mDescriptionArray : " + descriptions);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                setsEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same rule for sets: empty text is ignored, and non-empty text is stored
                        // under id minus one.
                        if (!s.toString().equals(""))
                            setsMap.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());

                        Log.e(TAG, "mSetsArray : " + setsMap);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                repetitionsEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Same rule for repetitions, stored under id minus one.
                        if (!s.toString().equals("")) {
                            repetitionsMap.put(Integer.parseInt(filteredItems.get(getAdapterPosition()).getId()) - 1, s.toString());

                        }

                        Log.e(TAG, "mRepetitionsArray : " + repetitionsMap);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }


        }
    }


    /**
     * Closing dialog shown from the last day. The btn_close control only dismisses it, while the
     * bt_close button also finishes the activity. The icon is loaded through an android.resource
     * URI built from the package name and the drawable id.
     */
    private void showSuccessDialog(int iconId, String title) {
        final Dialog dialog = new Dialog(SendExerciseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // set the custom dialog components - text, image and button
        (dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        (dialog.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });

        ((ImageView) dialog.findViewById(R.id.icon)).setImageURI(Uri.parse("android.resource://" + getPackageName() + "/" + iconId));
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText("برنامه تمرینی شما به طور کامل ثبت شد.");
        ((Button) dialog.findViewById(R.id.bt_close)).setText("باشه");

        dialog.show();
        // Width and height are applied as WRAP_CONTENT after show(), the same order
        // showWorkoutDialog uses.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * this method will called when user swipe an exercise in cardView
     *
     * @param viewHolder viewHolder
     * @param direction  direction of Swipe
     * @param position   Swipe position
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        if (viewHolder instanceof ExerciseAdapter.ExerciseViewHolder) {
            // get the removed item name to display it in snack bar
            String name = selectedMovements.get(viewHolder.getAdapterPosition()).getTypeOfMovement();

            final Exercise deletedItem = selectedMovements.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view
            movementAdapter.deleteExercise(position, selectedMovements.get(position).getId());

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);

            snackbar.show();
        }
    }

    /**
     * Shows a popup of body-part categories; each choice reloads the picker's movementList through
     * dialogHelper.loadMovements with that category key.
     */
    private void showFilterMenu(final View itemView, final RecyclerView recyclerView,
                                final ProgressBar progressBar, final ArrayList<Workout> movementList, final MovementAdapter adapter) {
        PopupMenu popup = new PopupMenu(SendExerciseActivity.this, itemView);
        //inflating menu from xml resource
        //adding click listener

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Each case differs only in the category key; an item not listed does nothing and
                // still reports the click as handled.
                switch (item.getItemId()) {
                    case R.id.action_gardan:
                        dialogHelper.loadMovements("gardan", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_sine:
                        dialogHelper.loadMovements("sine", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_sarshane:
                        dialogHelper.loadMovements("sarshane", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_jolo_bazu:
                        dialogHelper.loadMovements("jolo_bazu", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_posht_bazu:
                        dialogHelper.loadMovements("posht_bazu", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_saed:
                        dialogHelper.loadMovements("saed", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_posht:
                        dialogHelper.loadMovements("posht", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_shekam:
                        dialogHelper.loadMovements("shekam", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_kamar:
                        dialogHelper.loadMovements("kamar", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_ran:
                        dialogHelper.loadMovements("ran", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_poshte_pa:
                        dialogHelper.loadMovements("poshte_pa", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_jolo_pa:
                        dialogHelper.loadMovements("jolo_pa", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_sagh_pa:
                        dialogHelper.loadMovements("sagh_pa", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_havazi:
                        dialogHelper.loadMovements("havazi", recyclerView, progressBar, movementList, adapter);
                        break;
                    case R.id.action_zir_baghal:
                        dialogHelper.loadMovements("zir_baghal", recyclerView, progressBar, movementList, adapter);
                        break;
                }
                return true;
            }
        });
        // Inflating after the listener is set is fine, since the listener is looked up only when
        // an item is clicked.
        popup.inflate(R.menu.menu_movement_filter);
        popup.show();
    }
}
