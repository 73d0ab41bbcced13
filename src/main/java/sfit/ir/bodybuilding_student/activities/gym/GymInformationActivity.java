/*
 * Shows one gym's details. It reads the gym id from the launching intent, binds the layout's views
 * and then sends network requests whose responses fill the screen. The image response fills a
 * shared URL list that feeds a ViewPager slider, its dot row, and a timer that advances pages
 * every ten seconds until onDestroy removes it. The information response fills the name, address,
 * fee, services and coordinates and hides the male or female schedule rows by gym type. Only then
 * does it start the days-and-times request, because rendering that schedule needs the gym type.
 * The location button later reads the stored coordinates to open MapsActivity.
 */
package sfit.ir.bodybuilding_student.activities.gym;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.PictureSliderAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.DayTimeSlot;

/**
 * Fields here are written by the network callbacks and read by click listeners, so what a listener
 * sees depends on which responses have already arrived.
 */
public class GymInformationActivity extends AppCompatActivity {
    /**
     * The class's simple name, used as the tag for this screen's log lines.
     */
    private final String logTag = GymInformationActivity.class.getSimpleName();
    /**
     * Taken from the intent extras and appended to every request URL. It stays null when no extras
     * were passed, and string concatenation then writes the text null into those URLs.
     */
    private String gymId;
    /**
     * Created first in onCreate because every later step uses it: toasts, the loading indicator,
     * the network check, error logging, the image gallery, the expand toggle and the status bar
     * color.
     */
    private DialogHelper helper;
    /**
     * Gets its adapter only after the image list has loaded, not in setupImagePager.
     */
    private ViewPager imagePager;
    /**
     * Rebuilt from scratch by updateDots each time the selected page changes.
     */
    private LinearLayout dotsLayout;
    private TextView gymNameText;
    private TextView gymStateText;
    private TextView gymCityText;
    private TextView gymAddressText;
    private TextView monthlyFeeText;
    private TextView servicesText;
    private TextView studentNumberText;
    /**
     * Day-name labels turn green for an open slot and red for a closed one. The matching close
     * labels are made visible only when a day is closed.
     */
    private TextView satText, sunText, monText, tueText, wedText, thuText, friText,
            satCloseText, sunCloseText, monCloseText, tueCloseText, wedCloseText, thuCloseText, friCloseText;
    /**
     * Opening and closing times per day, with one pair for men and one pair for women. They are
     * filled straight from each slot's timeFrom and timeTo strings.
     */
    private TextView satMaleFromText, satMaleToText, satFemaleFromText, satFemaleToText,
            sunMaleFromText, sunMaleToText, sunFemaleFromText, sunFemaleToText,
            monMaleFromText, monMaleToText, monFemaleFromText, monFemaleToText,
            tueMaleFromText, tueMaleToText, tueFemaleFromText, tueFemaleToText,
            wedMaleFromText, wedMaleToText, wedFemaleFromText, wedFemaleToText,
            thuMaleFromText, thuMaleToText, thuFemaleFromText, thuFemaleToText,
            friMaleFromText, friMaleToText, friFemaleFromText, friFemaleToText;
    /**
     * Rows holding each day's time pairs. They are hidden by gym type in the information response
     * and by a closed status in updateDaysAndTimes, and nothing in this class makes them visible
     * again.
     */
    private LinearLayout satMaleLayout, satFemaleLayout, sunMaleLayout, sunFemaleLayout,
            monMaleLayout, monFemaleLayout, tueMaleLayout, tueFemaleLayout,
            wedMaleLayout, wedFemaleLayout, thuMaleLayout, thuFemaleLayout,
            friMaleLayout, friFemaleLayout;
    /**
     * Raw coordinate strings written by the information response and read by the location button.
     * Both stay null until that response has been parsed.
     */
    private String latitude, longitude;
    /**
     * Built with an empty list in setupImagePager. It gets the real URLs when the image response
     * arrives.
     */
    private PictureSliderAdapter imageAdapter;
    /**
     * Filled by the image response. The same list object is handed to the adapter and to the
     * gallery opened on a picture tap, so both see the same entries.
     */
    private ArrayList<String> gymImageUrls;
    /**
     * Stays null until the images load. onDestroy uses that null to tell whether anything was ever
     * posted to the handler.
     */
    private Runnable autoSlideRunnable = null;
    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * activity. The slide runnable therefore runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Accumulates every slot from the schedule responses. updateDaysAndTimes walks the whole list,
     * including entries added by earlier responses.
     */
    private ArrayList<DayTimeSlot> daysAndTimesList;
    /**
     * Opens the map. It is also passed to the loading indicator calls while gym information is
     * being fetched.
     */
    private FloatingActionButton locationFab;
    private NestedScrollView scrollView;
    private LinearLayout daysTimesLayout;
    private SimpleDraweeView gymImageView;
    /**
     * Together with hideTextButton, drives the collapsible text section through
     * helper.toggleExpandSection.
     */
    private ImageButton toggleTextButton;
    private Button hideTextButton;
    private View expandTextLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_information);

        // The helper must exist before any listener below can fire, since every listener calls
        // into it.
        helper = new DialogHelper(this);

        // read the gym id passed in the intent
        Bundle extras = getIntent().getExtras();
        // Without extras, gymId keeps its null default and the requests below still run.
        if (extras != null) {
            gymId = extras.getString(getString(R.string.key_gym_id));
        }

        // Both lists are created before the requests start, because the response callbacks append
        // to them instead of replacing them.
        daysAndTimesList = new ArrayList<>();
        gymImageUrls = new ArrayList<>();

        // Binding View Ids to Variables
        gymImageView = findViewById(R.id.img_gym);
        scrollView = findViewById(R.id.nestedScrollView);
        daysTimesLayout = findViewById(R.id.lyt_days_times);
        toggleTextButton = findViewById(R.id.bt_toggle_text);
        hideTextButton = findViewById(R.id.bt_hide_text);
        expandTextLayout = findViewById(R.id.lyt_expand_text);
        // Collapsed at start; the first press of either button expands it.
        expandTextLayout.setVisibility(View.GONE);
        // Both buttons run the same toggle with the same arguments, so pressing either one flips
        // the section's current state.
        toggleTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.toggleExpandSection(toggleTextButton, expandTextLayout);
            }
        });
        // Same call as the toggle button, so pressing it while the section is collapsed would
        // expand it.
        hideTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.toggleExpandSection(toggleTextButton, expandTextLayout);
            }
        });

        gymNameText = findViewById(R.id.txt_gym_name);
        gymStateText = findViewById(R.id.txt_gym_state);
        gymCityText = findViewById(R.id.txt_gym_city);
        gymAddressText = findViewById(R.id.txt_gym_address);
        monthlyFeeText = findViewById(R.id.txt_gym_monthly_fee);
        servicesText = findViewById(R.id.txt_gym_services);
        studentNumberText = findViewById(R.id.txt_gym_student_number);
        satText = findViewById(R.id.txt_sat);
        sunText = findViewById(R.id.txt_sun);
        monText = findViewById(R.id.txt_mon);
        tueText = findViewById(R.id.txt_tue);
        wedText = findViewById(R.id.txt_wed);
        thuText = findViewById(R.id.txt_thu);
        friText = findViewById(R.id.txt_fri);

        satCloseText = findViewById(R.id.txt_sat_close);
        sunCloseText = findViewById(R.id.txt_sun_close);
        monCloseText = findViewById(R.id.txt_mon_close);
        tueCloseText = findViewById(R.id.txt_tue_close);
        wedCloseText = findViewById(R.id.txt_wed_close);
        thuCloseText = findViewById(R.id.txt_thu_close);
        friCloseText = findViewById(R.id.txt_fri_close);

        satMaleFromText = findViewById(R.id.txt_sat_male_from);
        satMaleToText = findViewById(R.id.txt_sat_male_to);
        satFemaleFromText = findViewById(R.id.txt_sat_female_from);
        satFemaleToText = findViewById(R.id.txt_sat_female_to);
        sunMaleFromText = findViewById(R.id.txt_sun_male_from);
        sunMaleToText = findViewById(R.id.txt_sun_male_to);
        sunFemaleFromText = findViewById(R.id.txt_sun_female_from);
        sunFemaleToText = findViewById(R.id.txt_sun_female_to);
        monMaleFromText = findViewById(R.id.txt_mon_male_from);
        monMaleToText = findViewById(R.id.txt_mon_male_to);
        monFemaleFromText = findViewById(R.id.txt_mon_female_from);
        monFemaleToText = findViewById(R.id.txt_mon_female_to);
        tueMaleFromText = findViewById(R.id.txt_tue_male_from);
        tueMaleToText = findViewById(R.id.txt_tue_male_to);
        tueFemaleFromText = findViewById(R.id.txt_tue_female_from);
        tueFemaleToText = findViewById(R.id.txt_tue_female_to);
        wedMaleFromText = findViewById(R.id.txt_wed_male_from);
        wedMaleToText = findViewById(R.id.txt_wed_male_to);
        wedFemaleFromText = findViewById(R.id.txt_wed_female_from);
        wedFemaleToText = findViewById(R.id.txt_wed_female_to);
        thuMaleFromText = findViewById(R.id.txt_thu_male_from);
        thuMaleToText = findViewById(R.id.txt_thu_male_to);
        thuFemaleFromText = findViewById(R.id.txt_thu_female_from);
        thuFemaleToText = findViewById(R.id.txt_thu_female_to);
        friMaleFromText = findViewById(R.id.txt_fri_male_from);
        friMaleToText = findViewById(R.id.txt_fri_male_to);
        friFemaleFromText = findViewById(R.id.txt_fri_female_from);
        friFemaleToText = findViewById(R.id.txt_fri_female_to);

        satMaleLayout = findViewById(R.id.lyt_sat_male);
        satFemaleLayout = findViewById(R.id.lyt_sat_female);
        sunMaleLayout = findViewById(R.id.lyt_sun_male);
        sunFemaleLayout = findViewById(R.id.lyt_sun_female);
        monMaleLayout = findViewById(R.id.lyt_mon_male);
        monFemaleLayout = findViewById(R.id.lyt_mon_female);
        tueMaleLayout = findViewById(R.id.lyt_tue_male);
        tueFemaleLayout = findViewById(R.id.lyt_tue_female);
        wedMaleLayout = findViewById(R.id.lyt_wed_male);
        wedFemaleLayout = findViewById(R.id.lyt_wed_female);
        thuMaleLayout = findViewById(R.id.lyt_thu_male);
        thuFemaleLayout = findViewById(R.id.lyt_thu_female);
        friMaleLayout = findViewById(R.id.lyt_fri_male);
        friFemaleLayout = findViewById(R.id.lyt_fri_female);

        // The network check comes first, so without a connection the coordinates are not checked
        // at all and only the no-connection toast appears.
        locationFab = findViewById(R.id.fab_gym_location);
        locationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helper.isNetworkConnected()) {
                    Intent MapsActivityIntent = new Intent(GymInformationActivity.this, MapsActivity.class);
                    // Passes the label's displayed text. After the information response this
                    // includes the fixed prefix added in loadGymInformation; before it, it holds
                    // whatever text the layout shows.
                    MapsActivityIntent.putExtra(getString(R.string.key_gym_name), gymNameText.getText().toString());
                    // The check compares against Java null (no location read yet) and the four-letter text "null",
                    // because the coordinates are read with getString from the response and a
                    // missing location arrives as that text; the map only opens when both
                    // coordinates carry a value.
                    if (latitude != null && longitude != null && !latitude.equals("null") && !longitude.equals("null")) {
                        MapsActivityIntent.putExtra(getString(R.string.key_latitude), latitude);
                        MapsActivityIntent.putExtra(getString(R.string.key_longitude), longitude);
                        startActivity(MapsActivityIntent);
                    } else {
                        // Fixed message shown when either coordinate is still null or holds the
                        // text null.
                        helper.showToast("موقعیت باشگاه مورد نظر هنوز روی نقشه مشخص نشده است.", Toast.LENGTH_SHORT);
                    }
                } else
                    helper.showToast(getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
            }
        });
        // Toolbar and pager are set up before the requests start, so imageAdapter and imagePager
        // exist when the image response arrives. Both requests are asynchronous, so onCreate
        // returns before any data is shown.
        setupToolbar();

        // Must run before loadGymImages, whose callback uses imageAdapter and imagePager and would
        // fail on null fields otherwise.
        setupImagePager();

        loadGymImages();

        // The schedule request is not started here; it depends on the gym type, which only this
        // response provides.
        loadGymInformation();
    }

    private void setupToolbar() {
        // The navigation icon is set before the toolbar becomes the action bar, and home presses
        // arrive in onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed by the line above, so it is not null
        // here.
        getSupportActionBar().setTitle(getString(R.string.gym_information));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar and the status bar both take the theme's primary color from ThemeStore, so
        // they always match.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    /**
     * setup view pager
     */
    private void setupImagePager() {
        // Binds the pager and dot row and wires their listeners; the adapter is attached later in
        // loadGymImages.
        dotsLayout = findViewById(R.id.layout_dots);
        imagePager = findViewById(R.id.pager);
        // Starts empty so the click listener can be set now; the real URLs are pushed in with
        // setImageUrls once they load.
        imageAdapter = new PictureSliderAdapter(this, new ArrayList<String>());
        // The position argument is ignored. Any tap opens the gallery over the full URL list,
        // tagged with the text gym.
        imageAdapter.setListener(new PictureSliderAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(View view, String position) {
                helper.showImagePager(gymImageUrls, "gym");
            }
        });

        // Draws the initial dot row from the adapter's current count. With a count of zero,
        // updateDots adds no dots.
        updateDots(dotsLayout, imageAdapter.getCount(), 0);

        // Only page selection matters here. Each selection redraws the whole dot row with the new
        // page filled.
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(dotsLayout, imageAdapter.getCount(), position);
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
     * update slider dots.
     *
     * @param layout          dots layout that the dots will be in.
     * @param size            the count of images
     * @param selected_number selected image number.
     */
    private void updateDots(LinearLayout layout, int size, int selected_number) {
        // One ImageView per page. The size comes from the adapter count, so it follows the number
        // of loaded URLs.
        ImageView[] dots = new ImageView[size];
        // Clearing first keeps repeated calls from stacking old dots beside new ones.
        layout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            // LayoutParams take raw pixels, so each dot is 15 by 15 pixels whatever the screen
            // density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            15, 15));

            // Ten pixels on every side, giving 20 pixels between neighbouring dots.
            params.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(params);
            // Every dot starts as an outline; only the selected one is filled below.
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layout.addView(dots[i]);
        }

        // Skips the fill for an empty row, where indexing would throw. For a non-empty row,
        // selected_number must be below size; for example, size 3 with selected 1 gives outline,
        // filled, outline.
        if (dots.length > 0) {
            dots[selected_number].setImageResource(R.drawable.shape_circle);
        }
    }

    /**
     * run automatic slide.
     *
     * @param pager_count count of slider pages
     */
    private void startAutoSlide(final int pager_count) {

        // The runnable re-posts itself through the field, so one post from this method starts an
        // endless ten-second cycle that only removeCallbacks in onDestroy stops.
        autoSlideRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances one page and wraps to the first page past the end. With pager_count 3
                // and current item 2, next is 3, which is not below 3, so it becomes 0.
                int next = imagePager.getCurrentItem() + 1;
                if (next >= pager_count) {
                    next = 0;
                }
                imagePager.setCurrentItem(next);
                // Schedules the next step ten seconds after this one, so the interval is measured
                // from each page change.
                handler.postDelayed(autoSlideRunnable, 10000);
            }
        };

        // The first slide happens ten seconds after the images load, not immediately.
        handler.postDelayed(autoSlideRunnable, 10000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps the timer from moving the pager of a destroyed
        // activity and keeps the handler from holding the activity.
        if (autoSlideRunnable != null) {
            handler.removeCallbacks(autoSlideRunnable);
        }
        super.onDestroy();
    }

    /**
     * load gym images from server
     */
    private void loadGymImages() {
        // The gym id is appended directly to the configured URL, with no query parameter name.
        AndroidNetworking.get(getString(R.string.get_gym_images_url) + gymId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is expected to be a JSON array of plain strings, each one
                            // an image path.
                            JSONArray root = new JSONArray(response);
                            for (int i = 0; i < root.length(); i++) {
                                String imagePath = root.getString(i);
                                // Appends to the shared list created in onCreate. Entries added
                                // before a parse failure stay in the list.
                                gymImageUrls.add(imagePath);
                            }

                            Log.i(logTag, "gymImagesList : " + String.valueOf(gymImageUrls));

                            // Hands over the same list object that the gallery listener reads.
                            imageAdapter.setImageUrls(gymImageUrls);

                            // The adapter is attached only now, after it holds the URLs. The dot
                            // row is redrawn by the page change listener, not here.
                            imagePager.setAdapter(imageAdapter);

                            // The wrap point of the slide cycle is fixed to the count at this
                            // moment.
                            startAutoSlide(imageAdapter.getCount());

                        } catch (JSONException e) {
                            // On a parse failure the adapter is not attached and the slide timer
                            // never starts, so autoSlideRunnable stays null.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the slider stays empty and no timer is
                        // started.
                        helper.logNetworkError(anError);
                    }
                });
    }

    /**
     * get information of gym
     */
    private void loadGymInformation() {
        // Shows the loading indicator while the request runs. Both the response and the error
        // callbacks hide it again.
        helper.setLoadingVisibleAlt(true, locationFab);
        AndroidNetworking.get(getString(R.string.gym_information_url) + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Empty defaults are what the labels show if parsing fails before a field
                        // is reached, or when an earlier element left nothing behind.
                        String mGymName = "";
                        String mGymType = "";
                        String mGymState = "";
                        String mGymCity = "";
                        String mGymAddress = "";
                        String mGymMonthlyFee = "";
                        String mGymServices = "";
                        String mGymStudentNumber = "";

                        Log.d(logTag, response.toString());
                        // Hidden before parsing, so the indicator goes away even if every element
                        // fails to parse.
                        helper.setLoadingVisibleAlt(false, locationFab);
                        // Each array element is parsed and applied in turn, so with several
                        // elements the labels end up showing the last one. An empty array sets no
                        // labels and starts no schedule request.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // getJSONObject and each getString throw JSONException when the
                                // element or a key is missing. The rest of the reads in that
                                // element are then skipped, and the locals keep the values from
                                // before.
                                JSONObject jsonObject = response.getJSONObject(i);

                                mGymName = jsonObject.getString(getString(R.string.key_gym_name));
                                mGymType = jsonObject.getString(getString(R.string.key_gym_type));
                                mGymState = jsonObject.getString(getString(R.string.key_gym_state));
                                mGymCity = jsonObject.getString(getString(R.string.key_gym_city));
                                mGymAddress = jsonObject.getString(getString(R.string.key_gym_address));
                                mGymMonthlyFee = jsonObject.getString(getString(R.string.key_gym_monthly_fee));
                                mGymServices = jsonObject.getString(getString(R.string.key_gym_services));
                                mGymStudentNumber = jsonObject.getString(getString(R.string.key_gym_students_number));
                                jsonObject.getString(getString(R.string.key_gym_score));
                                // The coordinates go into fields, not locals, because the location
                                // button reads them later.
                                latitude = jsonObject.getString(getString(R.string.key_latitude));
                                longitude = jsonObject.getString(getString(R.string.key_longitude));


                                Log.i("gymInformation", "mGymName" + mGymName);

                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                            // The labels are set even after a parse failure, using whatever the
                            // locals hold at that point.
                            gymNameText.setText("باشگاه : " + mGymName);
                            gymStateText.setText(mGymState);
                            gymCityText.setText(mGymCity);
                            gymAddressText.setText(mGymAddress);
                            // The fee and the student count get fixed suffixes appended to the raw
                            // server text.
                            monthlyFeeText.setText(mGymMonthlyFee + " تومان");
                            servicesText.setText(mGymServices);
                            studentNumberText.setText(mGymStudentNumber + " نفر");

                            // Hides the schedule rows of the sex the gym does not serve. Any value
                            // other than the three cases below, including the empty default, hides
                            // nothing.
                            switch (mGymType) {
                                case "gentleman":
                                    satFemaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                    break;
                                case "ladies":
                                    satMaleLayout.setVisibility(View.GONE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    break;
                                // A mixed gym keeps both rows for every day.
                                case "ladies_and_gentleman":
                                    break;
                            }
                            // Called once per array element, each time with that element's type.
                            // An array of n objects therefore starts n schedule requests, all
                            // appending to the same slot list.
                            loadDaysAndTimes(mGymType);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the labels keep their layout text, the coordinates stay null
                        // and no schedule request is made.
                        helper.logNetworkError(anError);
                        helper.setLoadingVisibleAlt(false, locationFab);
                    }
                });
    }

    /**
     * update days and times that gym is opened
     */
    private void updateDaysAndTimes(String gymType) {
        // Logs each slot's fields before applying it, so the log shows exactly what reached the
        // switch below.
        Log.i("days and times", "gym_type: " + gymType);
        // Slots are applied in list order, and each one only hides rows or sets text and color.
        // Once a close slot has hidden a day's rows, a later open slot for that day recolors the
        // label but does not show the rows again.
        for (int i = 0; i < daysAndTimesList.size(); i++) {

            DayTimeSlot temp = daysAndTimesList.get(i);
            Log.i("days and times", "day: " + temp.getDay());
            Log.i("days and times", "status: " + temp.getStatus());
            Log.i("days and times", "sex: " + temp.getSex());
            Log.i("days and times", "from: " + temp.getTimeFrom());
            Log.i("days and times", "to: " + temp.getTimeTo());

            // The gym type passed from the information response decides which slots are applied. A
            // type outside the three cases applies none.
            switch (gymType) {
                // In a mixed gym every slot is applied. Its sex picks the male or the female row,
                // and any other sex value only colors the day.
                case "ladies_and_gentleman":
                    switch (temp.getDay()) {
                        // Days are matched by three-letter lowercase codes; an unknown code
                        // changes nothing.
                        case "sat":
                            // Slot sexes are compared against gentlemen and ladies, while the gym
                            // type uses gentleman, so the two value sets are spelled differently.
                            if (temp.getStatus().equals("open")) {
                                satText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    satMaleFromText.setText(temp.getTimeFrom());
                                    satMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    satFemaleFromText.setText(temp.getTimeFrom());
                                    satFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                satText.setTextColor(Color.RED);
                                satCloseText.setVisibility(View.VISIBLE);
                                satMaleLayout.setVisibility(View.GONE);
                                satFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Same handling as Saturday, applied to Sunday's views.
                        case "sun":
                            if (temp.getStatus().equals("open")) {
                                sunText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    sunMaleFromText.setText(temp.getTimeFrom());
                                    sunMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    sunFemaleFromText.setText(temp.getTimeFrom());
                                    sunFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                sunText.setTextColor(Color.RED);
                                sunCloseText.setVisibility(View.VISIBLE);
                                sunMaleLayout.setVisibility(View.GONE);
                                sunFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Same handling as Saturday, applied to Monday's views.
                        case "mon":
                            if (temp.getStatus().equals("open")) {
                                monText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    monMaleFromText.setText(temp.getTimeFrom());
                                    monMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    monFemaleFromText.setText(temp.getTimeFrom());
                                    monFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                monText.setTextColor(Color.RED);
                                monCloseText.setVisibility(View.VISIBLE);
                                monMaleLayout.setVisibility(View.GONE);
                                monFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "tue":
                            if (temp.getStatus().equals("open")) {
                                tueText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    tueMaleFromText.setText(temp.getTimeFrom());
                                    tueMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    tueFemaleFromText.setText(temp.getTimeFrom());
                                    tueFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                tueText.setTextColor(Color.RED);
                                tueCloseText.setVisibility(View.VISIBLE);
                                tueMaleLayout.setVisibility(View.GONE);
                                tueFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "wed":
                            if (temp.getStatus().equals("open")) {
                                wedText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    wedMaleFromText.setText(temp.getTimeFrom());
                                    wedMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    wedFemaleFromText.setText(temp.getTimeFrom());
                                    wedFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                wedText.setTextColor(Color.RED);
                                wedCloseText.setVisibility(View.VISIBLE);
                                wedMaleLayout.setVisibility(View.GONE);
                                wedFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        case "thu":
                            if (temp.getStatus().equals("open")) {
                                thuText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    thuMaleFromText.setText(temp.getTimeFrom());
                                    thuMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    thuFemaleFromText.setText(temp.getTimeFrom());
                                    thuFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                thuText.setTextColor(Color.RED);
                                thuCloseText.setVisibility(View.VISIBLE);
                                thuMaleLayout.setVisibility(View.GONE);
                                thuFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                        // Friday follows the same pattern. A status other than open or close
                        // leaves the day untouched.
                        case "fri":
                            if (temp.getStatus().equals("open")) {
                                friText.setTextColor(Color.GREEN);
                                if (temp.getSex().equals("gentlemen")) {
                                    friMaleFromText.setText(temp.getTimeFrom());
                                    friMaleToText.setText(temp.getTimeTo());
                                } else if (temp.getSex().equals("ladies")) {
                                    friFemaleFromText.setText(temp.getTimeFrom());
                                    friFemaleToText.setText(temp.getTimeTo());
                                }
                            } else if (temp.getStatus().equals("close")) {
                                friText.setTextColor(Color.RED);
                                friCloseText.setVisibility(View.VISIBLE);
                                friMaleLayout.setVisibility(View.GONE);
                                friFemaleLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
                // A men-only gym applies only slots whose sex is gentlemen. Slots for other sexes
                // are skipped entirely, so they cannot color or close a day.
                case "gentleman":
                    if (temp.getSex().equals("gentlemen")) {
                        switch (temp.getDay()) {
                            case "sat":
                                if (temp.getStatus().equals("open")) {
                                    satText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        satMaleFromText.setText(temp.getTimeFrom());
                                        satMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    satText.setTextColor(Color.RED);
                                    satCloseText.setVisibility(View.VISIBLE);
                                    satMaleLayout.setVisibility(View.GONE);
                                    satFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "sun":
                                if (temp.getStatus().equals("open")) {
                                    sunText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        sunMaleFromText.setText(temp.getTimeFrom());
                                        sunMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    sunText.setTextColor(Color.RED);
                                    sunCloseText.setVisibility(View.VISIBLE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "mon":
                                if (temp.getStatus().equals("open")) {
                                    monText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        monMaleFromText.setText(temp.getTimeFrom());
                                        monMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    monText.setTextColor(Color.RED);
                                    monCloseText.setVisibility(View.VISIBLE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "tue":
                                if (temp.getStatus().equals("open")) {
                                    tueText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        tueMaleFromText.setText(temp.getTimeFrom());
                                        tueMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    tueText.setTextColor(Color.RED);
                                    tueCloseText.setVisibility(View.VISIBLE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "wed":
                                if (temp.getStatus().equals("open")) {
                                    wedText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        wedMaleFromText.setText(temp.getTimeFrom());
                                        wedMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    wedText.setTextColor(Color.RED);
                                    wedCloseText.setVisibility(View.VISIBLE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "thu":
                                if (temp.getStatus().equals("open")) {
                                    thuText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        thuMaleFromText.setText(temp.getTimeFrom());
                                        thuMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    thuText.setTextColor(Color.RED);
                                    thuCloseText.setVisibility(View.VISIBLE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "fri":
                                if (temp.getStatus().equals("open")) {
                                    friText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("gentlemen")) {
                                        friMaleFromText.setText(temp.getTimeFrom());
                                        friMaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    friText.setTextColor(Color.RED);
                                    friCloseText.setVisibility(View.VISIBLE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                    break;
                // A women-only gym applies only slots whose sex is ladies, so men's slots cannot
                // change any day.
                case "ladies":
                    if (temp.getSex().equals("ladies")) {
                        switch (temp.getDay()) {
                            case "sat":
                                if (temp.getStatus().equals("open")) {
                                    satText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        satFemaleFromText.setText(temp.getTimeFrom());
                                        satFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    satText.setTextColor(Color.RED);
                                    satCloseText.setVisibility(View.VISIBLE);
                                    satMaleLayout.setVisibility(View.GONE);
                                    satFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "sun":
                                if (temp.getStatus().equals("open")) {
                                    sunText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        sunFemaleFromText.setText(temp.getTimeFrom());
                                        sunFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    sunText.setTextColor(Color.RED);
                                    sunCloseText.setVisibility(View.VISIBLE);
                                    sunMaleLayout.setVisibility(View.GONE);
                                    sunFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "mon":
                                if (temp.getStatus().equals("open")) {
                                    monText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        monFemaleFromText.setText(temp.getTimeFrom());
                                        monFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    monText.setTextColor(Color.RED);
                                    monCloseText.setVisibility(View.VISIBLE);
                                    monMaleLayout.setVisibility(View.GONE);
                                    monFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "tue":
                                if (temp.getStatus().equals("open")) {
                                    tueText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        tueFemaleFromText.setText(temp.getTimeFrom());
                                        tueFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    tueText.setTextColor(Color.RED);
                                    tueCloseText.setVisibility(View.VISIBLE);
                                    tueMaleLayout.setVisibility(View.GONE);
                                    tueFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "wed":
                                if (temp.getStatus().equals("open")) {
                                    wedText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        wedFemaleFromText.setText(temp.getTimeFrom());
                                        wedFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    wedText.setTextColor(Color.RED);
                                    wedCloseText.setVisibility(View.VISIBLE);
                                    wedMaleLayout.setVisibility(View.GONE);
                                    wedFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "thu":
                                if (temp.getStatus().equals("open")) {
                                    thuText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        thuFemaleFromText.setText(temp.getTimeFrom());
                                        thuFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    thuText.setTextColor(Color.RED);
                                    thuCloseText.setVisibility(View.VISIBLE);
                                    thuMaleLayout.setVisibility(View.GONE);
                                    thuFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                            case "fri":
                                if (temp.getStatus().equals("open")) {
                                    friText.setTextColor(Color.GREEN);
                                    if (temp.getSex().equals("ladies")) {
                                        friFemaleFromText.setText(temp.getTimeFrom());
                                        friFemaleToText.setText(temp.getTimeTo());
                                    }
                                } else if (temp.getStatus().equals("close")) {
                                    friText.setTextColor(Color.RED);
                                    friCloseText.setVisibility(View.VISIBLE);
                                    friMaleLayout.setVisibility(View.GONE);
                                    friFemaleLayout.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * load days and times that gym is opened from server
     */
    private void loadDaysAndTimes(final String gymType) {

        // Unlike the other two requests, this URL passes the gym id as a gym_id query parameter.
        AndroidNetworking.get(getString(R.string.get_gym_days_and_times_url) + "?gym_id=" + gymId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body is expected to be a JSON array of objects, each with day,
                            // status, sex and both times.
                            JSONArray root = new JSONArray(response);
                            for (int i = 0; i < root.length(); i++) {
                                JSONObject object = root.getJSONObject(i);
                                // A missing key throws here. Slots parsed before it are already in
                                // the list, but the update below is skipped.
                                String day = object.getString(getString(R.string.key_days));
                                String status = object.getString(getString(R.string.key_gym_status));
                                String sex = object.getString(getString(R.string.key_sex));
                                String timeFrom = object.getString(getString(R.string.key_time_from));
                                String timeTo = object.getString(getString(R.string.key_time_to));

                                // Appends instead of replacing, so a repeated call leaves earlier
                                // slots in the list as well.
                                daysAndTimesList.add(new DayTimeSlot(day, status, sex, timeFrom, timeTo));
                            }

                            // The views are updated only after the whole array has parsed, using
                            // the type captured from the information response.
                            updateDaysAndTimes(gymType);

                            Log.i(logTag, "days and times : " + String.valueOf(daysAndTimesList));

                        } catch (JSONException e) {
                            // On a parse failure the schedule views keep their layout defaults.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are only logged; the schedule keeps its layout
                        // defaults.
                        helper.logNetworkError(anError);
                    }
                });
    }

    /**
     * listener for onClick of buttons place in toolbar.
     *
     * @param item Menu item.
     * @return a boolean value, represent the item selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title is read before the branch so that any item other than home can echo it in a
        // toast.
        String text = String.valueOf(item.getTitle());
        // The toolbar's navigation icon arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            // Items other than home only show their own title.
            helper.showToast(text, Toast.LENGTH_SHORT);
        }
        // Every item, home included, is also passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
