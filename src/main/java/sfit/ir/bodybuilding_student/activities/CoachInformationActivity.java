/*
 * Shows one coach's profile from a server response: name, rating, age, experience, province,
 * honours, rank medal, a photo slider, and prices for three services at three tiers, with
 * discounted prices beside them when the coach has a discount. onCreate reads the coach id and a
 * mode flag from the intent, binds the views, and starts two independent requests, one for the
 * profile and one for the slider images. The profile response fills the fields coachMobile,
 * coachInstagram and coachImageProfilePath, which the chat, Instagram and profile-photo click
 * handlers read later. Until that response arrives, those handlers see the initial values. The
 * mode flag decides whether the bottom button submits a rating for the student's own coach or
 * selects this coach. A Handler loop started after the images load pages the slider every ten
 * seconds until onDestroy removes it.
 */
package sfit.ir.bodybuilding_student.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.chat.ChatActivity;
import sfit.ir.bodybuilding_student.adapter.PictureSliderAdapter;
import sfit.ir.bodybuilding_student.helper.ChatListDbHelper;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class CoachInformationActivity extends AppCompatActivity {
    private final String TAG = CoachInformationActivity.class.getSimpleName();
    private TextView txtCoachFullName;
    private TextView txtScore;
    private TextView txtHonors;
    private TextView txtCoachAge;
    private TextView txtCoachRecord;
    private TextView txtCoachState;
    private TextView txtExercisePrice;
    private TextView txtFoodPrice;
    private TextView txtSupplementPrice;
    private TextView txtExerciseProfessional;
    private TextView txtFoodProfessional;
    private TextView txtSupplementProfessional;
    private TextView txtExerciseSpecialist;
    private TextView txtFoodSpecialist;
    private TextView txtSupplementSpecialist;
    private TextView txtExercisePriceDiscount;
    private TextView txtFoodPriceDiscount;
    private TextView txtSupplementPriceDiscount;
    private TextView txtExerciseProfessionalDiscount;
    private TextView txtFoodProfessionalDiscount;
    private TextView txtSupplementProfessionalDiscount;
    private TextView txtExerciseSpecialistDiscount;
    private TextView txtFoodSpecialistDiscount;
    private TextView txtSupplementSpecialistDiscount;
    private TextView txtEvent;
    private TextView txtEvidence;
    private ImageView imgMedal;
    private ImageView imgChat;
    private ImageView imgInstagram;
    private LinearLayout lytPrice;
    private LinearLayout lytDiscount;
    /**
     * Taken from the "coachId" extra and used both as a query parameter in the GET requests and as
     * a body parameter in the POST requests.
     */
    private String coachId;
    /**
     * Filled only by the profile response, so it is null until then; the Instagram click handler
     * appends it to a URL.
     */
    private String coachInstagram;
    /**
     * Taken from the "activity_my_coach" extra. It is unboxed in onCreate to choose between rating
     * mode and selection mode.
     */
    private Boolean isMyCoach;
    private SimpleDraweeView coachImageProfile;
    /**
     * Stays "" until the profile response sets it. While it is empty, tapping the profile photo
     * does nothing; once set, it is also stored with a chat entry and passed on to ChatActivity.
     */
    private String coachImageProfilePath = "";
    private AppCompatButton btnSubmit;
    private ViewPager pager;
    private LinearLayout layoutDots;
    private PictureSliderAdapter sliderAdapter;
    /**
     * Filled by the images response and handed whole to the image pager dialog whenever any slide
     * is tapped.
     */
    private ArrayList<String> coachImages = null;
    /**
     * Runs one slider step and then reposts itself. onDestroy removes it by reference, so it must
     * keep pointing at the runnable that was posted.
     */
    private Runnable autoSlideRunnable = null;
    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper and the slider steps run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * ratingBar only displays the server score. ratingBarSendScore takes the student's own rating
     * in my-coach mode; only one of the two is visible at a time.
     */
    private ScaleRatingBar ratingBar, ratingBarSendScore;
    private DialogHelper dialogHelper;
    private Menu menu;
    /**
     * Set from the profile response; it is both the chat peer id saved in the local chat list and
     * the "to" extra sent to ChatActivity.
     */
    private String coachMobile = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the inflation of every view in this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Strips comma grouping, parses the price as an int and subtracts percent% of it, truncating
     * toward zero. For example, "999" at "10" gives 999 - 99.9 = 899.1, returned as "899";
     * "150,000" at "20" gives "120000". The result carries no comma grouping. A non-numeric price
     * or percent throws NumberFormatException.
     */
    public static String calculateDiscountedPrice(String price, String percent) {
        price = price.replace(",", "");
        int priceInt = Integer.parseInt(price);

        // Dividing by 100 in float arithmetic keeps fractional percents such as "12.5".
        float discount = priceInt * (Float.parseFloat(percent) / 100);
        // The cast drops any fraction, so the shown price is rounded down for positive prices.
        int discountedPrice = (int) (priceInt - discount);

        return String.valueOf(discountedPrice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_information);
        dialogHelper = new DialogHelper(this);

        // Precondition: the launching intent carries extras. coachId feeds every request, and
        // isMyCoach is unboxed in the mode test below.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            coachId = b.getString("coachId");
            isMyCoach = b.getBoolean("activity_my_coach");
        }

        Log.i(TAG, "coachId " + coachId);
        Log.i(TAG, "layout " + isMyCoach);
        // The order matters. setupToolbar uses dialogHelper, which is created above.
        // loadCoachInformation needs the profile view from bindViews, and the images callback uses
        // the pager and adapter created in setupImageSlider.
        setupToolbar();
        bindViews();
        setupImageSlider();
        loadCoachInformation(coachId);
        loadCoachImages();

        if (isMyCoach) {
            // The student's own coach: let the student rate the coach
            ratingBarSendScore.setVisibility(View.VISIBLE);
            txtScore.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            // A step of 0.1 lets the student give fractional ratings such as 3.7.
            ratingBarSendScore.setStepSize(0.1f);
            ratingBarSendScore.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
                    Log.i(TAG, "onRatingChange: " + rating);
                    ratingBarSendScore.setRating(rating);
                    ratingBarSendScore.setClickable(false);
                    txtScore.setText(rating + "");
                }
            });
            // The button label is switched to its rating-mode text, and the click below posts the
            // score.
            btnSubmit.setText("ثبت امتیاز");
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendScore(txtScore.getText().toString());
                }
            });
        } else {
            ratingBarSendScore.setVisibility(View.GONE);
            txtScore.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);

            // In browse mode, the button selects the coach. Guests get the login warning dialog,
            // and no request is sent.
            btnSubmit.setText("انتخاب");
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.isLoggedIn != true) {
                        dialogHelper.showWarningDialog(R.drawable.ic_warning,
                                "توجه", getString(R.string.no_register), getString(R.string.login));
                    } else {
                        chooseCoach(coachId);
                    }
                }
            });
        }


        // The images callback appends to this list; the same list is passed to the image pager
        // dialog when a slide is tapped.
        coachImages = new ArrayList<>();
        coachImageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the profile response sets the path, the tap is ignored, so no empty image
                // dialog opens.
                if (!coachImageProfilePath.equals("")) {
                    dialogHelper.showImageDialog(coachImageProfilePath);
                }
            }
        });

        // Display-only bar: five stars in 0.1 steps, no clicks or scrolling. setRating is called
        // on it from the profile response.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.1f);
        ratingBar.setClickable(false);
        ratingBar.setScrollable(false);
        ratingBar.setIsIndicator(false);
        ratingBar.setClearRatingEnabled(true);

        imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two gates in order: the user must be logged in, then at gold level.
                // Failing the first gives the login dialog, and failing the second gives a toast.
                if (MainActivity.isLoggedIn) {
                    // Chat is only available to gold-level users
                    if (MainActivity.userLevel.equals("gold")) {
                        Log.i("coachImageProfilePath: ", coachImageProfilePath);
                        // The coach is saved to the local chat list before ChatActivity opens,
                        // using the mobile, name and photo path loaded so far, so the conversation
                        // also appears in the chat list.
                        ChatListDbHelper dbHelper = new ChatListDbHelper(CoachInformationActivity.this);
                        dbHelper.insertChatEntry(coachMobile, txtCoachFullName.getText().toString(), coachImageProfilePath);
                        Intent intent = new Intent(CoachInformationActivity.this, ChatActivity.class);
                        intent.putExtra("from", MainActivity.userMobile);
                        intent.putExtra("to", coachMobile);
                        intent.putExtra("full_name", txtCoachFullName.getText().toString());
                        intent.putExtra("image_profile", coachImageProfilePath);
                        startActivity(intent);
                    } else {
                        dialogHelper.showToast("جهت استفاده از این ویژگی می بایست به سطح طلایی رسیده باشید", Toast.LENGTH_SHORT);

                    }
                } else {
                    dialogHelper.showWarningDialog(R.drawable.ic_warning, "توجه", getString(R.string.no_register), getString(R.string.login));
                }
            }
        });

        imgInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an Instagram profile URL from the handle; ACTION_VIEW lets the system
                // choose which installed app or browser opens it.
                Uri uri = Uri.parse(
                        "http://instagram.com/_u/" + coachInstagram);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(likeIng);
            }
        });
        // The spotlight points at the chat icon. Its usage id keys the library's record of this
        // particular spotlight.
        showChatTutorial(imgChat, "چت با مربی", "با زدن این دکمه می توانید با مربی مورد نظر خود چت کنید.", "chat_with_coach", true);

    }


    /**
     * Needs dialogHelper to exist, because the status bar is tinted through it with the same theme
     * primary colour as the toolbar.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.coach_information));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        dialogHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }


    private void bindViews() {
        txtCoachFullName = findViewById(R.id.txtCoachFullName);
        txtScore = findViewById(R.id.txtScore);
        txtHonors = findViewById(R.id.txtHonors);
        txtCoachAge = findViewById(R.id.txt_coach_age);
        txtCoachRecord = findViewById(R.id.txt_coach_record);
        txtCoachState = findViewById(R.id.txt_coach_state);
        btnSubmit = findViewById(R.id.btn_submit);
        ratingBar = findViewById(R.id.simpleRatingBar);
        ratingBarSendScore = findViewById(R.id.simpleRatingBar_send_score);
        txtExercisePrice = findViewById(R.id.txt_exercise_price);
        txtExerciseProfessional = findViewById(R.id.txt_exercise_professional);
        txtExerciseSpecialist = findViewById(R.id.txt_exercise_specialist);
        txtFoodPrice = findViewById(R.id.txt_food_price);
        txtFoodProfessional = findViewById(R.id.txt_food_professional);
        txtFoodSpecialist = findViewById(R.id.txt_food_specialist);
        txtSupplementPrice = findViewById(R.id.txt_supplement_price);
        txtSupplementProfessional = findViewById(R.id.txt_supplement_professional);
        txtSupplementSpecialist = findViewById(R.id.txt_supplement_specialist);
        txtExercisePriceDiscount = findViewById(R.id.txt_exercise_price_discount);
        txtExerciseProfessionalDiscount = findViewById(R.id.txt_exercise_professional_discount);
        txtExerciseSpecialistDiscount = findViewById(R.id.txt_exercise_specialist_discount);
        txtFoodPriceDiscount = findViewById(R.id.txt_food_price_discount);
        txtFoodProfessionalDiscount = findViewById(R.id.txt_food_professional_discount);
        txtFoodSpecialistDiscount = findViewById(R.id.txt_food_specialist_discount);
        txtSupplementPriceDiscount = findViewById(R.id.txt_supplement_price_discount);
        txtSupplementProfessionalDiscount = findViewById(R.id.txt_supplement_professional_discount);
        txtSupplementSpecialistDiscount = findViewById(R.id.txt_supplement_specialist_discount);
        txtEvent = findViewById(R.id.txt_event);
        txtEvidence = findViewById(R.id.txt_evidence);
        imgMedal = findViewById(R.id.img_medal);
        imgInstagram = findViewById(R.id.img_instagram);
        imgChat = findViewById(R.id.img_chat);
        lytPrice = findViewById(R.id.lyt_price);
        lytDiscount = findViewById(R.id.lyt_discount);
        coachImageProfile = findViewById(R.id.coach_image_profile);
    }


    // Moves the image slider to the next page every 10 seconds, wrapping around at the end
    private void startAutoSlide(final int pageCount) {
        autoSlideRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances one page and wraps past the end. With pageCount 3, the pages go
                // 0→1→2→0. With pageCount 0, position 1 is reset to 0.
                int position = pager.getCurrentItem() + 1;
                if (position >= pageCount) position = 0;
                pager.setCurrentItem(position);
                // Reposting from inside run is what keeps the loop going. The loop stops only when
                // onDestroy removes this runnable.
                handler.postDelayed(autoSlideRunnable, 10 * 1000);
            }
        };
        handler.postDelayed(autoSlideRunnable, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the ten-second loop from touching the pager after
        // the activity is gone.
        handler.removeCallbacks(autoSlideRunnable);
    }

    private void loadCoachInformation(String coachId) {
        // A loading indicator is shown over the profile photo and hidden again in both onResponse
        // and onError.
        dialogHelper.setLoadingVisibleAlt(true, coachImageProfile);

        AndroidNetworking.get(getString(R.string.get_coaches_information_url) + "?coach_id=" + coachId).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                dialogHelper.setLoadingVisibleAlt(false, coachImageProfile);

                String honors = "";
                String age = "";
                String record = "";
                String state = "";
                String exercisePrice = "";
                String exerciseProfessional = "";
                String exerciseSpecialist = "";
                String foodPrice = "";
                String foodProfessional = "";
                String foodSpecialist = "";
                String supplementPrice = "";
                String supplementProfessional = "";
                String supplementSpecialist = "";
                String discount = "";
                String event = "";
                String profileUrl = "";
                String level = "";

                // Each element of the array overwrites the locals and view contents in turn, so
                // the last coach object wins. An empty array only hides the loader and leaves the
                // layout defaults in place.
                for (int j = 0; j < response.length(); j++) {
                    // If a key is missing, getString throws there, and the keys after it keep
                    // their values from the previous element, or "" on the first. The rendering
                    // below still runs with those values.
                    try {
                        JSONObject serverInfo = response.getJSONObject(j);
                        txtCoachFullName.setText(serverInfo.getString(getString(R.string.key_coach_full_name)));
                        // The score is parsed only when it passes isValidValue, so "null", "" or
                        // "0" leaves the bar at its current rating.
                        if (isValidValue(serverInfo.getString(getString(R.string.key_coach_score))))
                            ratingBar.setRating(Float.parseFloat(serverInfo.getString(getString(R.string.key_coach_score))));

                        honors = serverInfo.getString(getString(R.string.key_coach_honors));
                        age = serverInfo.getString(getString(R.string.key_coach_age));
                        record = serverInfo.getString(getString(R.string.key_coach_record));
                        state = serverInfo.getString(getString(R.string.key_coach_state));
                        exercisePrice = serverInfo.getString(getString(R.string.key_exercise_price));
                        exerciseProfessional = serverInfo.getString(getString(R.string.key_exercise_professional));
                        exerciseSpecialist = serverInfo.getString(getString(R.string.key_exercise_specialist));
                        foodPrice = serverInfo.getString(getString(R.string.key_food_price));
                        foodProfessional = serverInfo.getString(getString(R.string.key_food_professional));
                        foodSpecialist = serverInfo.getString(getString(R.string.key_food_specialist));
                        supplementPrice = serverInfo.getString(getString(R.string.key_supplement_price));
                        supplementProfessional = serverInfo.getString(getString(R.string.key_supplement_professional));
                        supplementSpecialist = serverInfo.getString(getString(R.string.key_supplement_specialist));
                        discount = serverInfo.getString(getString(R.string.key_discount));
                        event = serverInfo.getString(getString(R.string.key_event));
                        profileUrl = serverInfo.getString(getString(R.string.key_coach_profile));
                        coachInstagram = serverInfo.getString(getString(R.string.key_coach_instagram));
                        level = serverInfo.getString(getString(R.string.key_coach_level));
                        coachMobile = serverInfo.getString(getString(R.string.key_coach_mobile));
                        Log.i("coachesInformation", "serverInfo" + "");

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }

                    if (isValidValue(honors))
                        txtHonors.setText(honors);
                    else
                        txtHonors.setText("نامشخص");

                    // Age and experience get a "years" suffix when present; a single dot is shown
                    // as the placeholder otherwise.
                    if (isValidValue(age))
                        txtCoachAge.setText(age + " سال");
                    else
                        txtCoachAge.setText(".");

                    if (isValidValue(record))
                        txtCoachRecord.setText(record + " سال");
                    else
                        txtCoachRecord.setText(".");

                    if (isValidValue(state))
                        txtCoachState.setText(state);
                    else
                        txtCoachState.setText(".");


                    // Each price cell is hidden on its own when its value is missing. The three
                    // service types (exercise, food, supplement) repeat this pattern at every
                    // tier.
                    if (isValidValue(exercisePrice))
                        txtExercisePrice.setText(exercisePrice + "\nتومان");
                    else
                        findViewById(R.id.lyt_exercise).setVisibility(View.GONE);

                    if (isValidValue(foodPrice))
                        txtFoodPrice.setText(foodPrice + "\nتومان");
                    else
                        findViewById(R.id.lyt_food).setVisibility(View.GONE);

                    if (isValidValue(supplementPrice))
                        txtSupplementPrice.setText(supplementPrice + "\nتومان");
                    else
                        findViewById(R.id.lyt_supplement).setVisibility(View.GONE);

                    // When all three prices of a tier are missing, both the tier's price row and
                    // its matching discount row are hidden. The same rule is repeated for the
                    // professional and specialist tiers below.
                    if (!isValidValue(exercisePrice) && !isValidValue(foodPrice) && !isValidValue(supplementPrice)) {
                        findViewById(R.id.lyt_normal).setVisibility(View.GONE);
                        findViewById(R.id.lyt_normal_discount).setVisibility(View.GONE);
                    }

                    if (isValidValue(exerciseProfessional))
                        txtExerciseProfessional.setText(exerciseProfessional + "\nتومان");
                    else
                        findViewById(R.id.lyt_exercise_professional).setVisibility(View.GONE);

                    if (isValidValue(foodProfessional))
                        txtFoodProfessional.setText(foodProfessional + "\nتومان");
                    else
                        findViewById(R.id.lyt_food_professional).setVisibility(View.GONE);

                    if (isValidValue(supplementProfessional))
                        txtSupplementProfessional.setText(supplementProfessional + "\nتومان");
                    else
                        findViewById(R.id.lyt_supplement_professional).setVisibility(View.GONE);

                    if (!isValidValue(exerciseProfessional) && !isValidValue(foodProfessional) && !isValidValue(supplementProfessional)) {
                        findViewById(R.id.lyt_professional).setVisibility(View.GONE);
                        findViewById(R.id.lyt_discount_professional).setVisibility(View.GONE);
                    }

                    if (isValidValue(exerciseSpecialist))
                        txtExerciseSpecialist.setText(exerciseSpecialist + "\nتومان");
                    else
                        findViewById(R.id.lyt_exercise_specialist).setVisibility(View.GONE);

                    if (isValidValue(foodSpecialist))
                        txtFoodSpecialist.setText(foodSpecialist + "\nتومان");
                    else
                        findViewById(R.id.lyt_food_specialist).setVisibility(View.GONE);

                    if (isValidValue(supplementSpecialist))
                        txtSupplementSpecialist.setText(supplementSpecialist + "\nتومان");
                    else
                        findViewById(R.id.lyt_supplement_specialist).setVisibility(View.GONE);

                    if (!isValidValue(exerciseSpecialist) && !isValidValue(foodSpecialist) && !isValidValue(supplementSpecialist)) {
                        findViewById(R.id.lyt_specialist).setVisibility(View.GONE);
                        findViewById(R.id.lyt_discount_specialist).setVisibility(View.GONE);
                    }

                    // A discount applies the same percent to every price that is present. For
                    // example, discount "20" on exercise price "150,000" shows "120000" followed
                    // by the currency line. Any price missing here hides its own discounted cell.
                    if (isValidValue(discount)) {
                        // The event name, when present, is added to the discount banner text.
                        if (isValidValue(event))
                            txtEvent.setText("تخفیف " + discount + " درصدی به مناسبت : " + event);
                        else
                            txtEvent.setText("قیمت ها با تخفیف " + discount + " درصدی");

                        if (isValidValue(exercisePrice))
                            txtExercisePriceDiscount.setText(calculateDiscountedPrice(exercisePrice, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_exercise).setVisibility(View.GONE);

                        if (isValidValue(foodPrice))
                            txtFoodPriceDiscount.setText(calculateDiscountedPrice(foodPrice, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_food).setVisibility(View.GONE);

                        if (isValidValue(supplementPrice))
                            txtSupplementPriceDiscount.setText(calculateDiscountedPrice(supplementPrice, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_supplement).setVisibility(View.GONE);


                        if (isValidValue(exerciseProfessional))
                            txtExerciseProfessionalDiscount.setText(calculateDiscountedPrice(exerciseProfessional, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_professional_exercise).setVisibility(View.GONE);


                        if (isValidValue(foodProfessional))
                            txtFoodProfessionalDiscount.setText(calculateDiscountedPrice(foodProfessional, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_professional_food).setVisibility(View.GONE);

                        if (isValidValue(supplementProfessional))
                            txtSupplementProfessionalDiscount.setText(calculateDiscountedPrice(supplementProfessional, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_professional_supplement).setVisibility(View.GONE);


                        if (isValidValue(exerciseSpecialist))
                            txtExerciseSpecialistDiscount.setText(calculateDiscountedPrice(exerciseSpecialist, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_specialist_exercise).setVisibility(View.GONE);


                        if (isValidValue(foodSpecialist))
                            txtFoodSpecialistDiscount.setText(calculateDiscountedPrice(foodSpecialist, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_specialist_food).setVisibility(View.GONE);


                        if (isValidValue(supplementSpecialist))
                            txtSupplementSpecialistDiscount.setText(calculateDiscountedPrice(supplementSpecialist, discount) + "\nتومان");
                        else
                            findViewById(R.id.lyt_discount_specialist_supplement).setVisibility(View.GONE);

                    } else {
                        // With no valid discount, the whole discount layout and the banner line
                        // are hidden. The prices above remain shown at full value.
                        lytDiscount.setVisibility(View.GONE);
                        txtEvent.setVisibility(View.GONE);
                    }

                    // The photo is loaded from the URL, and the same string is kept for the zoom
                    // dialog and the chat entry.
                    coachImageProfile.setImageURI(Uri.parse(profileUrl));
                    coachImageProfilePath = profileUrl;

                    // Only "top", "1", "2" and "3" set a medal and a caption; any other level
                    // leaves both views as the layout defines them.
                    switch (level) {
                        case "top":
                            imgMedal.setImageResource(R.drawable.ic_medal_star);
                            txtEvidence.setText("جزو مربیان معروف و برجسته");
                            break;
                        case "1":
                            imgMedal.setImageResource(R.drawable.ic_medal_1);
                            txtEvidence.setText("درجه 1");
                            break;
                        case "2":
                            imgMedal.setImageResource(R.drawable.ic_medal_2);
                            txtEvidence.setText("درجه 2");
                            break;
                        case "3":
                            imgMedal.setImageResource(R.drawable.ic_medal_3);
                            txtEvidence.setText("درجه 3");
                            break;
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                // The loader is hidden before the retry snackbar appears, so the photo is not left
                // covered.
                dialogHelper.setLoadingVisibleAlt(false, coachImageProfile);
                dialogHelper.logNetworkError(error);
                showNetworkErrorSnackbar();
            }

        });
    }

    // The server sends "null", an empty string or "0" for missing values
    private boolean isValidValue(String value) {
        return !value.equals("null") && !value.isEmpty() && !value.equals("0");
    }

    /**
     * Posts the coach id and the user's mobile. Only the exact replies "successful" and "failed"
     * produce a toast; any other text is ignored silently.
     */
    private void chooseCoach(String coachId) {
        AndroidNetworking.post(getString(R.string.choose_coach_url))
                .addBodyParameter(getString(R.string.key_coach_id), coachId)
                .addBodyParameter(getString(R.string.key_user_mobile), MainActivity.userMobile)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                switch (response) {
                    case "successful":
                        dialogHelper.showToast("مربی شما با موفقیت انتخاب شد", Toast.LENGTH_LONG);
                        // On success, MainActivity is started with get_coach_picture set. This
                        // activity is not finished, so it stays on the back stack.
                        Intent intent = new Intent(CoachInformationActivity.this, MainActivity.class);
                        intent.putExtra("get_coach_picture", true);
                        startActivity(intent);
                        break;
                    case "failed":
                        dialogHelper.showToast("مربی شما انتخاب نشد. دوباره انتحان کنید", Toast.LENGTH_LONG);
                        break;
                }
            }

            @Override
            public void onError(ANError error) {
                // A network failure only shows the retry snackbar and logs the error; the
                // selection is not retried automatically.
                showNetworkErrorSnackbar();
                dialogHelper.logNetworkError(error);
            }
        });
    }

    /**
     * Expects a JSON array of image URL strings. A body that is not such an array is caught,
     * logged, and leaves the slider empty.
     */
    private void loadCoachImages() {
        AndroidNetworking.get(getString(R.string.coach_images_url) + "?coach_id=" + coachId)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The URLs are appended rather than replacing the list. A retry restarts
                        // the whole activity, so each instance starts from an empty list.
                        coachImages.add(jsonArray.getString(i));
                    }
                    Log.i("LOG", "coach image path : " + coachImages);
                    // The adapter gets the URLs before it is attached to the pager. The auto-slide
                    // loop is then started with the adapter's page count.
                    sliderAdapter.setImageUrls(coachImages);
                    pager.setAdapter(sliderAdapter);
                    startAutoSlide(sliderAdapter.getCount());

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                showNetworkErrorSnackbar();
                dialogHelper.logNetworkError(anError);

            }
        });
    }

    private void sendScore(String score) {
        // The progress dialog is modal and cannot be cancelled; each callback dismisses it, so a
        // request that never completes would leave it on screen.
        final ProgressDialog pd = ProgressDialog.show(this, getString(R.string.sending_score), getString(R.string.please_wait), false, false);

        AndroidNetworking.post(getString(R.string.set_coach_score_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_coach_id), coachId)
                .addBodyParameter(getString(R.string.key_coach_score), score)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // The server's reply is shown as it is, with no check of its content.
                dialogHelper.showToast(response, Toast.LENGTH_LONG);

            }

            @Override
            public void onError(ANError error) {
                pd.dismiss();
                showNetworkErrorSnackbar();
            }
        });
    }

    private void setupImageSlider() {
        layoutDots = findViewById(R.id.layout_dots);
        pager = findViewById(R.id.pager);
        // The adapter starts with an empty list and is filled only when the images response
        // arrives.
        sliderAdapter = new PictureSliderAdapter(this, new ArrayList<String>());
        sliderAdapter.setListener(new PictureSliderAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(View view, String position) {
                // Any slide opens the pager dialog with the whole list; the clicked position is
                // not used.
                dialogHelper.showImagePager(coachImages, "coach");
            }
        });
        // With the empty adapter, the count is 0 here, so this call only clears the dot container.
        drawPageDots(layoutDots, sliderAdapter.getCount(), 0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawPageDots(layoutDots, sliderAdapter.getCount(), position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    /**
     * Rebuilds every dot on each call: all dots are outlined, then the current one is filled. For
     * length 4 and position 2, the third dot is filled. Sizes and margins are raw pixels, not dp.
     * currentPosition must be below length.
     */
    private void drawPageDots(LinearLayout pageDots, int length, int currentPosition) {
        ImageView[] dots = new ImageView[length];
        pageDots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            pageDots.addView(dots[i]);
        }

        // The guard skips filling a dot when there are no pages, where dots[currentPosition] would
        // be out of bounds.
        if (dots.length > 0) {
            dots[currentPosition].setImageResource(R.drawable.shape_circle);
        }
    }

    /**
     * Builds and shows a spotlight tutorial over the given view, with a dimmed mask and a heading
     * and text in the app font. Touch or Back dismisses it. createFromAsset throws if the font
     * file is missing from assets.
     */
    private void showChatTutorial(View view, String title, String content, String id, boolean isCircle) {
        new SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(true)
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
                .usageId(id)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        this.menu = menu;
        // The shared menu resource is reused here, and its first item is hidden on this screen.
        this.menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes this activity; the event is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showNetworkErrorSnackbar() {
        // Retry restarts the activity with its original intent, so the same extras come back,
        // fresh state is built and every request runs again.
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }).show();
    }


}
