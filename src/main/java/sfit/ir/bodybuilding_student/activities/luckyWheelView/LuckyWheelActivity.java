/*
 * Runs a once-a-day prize wheel of twelve segments whose point prizes are credited on the server.
 * onCreate restores the next-allowed spin date from shared preferences, using today's Jalali date
 * while the first-run flag is still true, so the first spin is always allowed. The start button
 * needs a logged-in user and a stored date not later than today, then spins to a random segment
 * and disables itself. The selection callback stores tomorrow's Jalali date, clears the flag,
 * re-enables the button and, for point segments, calls updateUserScore.
 */
package sfit.ir.bodybuilding_student.activities.luckyWheelView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.JalaliDate;

public class LuckyWheelActivity extends AppCompatActivity {

    private final String logTag = LuckyWheelActivity.class.getSimpleName();

    private DialogHelper uiHelper;

    private LuckyWheelView luckyWheel;

    /**
     * Segments in wheel order; the index passed to rotateTo and returned to the selection listener
     * points into this list, and each prize text must match a case in the switch exactly.
     */
    private final List<LuckyWheelItem> data = new ArrayList<>();

    private SharedPreferences preferences;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Stays true until the first finished spin; while true the stored date is replaced by today,
     * which always passes the gate.
     */
    public boolean useCurrentDate;

    private DateFormat dateFormat;
    /**
     * Date from which the next spin is allowed, compared with today's Jalali string by
     * String.compareTo, so the order matches calendar order only while both use the same
     * zero-padded year/month/day layout.
     */
    private String afterADay;
    private JalaliDate dateHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_wheel);
        uiHelper = new DialogHelper(this);

        setupToolbar();

        // Formats tomorrow's Gregorian date in this pattern before it is converted to Jalali in
        // the selection listener.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateHelper = new JalaliDate();
        preferences = getSharedPreferences(getString(R.string.shared_preference), Context.MODE_PRIVATE);
        useCurrentDate = preferences.getBoolean("getCurrentDate" , true);
        afterADay = preferences.getString("current_date" , "1374/02/08");

        // Example: on a first launch the flag reads true, afterADay becomes today, compareTo
        // returns 0 and the spin is allowed.
        if (useCurrentDate) {
            afterADay = dateHelper.today.getToday();
        }

        luckyWheel = findViewById(R.id.luckyWheel);

        // Positions are given explicitly, 0 to 11; the variable numbers do not match them, and
        // only the list position matters. Seven segments are blanks and five award points.
        LuckyWheelItem item0 = new LuckyWheelItem();
        item0.text = "پوچ";
        item0.icon = R.drawable.empty;
        item0.color = Color.parseColor("#8D6E63");
        data.add(0, item0);

        LuckyWheelItem item1 = new LuckyWheelItem();
        item1.text = "پوچ";
        item1.icon = R.drawable.empty;
        item1.color = Color.parseColor("#7E57C2");
        data.add(1, item1);

        LuckyWheelItem item8 = new LuckyWheelItem();
        item8.text = "200 امتیاز";
        item8.icon = R.drawable.coins;
        item8.color = Color.parseColor("#66BB6A");
        data.add(2, item8);

        LuckyWheelItem item2 = new LuckyWheelItem();
        item2.text = "پوچ";
        item2.icon = R.drawable.empty;
        item2.color = Color.parseColor("#FFEE58");
        data.add(3, item2);

        LuckyWheelItem item5 = new LuckyWheelItem();
        item5.text = "پوچ";
        item5.icon = R.drawable.empty;
        item5.color = Color.parseColor("#FF7043");
        data.add(4, item5);

        LuckyWheelItem item3 = new LuckyWheelItem();
        item3.text = "300 امتیاز";
        item3.icon = R.drawable.coins;
        item3.color = Color.parseColor("#78909C");
        data.add(5, item3);

        LuckyWheelItem item6 = new LuckyWheelItem();
        item6.text = "پوچ";
        item6.icon = R.drawable.empty;
        item6.color = Color.parseColor("#EC407A");
        data.add(6, item6);

        LuckyWheelItem item9 = new LuckyWheelItem();
        item9.text = "500 امتیاز";
        item9.icon = R.drawable.coins;
        item9.color = Color.parseColor("#5C6BC0");
        data.add(7, item9);

        LuckyWheelItem item4 = new LuckyWheelItem();
        item4.text = "پوچ";
        item4.icon = R.drawable.empty;
        item4.color = Color.parseColor("#9CCC65");
        data.add(8, item4);

        LuckyWheelItem item11 = new LuckyWheelItem();
        item11.text = "1000 امتیاز!";
        item11.icon = R.drawable.gift;
        item11.color = Color.parseColor("#26C6DA");
        data.add(9, item11);

        LuckyWheelItem item7 = new LuckyWheelItem();
        item7.text = "پوچ";
        item7.icon = R.drawable.empty;
        item7.color = Color.parseColor("#FFCA28");
        data.add(10, item7);

        LuckyWheelItem item10 = new LuckyWheelItem();
        item10.text = "100 امتیاز";
        item10.icon = R.drawable.coins;
        item10.color = Color.parseColor("#EF5350");
        data.add(11, item10);

        // Data is set before the round count and before any rotateTo call, which indexes into it.
        luckyWheel.setData(data);
        // Passes a round count from randomRound, between 15 and 24.
        luckyWheel.setRound(randomRound());

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests get a warning dialog and the wheel does not spin.
                if (!MainActivity.isLoggedIn) {
                    uiHelper.showWarningDialog(R.drawable.ic_warning , "توجه" , getString(R.string.no_register)
                            , getString(R.string.login));
                }

                else {
                    JalaliDate today = new JalaliDate();
                    // If the stored date is tomorrow's, compareTo is positive and only the
                    // once-a-day toast appears.
                    if (afterADay.compareTo(today.today.getToday()) <=0){

                        // Math.random() times 12, truncated, gives a target of 0 to 11; the button
                        // stays disabled until the listener re-enables it, so spins cannot
                        // overlap.
                        luckyWheel.rotateTo((int) (Math.random() * data.size()));
                        findViewById(R.id.btn_start).setEnabled(false);
                    }
                    else {
                        uiHelper.showToast("فقط روزی یکبار میتوانید گردونه شانس را بچرخانید." , Toast.LENGTH_LONG);
                    }
                }
            }
        });


        //listen on lucky wheel state
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void onLuckyRoundItemSelected(int index) {
                // A negative index counts as a failed spin: no date is stored, so the user may
                // spin again the same day.
                if (index >= 0){
                    Calendar c = Calendar.getInstance();

                    // Adds one day to the current Gregorian date, formats it and converts it to
                    // Jalali, so it is stored before any prize handling and a blank result also
                    // uses up the day.
                    c.add(Calendar.DATE, 1);
                    Date date = c.getTime();

                    afterADay = dateHelper.converter.toJalaliFromString(dateFormat.format(date));

                    Log.i(logTag , "afterADay : "+ afterADay);

                    prefsEditor = preferences.edit();
                    prefsEditor.putString("current_date" , afterADay);
                    prefsEditor.putBoolean("getCurrentDate" , false);
                    prefsEditor.apply();

                    //selected index is the 0-based segment under the pointer
                    LuckyWheelItem currentPrize = data.get(index);

                    // Re-enabled after every result; the next click is still blocked by the date
                    // check.
                    findViewById(R.id.btn_start).setEnabled(true);

                    //map item's name with special string to update user's score
                    switch (currentPrize.text){
                        case "100 امتیاز":

                            updateUserScore("100");
                            break;

                        case "200 امتیاز":

                            updateUserScore("200");
                            break;

                        case "300 امتیاز":

                            updateUserScore("300");
                            break;

                        case "500 امتیاز":

                            updateUserScore("500");
                            break;

                        case "1000 امتیاز!":

                            updateUserScore("1000");
                            break;

                        case "پوچ" :

                            // Blank segments only show their own text.
                            uiHelper.showToast(currentPrize.text , Toast.LENGTH_SHORT);
                            break;
                    }
                }
                else {

                    uiHelper.showToast("دوباره امتحان کنید!" , Toast.LENGTH_SHORT);

                    findViewById(R.id.btn_start).setEnabled(true);
                }
            }
        });
    }

    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("گردونه شانس");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));

        uiHelper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    /**
     * Shows the loading overlay over the wheel, posts the user id and the point amount, and hides
     * the overlay in both callbacks; only a reply equal to the success resource string triggers a
     * toast, and other replies are silent.
     */
    private void updateUserScore(String score){

        //show loading
        uiHelper.setLoadingVisible(true , luckyWheel);

        AndroidNetworking.post(getString(R.string.update_user_score_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_user_score), score)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        uiHelper.setLoadingVisible(false , luckyWheel);

                        if (response.equals(getString(R.string.response_successful))){
                            uiHelper.showToast("موجودی حساب شما بروزرسانی شد.", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        uiHelper.setLoadingVisible(false , luckyWheel);

                        uiHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * set random round for lucky wheel
     * @return an int between 15 and 24
     */
    private int randomRound(){
        // nextInt(10) returns 0 to 9, so the result runs from 15 to 24.
        Random random = new Random();
        int r = random.nextInt(10);
        return 15 + r;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);

        MenuItem helpItem = menu.findItem(R.id.action_help);
        // The item uses an ImageView as its action view, so its taps go to the listener below
        // rather than to onOptionsItemSelected; the 30 px side padding spaces the icon.
        ImageView ivHelp = (ImageView)helpItem.getActionView();
        ivHelp.setImageResource(R.drawable.ic_help);
        ivHelp.setPadding(30, 0, 30, 0);

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text is three string resources joined in order, the same as in
                // onOptionsItemSelected.
                uiHelper.showHelpDialog(getString(R.string.help_lucky_wheel1) +getString(R.string.help_lucky_wheel2)+getString(R.string.help_lucky_wheel3));
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen and action_help shows the same help text as the icon listener;
        // both fall through to super.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_help:
                uiHelper.showHelpDialog(getString(R.string.help_lucky_wheel1) +getString(R.string.help_lucky_wheel2)+getString(R.string.help_lucky_wheel3));
                break;
        }


        return super.onOptionsItemSelected(item);
    }
}
