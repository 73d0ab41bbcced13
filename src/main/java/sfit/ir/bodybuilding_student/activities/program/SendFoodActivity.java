/*
 * Walks the user through up to seven food offers for each of seven meals of a program, one meal
 * per page, and posts each meal to a server. The int page (1 to 8) is the shared state: the back
 * and next handlers change it through goToPreviousPage or goToNextPage, then redraw the dots,
 * toolbar and content from the new value. Pages 1 to 7 share the same seven inputs, and advancing
 * from a page submits that page's meal and clears the inputs. Page 8 is a closing screen whose
 * next button finishes the activity. The program id from the launching intent is sent with every
 * meal.
 */
package sfit.ir.bodybuilding_student.activities.program;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.util.ViewAnimator;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The screen keeps no per-meal copy of the offers; whatever is in the seven inputs when next is
 * pressed is what gets posted for the meal being left.
 */
public class SendFoodActivity extends AppCompatActivity {

    /**
     * The seven inputs are reused for every meal and are emptied only after a meal passes
     * validation and is handed to sendFood.
     */
    private EditText offer1Input;
    private EditText offer2Input;
    private EditText offer3Input;
    private EditText offer4Input;
    private EditText offer5Input;
    private EditText offer6Input;
    private EditText offer7Input;
    /**
     * Its text doubles as state: the next handler compares it with R.string.END to decide between
     * finishing and advancing.
     */
    private TextView nextLabel;

    /**
     * Stays null when the intent carries no extras; sendFood reads it for every request without
     * checking.
     */
    private String programId;
    private DialogHelper messageHelper;

    private LinearLayout backLayout;
    private LinearLayout endLayout;
    private NestedScrollView offersScroll;
    /**
     * One-based page index kept between 1 and 8 by goToNextPage and goToPreviousPage; 1 to 7 are
     * meals and 8 is the closing screen.
     */
    private int page = 1;

    private final String logTag = SendFoodActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's layout inflation through ViewPump
        // before any view is created.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_food);

        messageHelper = new DialogHelper(this);

        // The program date is only logged; only the program id is kept.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.i(logTag, "program_date : " + extras.get(getString(R.string.key_program_date)));
            Log.i(logTag, "key_program_id : " + extras.get(getString(R.string.key_program_id)));
            programId = extras.getString(getString(R.string.key_program_id));
        }

        offersScroll = findViewById(R.id.lyt_offers);
        endLayout = findViewById(R.id.lyt_end);
        offer1Input = findViewById(R.id.edtOffer1);
        offer2Input = findViewById(R.id.edtOffer2);
        offer3Input = findViewById(R.id.edtOffer3);
        offer4Input = findViewById(R.id.edtOffer4);
        offer5Input = findViewById(R.id.edtOffer5);
        offer6Input = findViewById(R.id.edtOffer6);
        offer7Input = findViewById(R.id.edtOffer7);
        nextLabel = findViewById(R.id.txtNext);
        backLayout = findViewById(R.id.lyt_back);
        // Page 1 has no previous page, so the back control starts hidden; updateToolbar shows it
        // again from page 2.
        backLayout.setVisibility(View.INVISIBLE);

        setupToolbar();
        setupListeners();

        // The tutorial targets the next control, whose press both records the current meal and
        // moves to the next one.
        showTutorial(findViewById(R.id.lyt_next),
                "افزودن وعده غذایی",
                "پس از وارد کردن حداقل یک پیشنهاد غذایی برای خود، با زدن این دکمه وعده غذایی مورد نظر شما ثبت شده و به وعده غذایی دیگر میروید..",
                "add_food",
                false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // The title starts at page 1's meal; updateToolbar sets the same title when returning to
        // page 1, so the two must match.
        getSupportActionBar().setTitle("صبحانه");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar and the dialog helper take the same theme primary color so both follow the
        // app theme.
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        messageHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void setupListeners() {
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page must change first, because the three redraw calls read the new value
                // passed in; at page 1 goToPreviousPage leaves it unchanged and the redraw repeats
                // page 1. Going back sends nothing and does not restore the previous meal's
                // offers.
                goToPreviousPage(page);
                updateDots(page);
                updateToolbar(page);
                updateContentVisibility(page);
            }
        });

        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only page 8 sets the label to END, so this branch fires only on the closing
                // screen.
                if (nextLabel.getText().equals(getString(R.string.END))) {
                    finish();
                } else {
                    // Advancing first means submitMeal receives the new page and maps it back to
                    // the meal just left, e.g. leaving page 1 gives page 2, which posts breakfast.
                    goToNextPage(page);
                    updateDots(page);
                    updateToolbar(page);
                    updateContentVisibility(page);
                    // The page has already advanced before validation runs, so with all inputs
                    // empty the screen still moves on, the warning appears and nothing is sent for
                    // that meal.
                    submitMeal(page);
                }
            }
        });
        // Draws the dots once for page 1; afterwards only the click handlers redraw them.
        updateDots(page);
    }

    private void sendFood(String meal, String offer1, String offer2, String offer3, String offer4, String offer5, String offer6, String offer7) {
        // Posts the program id, the meal name and all seven offers as form fields, empty ones
        // included, so the server always receives the full set.
        AndroidNetworking.post(getString(R.string.send_food_from_coach_url))
                .addBodyParameter(getString(R.string.key_program_id), programId)
                .addBodyParameter(getString(R.string.key_meal), meal)
                .addBodyParameter(getString(R.string.key_offer1), offer1)
                .addBodyParameter(getString(R.string.key_offer2), offer2)
                .addBodyParameter(getString(R.string.key_offer3), offer3)
                .addBodyParameter(getString(R.string.key_offer4), offer4)
                .addBodyParameter(getString(R.string.key_offer5), offer5)
                .addBodyParameter(getString(R.string.key_offer6), offer6)
                .addBodyParameter(getString(R.string.key_offer7), offer7)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only the two known response strings produce a message; any other body is
                        // ignored without feedback.
                        if (response.equals(getString(R.string.response_successful))) {
                            messageHelper.showToast(getString(R.string.send_food_successful), Toast.LENGTH_LONG);
                        } else if (response.equals(getString(R.string.response_error))) {
                            messageHelper.showToast(getString(R.string.error), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Both a snackbar and the helper's own error handling run, so a failed
                        // request can show two notices.
                        showNoInternetMessage();
                        messageHelper.logNetworkError(error);
                    }
                });
    }

    private void showNoInternetMessage() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Only pages 1 and 2 change the back control and only pages 7 and 8 change the next label. For
     * example, stepping back from 8 to 7 resets the label to NEXT, and stepping from 2 to 3 leaves
     * the back control visible.
     */
    private void updateToolbar(int page) {
        switch (page) {
            case 1:
                getSupportActionBar().setTitle("صبحانه");
                backLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                getSupportActionBar().setTitle("میان وعده");
                backLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                getSupportActionBar().setTitle("ناهار");
                break;
            case 4:
                getSupportActionBar().setTitle("قبل تمرین");
                break;
            case 5:
                getSupportActionBar().setTitle("بعد تمرین");
                break;
            case 6:
                getSupportActionBar().setTitle("شام");
                break;
            case 7:
                getSupportActionBar().setTitle("قبل خواب");
                // Resets the label after a return from page 8; moving forward from 6 to 7 sets the
                // same text again.
                nextLabel.setText(getString(R.string.NEXT));
                break;
            case 8:
                getSupportActionBar().setTitle(getString(R.string.END));
                // Setting END here is what makes the next handler finish the activity on the
                // following press.
                nextLabel.setText(getString(R.string.END));
                break;
        }
    }

    /**
     * Returns true when at least one of the seven inputs is non-empty. When all are empty it shows
     * a warning and returns false, so callers must skip both sending and clearing.
     */
    private boolean validateOffers() {
        if (offer1Input.getText().toString().isEmpty() &&
                offer2Input.getText().toString().isEmpty() &&
                offer3Input.getText().toString().isEmpty() &&
                offer4Input.getText().toString().isEmpty() &&
                offer5Input.getText().toString().isEmpty() &&
                offer6Input.getText().toString().isEmpty() &&
                offer7Input.getText().toString().isEmpty()
        ) {
            messageHelper.showToast("حداقل یکی از موارد زیر را باید وارد کنید.", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    // Called after the page has advanced, so each page submits the meal of the page before it.
    private void submitMeal(int page) {
        switch (page) {
            // Each case maps the page just reached to the meal of the page left: 2 to breakfast, 3
            // snack, 4 lunch, 5 before_exercise, 6 after_exercise, 7 dinner and 8 before_sleep.
            // Page 1 has no case because advancing can never reach it.
            case 2:
                if (validateOffers()) {
                    sendFood("breakfast", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    // The inputs are cleared right after the request is queued, so the next meal
                    // starts empty. The texts were already read into arguments, so clearing does
                    // not change what is sent.
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 3:
                if (validateOffers()) {
                    sendFood("snack", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 4:
                if (validateOffers()) {
                    sendFood("lunch", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 5:
                if (validateOffers()) {
                    sendFood("before_exercise", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 6:
                if (validateOffers()) {
                    sendFood("after_exercise", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            case 7:
                if (validateOffers()) {
                    sendFood("dinner", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
            // Reaching page 8 submits the last meal, so the closing screen appears only after
            // before_sleep has been queued or rejected by validation.
            case 8:
                if (validateOffers()) {
                    sendFood("before_sleep", offer1Input.getText().toString(),
                            offer2Input.getText().toString(),
                            offer3Input.getText().toString(),
                            offer4Input.getText().toString(),
                            offer5Input.getText().toString(),
                            offer6Input.getText().toString(),
                            offer7Input.getText().toString());
                    offer1Input.setText("");
                    offer2Input.setText("");
                    offer3Input.setText("");
                    offer4Input.setText("");
                    offer5Input.setText("");
                    offer6Input.setText("");
                    offer7Input.setText("");
                }
                break;
        }
    }

    private void updateContentVisibility(int page) {
        // Page 8 swaps the offer inputs for the closing layout; any other page restores the
        // inputs, which also covers going back from 8.
        if (page == 8) {
            offersScroll.setVisibility(View.GONE);
            endLayout.setVisibility(View.VISIBLE);
            ViewAnimator.fadeIn(endLayout);
        } else {
            offersScroll.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);
        }
    }

    private void goToNextPage(int page) {
        // Caps the counter at 8; because the next handler finishes on page 8, this guard keeps the
        // value in range if it is ever called there.
        if (page < 8) {
            this.page = page + 1;
            ViewAnimator.fadeIn(offersScroll);
        }
    }

    private void goToPreviousPage(int page) {
        // Floors the counter at 1; the fade runs only when the page actually changes.
        if (page > 1) {
            this.page = page - 1;
            ViewAnimator.fadeIn(offersScroll);
        }
    }

    private void updateDots(int page) {
        // The parameter becomes a zero-based dot index, e.g. page 3 highlights dots[2] and page 8
        // highlights dots[7].
        page = page - 1;
        LinearLayout dots_lyt = findViewById(R.id.layoutDots);
        ImageView[] dots = new ImageView[8];

        // All dots are removed and rebuilt on every call; without this each redraw would append
        // another eight dots to the row.
        dots_lyt.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);

            // The sizes and margins are raw pixels, not density-scaled units, so the dots look
            // smaller on denser screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);

            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle);
            dots[i].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            dots_lyt.addView(dots[i]);
        }

        if (dots.length > 0) {
            // Recolors only the current page's dot in the primary color over the grey fill applied
            // to all eight in the loop.
            dots[page].setImageResource(R.drawable.shape_circle);
            dots[page].setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Passes the target view, title, description, tutorial id, a typeface loaded from the app's
     * assets and showTargetArc into a builder chain whose final show() call completes it.
     */
    private void showTutorial(View targetView, String title, String description, String tutorialId, boolean showTargetArc) {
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
                .subHeadingTvText(description)
                .maskColor(Color.parseColor("#dc000000"))
                .target(targetView)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(tutorialId)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(showTargetArc)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // The done item is an image action view, so its taps come to this listener.
        ImageView doneView = (ImageView) menu.findItem(R.id.action_done).getActionView();
        doneView.setImageResource(R.drawable.ic_done);
        doneView.setPadding(30, 0, 30, 0);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and done both finish without submitting the meal on the current page, so offers
        // typed but not advanced with next are discarded.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                messageHelper.showHelpDialog(getString(R.string.help_program));
                break;
            // The help item only opens a dialog and leaves the page and inputs untouched.
            case R.id.action_done:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
