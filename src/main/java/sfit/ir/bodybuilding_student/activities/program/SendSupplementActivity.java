/*
 * Lets the user build a supplement list for one program. Three autocomplete fields, a free-text
 * description and two day checkboxes feed submitSupplement, which validates them and passes them
 * to sendSupplement for a POST. Any reply other than the error marker is taken as the new item's
 * id: the item is appended to supplementList, the adapter is refreshed and the text fields are
 * cleared. supplementList is the same list instance given to SupplementAdapter. Swiping a row left
 * reaches onItemSwiped through ItemTouchHelperWrapper, which asks the adapter to delete it. The
 * done action and the up arrow close the screen.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.SupplementAdapter;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ItemTouchHelperWrapper;
import sfit.ir.bodybuilding_student.model.Supplement;

public class SendSupplementActivity extends AppCompatActivity implements ItemTouchHelperWrapper.SwipeCallbackListener, Callback {
    private final String TAG = SendSupplementActivity.class.getSimpleName();
    /**
     * Read from the intent extras in onCreate and sent as the program id body parameter; it stays
     * null when the intent carries no extras.
     */
    private String programId;

    private AutoCompleteTextView supplementNameEdit, timeToEatEdit, dosageEdit, descriptionEdit;
    private CheckBox exerciseDayCheckBox, restDayCheckBox;
    private DialogHelper messageHelper;

    /**
     * Handed to SupplementAdapter in onCreate and then changed here, so additions and removals
     * must be followed by adapter.setSupplements for the rows to update.
     */
    private final ArrayList<Supplement> supplementList = new ArrayList<>();
    private SupplementAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump and its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_supplement);

        messageHelper = new DialogHelper(this);

        // The program id extra is logged and then read with the same key, so both lines see the
        // same value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.i(TAG, "key_program_id : " + extras.get(getString(R.string.key_program_id)));
            programId = extras.getString(getString(R.string.key_program_id));
        }

        findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSupplement();
            }
        });

        // The "add_supplement" tag names this hint, and the last argument, true, is passed on as
        // showTargetArc.
        showSpotlight(findViewById(R.id.fab_add),
                "افزودن مکمل",
                "پس از وارد کردن موارد خواسته شده، با زدن این دکمه مکمل مورد نظر به لیست برنامه مکملی شما افزوده خواهد شد.",
                "add_supplement", true);

        setupToolbar();
        bindViews();

        // Each autocomplete field gets suggestions from its own string array, but free text is
        // still accepted; validation only checks that the field is not empty.
        String[] supplementArray = getResources().getStringArray(R.array.supplements);
        ArrayAdapter<String> supplementAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, supplementArray);
        supplementNameEdit.setAdapter(supplementAdapter);

        String[] timeToEatArray = getResources().getStringArray(R.array.time_to_eat);
        ArrayAdapter<String> timeToEatAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, timeToEatArray);
        timeToEatEdit.setAdapter(timeToEatAdapter);

        String[] dosageArray = getResources().getStringArray(R.array.dosage);
        ArrayAdapter<String> dosageAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, dosageArray);
        dosageEdit.setAdapter(dosageAdapter);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets this activity twice: once as the context and once as the Callback that
        // receives onItemRemoved.
        adapter = new SupplementAdapter(this, supplementList, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Drag flags are 0 and the swipe flag is LEFT only, so rows cannot be reordered, and a
        // left swipe is reported to onItemSwiped with the row position.
        ItemTouchHelperWrapper touchCallback = new ItemTouchHelperWrapper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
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
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the previous line installs the toolbar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setTitle("ارسال مکمل");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar and the status bar both take the theme's primary color.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        messageHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    private void bindViews() {
        supplementNameEdit = findViewById(R.id.edt_supplement_name);
        timeToEatEdit = findViewById(R.id.edt_time_to_eat);
        dosageEdit = findViewById(R.id.edt_how_much_eat);
        descriptionEdit = findViewById(R.id.edt_description);
        exerciseDayCheckBox = findViewById(R.id.chk_exercise_day);
        restDayCheckBox = findViewById(R.id.chk_rest_day);
    }

    /**
     * Called only after validateInputs passed, so at least one day checkbox is checked and
     * getDayToEat yields a non-null value for the body.
     */
    private void sendSupplement(final String supplementName, final String timeToEat, final String dosage, final String description) {
        // Hiding the add button while the progress bar shows stops a second tap from sending a
        // duplicate request; both callbacks restore the two views.
        findViewById(R.id.fab_add).setVisibility(View.INVISIBLE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        // The day-to-eat parameter is computed from the checkboxes at send time, while the other
        // values come from the arguments captured by submitSupplement.
        AndroidNetworking.post(getString(R.string.send_supplement_from_coach_url))
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_supplement_name), supplementName)
                .addBodyParameter(getString(R.string.key_time_to_eat), timeToEat)
                .addBodyParameter(getString(R.string.key_dosage), dosage)
                .addBodyParameter(getString(R.string.key_day_to_eat), getDayToEat())
                .addBodyParameter(getString(R.string.key_description), description)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
                        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
                        Log.i(TAG, "supplement_id : " + response);

                        // The server signals failure by returning the error marker string in the
                        // body; anything else is taken as the id of the new supplement.
                        if (response.equals(getString(R.string.response_error))) {
                            messageHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        } else {
                            Supplement supplementItem = new Supplement();
                            supplementItem.setId(response);
                            supplementItem.setName(supplementName);
                            supplementItem.setTimeToEat(timeToEat);
                            supplementItem.setDosage(dosage);
                            supplementItem.setDescription(description);
                            // The checkboxes are read again when the reply arrives, using the same
                            // mapping as getDayToEat. For example, with only the rest-day box
                            // checked the item gets "rest_day". The checkboxes are not cleared
                            // afterwards, unlike the text fields.
                            if (exerciseDayCheckBox.isChecked() && restDayCheckBox.isChecked())
                                supplementItem.setDayToEat("training_rest_day");
                            else if (restDayCheckBox.isChecked())
                                supplementItem.setDayToEat("rest_day");
                            else if (exerciseDayCheckBox.isChecked())
                                supplementItem.setDayToEat("training_day");

                            // The local item is added only after the server has accepted it, so
                            // the list holds only entries that have a server id.
                            supplementList.add(supplementItem);
                            adapter.setSupplements(supplementList);
                            supplementNameEdit.setText("");
                            timeToEatEdit.setText("");
                            dosageEdit.setText("");
                            descriptionEdit.setText("");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
                        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);

                        // A network failure leaves the form filled in, so the user can tap add
                        // again without re-entering anything.
                        messageHelper.showNoConnectionSnackbar();
                        messageHelper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Maps the two checkboxes to one value: both checked gives "training_rest_day", only rest
     * gives "rest_day", only exercise gives "training_day", and neither leaves null.
     */
    private String getDayToEat() {
        String dayToEat = null;
        if (exerciseDayCheckBox.isChecked() && restDayCheckBox.isChecked())
            dayToEat = "training_rest_day";
        else if (restDayCheckBox.isChecked())
            dayToEat = "rest_day";
        else if (exerciseDayCheckBox.isChecked())
            dayToEat = "training_day";
        return dayToEat;
    }

    private void submitSupplement() {
        // The adapter is attached to the RecyclerView here on each submit, not in onCreate; before
        // the first submit the list has no adapter.
        recyclerView.setAdapter(adapter);
        String supplementName = supplementNameEdit.getText().toString();
        String timeToEat = timeToEatEdit.getText().toString();
        String dosage = dosageEdit.getText().toString();
        String description = descriptionEdit.getText().toString();

        // Nothing is sent if any required input is missing; validateInputs has already flagged the
        // problems by then.
        if (validateInputs(supplementName, timeToEat, dosage)) {
            sendSupplement(supplementName, timeToEat, dosage, description);
        }
    }

    /**
     * Every check runs, so all empty fields are flagged at once rather than only the first. For
     * example, an empty name with no box checked sets an error on the name field, shows the toast
     * and returns false. The description is never required.
     */
    private boolean validateInputs(String supplementName, String timeToEat, String dosage) {
        if (supplementName.isEmpty())
            supplementNameEdit.setError("لطفا نام مکمل را وارد کنید");

        if (timeToEat.isEmpty())
            timeToEatEdit.setError("لطفا زمان مصرف مکمل را وارد کنید");

        if (dosage.isEmpty())
            dosageEdit.setError("لطفا مقدار مصرف مکمل را وارد کنید");

        if (!(exerciseDayCheckBox.isChecked() || restDayCheckBox.isChecked()))
            messageHelper.showToast("لطفا روز تمرینی یا استراحتی را مشخص کنید", Toast.LENGTH_SHORT);

        // Repeats the same four conditions as the checks above, so the result is true only when
        // none of those messages was shown.
        return !supplementName.isEmpty() && !timeToEat.isEmpty() && !dosage.isEmpty() &&
                (exerciseDayCheckBox.isChecked() || restDayCheckBox.isChecked());
    }

    @Override
    public void onItemRemoved(int position) {
        // remove the item from recycler view
        supplementList.remove(position);
        adapter.setSupplements(supplementList);
    }

    /**
     * Shows a one-target hint overlay that closes on touch or back press. The font file must exist
     * in the app assets, because createFromAsset fails if it is missing.
     */
    private void showSpotlight(View target, String title, String content, String tag, boolean showTargetArc) {
        new SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(target)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(tag)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done item uses an ImageView as its action view, so its taps go to the click listener
        // set below rather than to onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_done, menu);

        ImageView img = (ImageView) menu.findItem(R.id.action_done).getActionView();
        img.setImageResource(R.drawable.ic_done);
        // Padding is given in pixels, so the touch area around the icon changes with screen
        // density.
        img.setPadding(30, 0, 30, 0);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_done:
                finish();
                break;
            // android.R.id.home is the toolbar's up arrow enabled in setupToolbar.
            case android.R.id.home:
                finish();
                break;
            // The help text is built from three string resources joined in order.
            case R.id.action_help:
                messageHelper.showHelpDialog(getString(R.string.help_send_supplement1)
                        + getString(R.string.help_send_supplement2)
                        + getString(R.string.help_send_supplement3));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof SupplementAdapter.ItemViewHolder) {
            // get the removed item name to display it in snack bar
            String name = supplementList.get(viewHolder.getAdapterPosition()).getName();

            final Supplement deletedItem = supplementList.get(viewHolder.getAdapterPosition());
            viewHolder.getAdapterPosition();

            // remove the item from recycler view
            adapter.deleteSupplement(position, supplementList.get(position).getId());

            // show a snack bar with the removed item's name
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }
    }
}
