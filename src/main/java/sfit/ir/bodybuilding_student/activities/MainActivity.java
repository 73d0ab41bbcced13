/*
 * Builds the home screen and loads the current user. Sixteen buttons each start one activity. Four
 * buttons swap a list fragment into the container, and the my-coach button opens the coach's page
 * or shows a warning. On creation the user's details are copied from preferences into the public
 * static fields. Only when a login is stored does it ask the server for fresh details, write them
 * back to preferences and copy them again, which also sets coachId. Until that response arrives
 * coachId is empty, so my-coach warns. A failed or unparsable response leaves coachId empty.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.body_analyse.BodyAnalyseActivity;
import sfit.ir.bodybuilding_student.activities.chat.ChatListActivity;
import sfit.ir.bodybuilding_student.activities.gym.MyGymsActivity;
import sfit.ir.bodybuilding_student.activities.gym.SetGymLocationActivity;
import sfit.ir.bodybuilding_student.activities.luckyWheelView.LuckyWheelActivity;
import sfit.ir.bodybuilding_student.activities.program.CoachProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.FreeProgramsActivity;
import sfit.ir.bodybuilding_student.activities.program.MyProgramsActivity;
import sfit.ir.bodybuilding_student.activities.store.StoreActivity;
import sfit.ir.bodybuilding_student.fragments.PostsFragment;
import sfit.ir.bodybuilding_student.fragments.TopStudentsFragment;
import sfit.ir.bodybuilding_student.fragments.gender.LadiesFragment;
import sfit.ir.bodybuilding_student.fragments.gender.MixedGenderFragment;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The hub: one entry for each screen and list that nothing else opens. It also holds the signed-in
 * user's details in static fields that the other screens read; they come from the stored login
 * (the preferences that LoginActivity and SplashActivity write) and are refreshed from the server.
 * With no stored login the user is a guest: isLoggedIn and isRegistered are false.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Log tag used when a server reply cannot be parsed.
     */
    private final String tag = MainActivity.class.getSimpleName();

    /**
     * Public and static so other screens can read the user without extras. Each run of loadUser
     * overwrites all of them from preferences, and a guest gets empty strings.
     */
    public static String userId = "", userMobile = "", userLevel = "", paymentVisibility = "";
    public static String profileImageName = "", pid = "", firstName = "", lastName = "";
    public static boolean isLoggedIn, isRegistered;

    /**
     * Opened in onCreate before loadUser runs. Read by loadUser and written by fetchUserInfo's
     * response.
     */
    private SharedPreferences preferences;
    private DialogHelper helper;
    /**
     * Filled only from the server reply, so it is empty until fetchUserInfo succeeds. It can also
     * hold the text "null", which the my-coach button treats as no coach.
     */
    private String coachId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to every view this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        helper = new DialogHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // loadUser has to run before the check because it is what sets isLoggedIn. A guest makes
        // no request.
        loadUser();
        if (isLoggedIn) {
            fetchUserInfo();
        }

        // screenButtons and screens are parallel arrays: the button at index i opens screens[i].
        // For example, index 5 pairs btn_user_profile with UserProfileActivity. Both arrays must
        // keep the same order and length, or a button opens the wrong screen or the loop indexes
        // past the end of screens.
        int[] screenButtons = {R.id.btn_calories, R.id.btn_stop_watch, R.id.btn_body_analyse, R.id.btn_lucky_wheel,
                R.id.btn_settings, R.id.btn_user_profile, R.id.btn_my_programs, R.id.btn_coach_programs,
                R.id.btn_free_programs, R.id.btn_store, R.id.btn_orders, R.id.btn_coaches,
                R.id.btn_set_gym_location, R.id.btn_my_gyms, R.id.btn_posts_screen, R.id.btn_chat_list};
        Class<?>[] screens = {CaloriesActivity.class, StopWatchActivity.class, BodyAnalyseActivity.class, LuckyWheelActivity.class,
                SettingsActivity.class, UserProfileActivity.class, MyProgramsActivity.class, CoachProgramsActivity.class,
                FreeProgramsActivity.class, StoreActivity.class, OrdersActivity.class, CoachesActivity.class,
                SetGymLocationActivity.class, MyGymsActivity.class, PostActivity.class, ChatListActivity.class};
        for (int i = 0; i < screenButtons.length; i++) {
            // A final copy is made because the anonymous listener cannot capture the changing loop
            // index.
            final Class<?> screen = screens[i];
            findViewById(screenButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }

        // My coach: the coach's page as "my coach", where the student rates the coach; without a coach, the choice.
        findViewById(R.id.btn_my_coach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty covers both no reply yet and a reply without the key (optString gives "").
                // The text "null" is the server's value for an unset coach.
                if (coachId.isEmpty() || coachId.equals("null")) {
                    helper.showWarningDialog(R.drawable.ic_warning, "توجه", "شما هنوز مربی انتخاب نکرده اید", "انتخاب مربی");
                    return;
                }
                // The "activity_my_coach" flag marks the page as the student's own coach rather
                // than a browsed one.
                startActivity(new Intent(MainActivity.this, CoachInformationActivity.class)
                        .putExtra("coachId", coachId).putExtra("activity_my_coach", true));
            }
        });
        findViewById(R.id.btn_top_students).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new TopStudentsFragment());
            }
        });
        findViewById(R.id.btn_ladies_gyms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(LadiesFragment.newInstance());
            }
        });
        findViewById(R.id.btn_mixed_gender_gyms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(MixedGenderFragment.newInstance());
            }
        });
        findViewById(R.id.btn_posts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new PostsFragment());
            }
        });

        // The entries are hidden while a list fragment is shown, and come back when back pops it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count above zero means a fragment pushed by showFragment is on screen.
                boolean showingFragment = getSupportFragmentManager().getBackStackEntryCount() > 0;
                findViewById(R.id.scroll_entries).setVisibility(showingFragment ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * replace keeps at most one list fragment in the container. The back stack entry lets back
     * close the list. It is also what raises the count the listener checks; without it the entries
     * would stay visible under the list.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Fills the static fields from the stored login; a guest has none, so the fields stay empty.
     */
    private void loadUser() {
        // isRegistered always mirrors isLoggedIn here.
        isLoggedIn = preferences.getBoolean(getString(R.string.shared_preference_logged_in), false);
        isRegistered = isLoggedIn;
        userMobile = preferences.getString(getString(R.string.key_user_mobile), "");
        userId = preferences.getString(getString(R.string.key_user_id), "");
        firstName = preferences.getString(getString(R.string.key_user_name), "");
        lastName = preferences.getString(getString(R.string.key_user_family), "");
        paymentVisibility = preferences.getString(getString(R.string.key_user_visibility), "");
        userLevel = preferences.getString(getString(R.string.key_user_medal), "");
        // profileImageName and pid are copies of the mobile number and the user id.
        profileImageName = userMobile;
        pid = userId;
    }

    /**
     * Refreshes the stored user details from the server; offline, the stored ones stay in use.
     */
    private void fetchUserInfo() {
        // Uri.encode escapes characters such as "+" in the mobile number, so "+98" is sent as
        // "%2B98".
        String url = getString(R.string.get_user_information_url) + "?user_mobile=" + Uri.encode(userMobile);
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first object is used. An empty array throws JSONException, which
                    // the catch below logs, leaving the stored details as they were.
                    JSONObject object = response.getJSONObject(0);
                    // optString does not throw on a missing key, and coachId is set before the
                    // getString calls. So coachId keeps its new value even if a later key is
                    // missing.
                    coachId = object.optString(getString(R.string.key_coach_id));
                    // Any missing key throws before apply, so nothing is written. After apply the
                    // in-memory preferences already hold the new values, so the loadUser call
                    // below reads them without waiting for the disk write.
                    preferences.edit()
                            .putString(getString(R.string.key_user_id), object.getString(getString(R.string.key_user_id)))
                            .putString(getString(R.string.key_user_name), object.getString(getString(R.string.key_user_name)))
                            .putString(getString(R.string.key_user_family), object.getString(getString(R.string.key_user_family)))
                            .putString(getString(R.string.key_user_visibility), object.getString(getString(R.string.key_user_visibility)))
                            .putString(getString(R.string.key_user_medal), object.getString(getString(R.string.key_user_medal)))
                            .apply();
                    loadUser();
                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                // Only logged; the screen keeps the details loaded from preferences.
                helper.logNetworkError(anError);
            }
        });
    }
}
