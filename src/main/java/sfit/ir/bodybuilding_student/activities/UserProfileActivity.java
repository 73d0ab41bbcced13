/*
 * Shows the signed-in user's profile. Name, mobile and level are first shown from MainActivity's
 * static fields. For a logged-in user, one request then fills the score ring, balance, level,
 * address and sex. The fetched score is what the exchange dialog receives, and the fetched sex
 * chooses the formula in saveBodySuggestions. Before the reply, or for a guest, these hold "0" and
 * "male". The body form turns height, weight and age into a suggested weight and daily calories
 * kept in the shared preferences.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.CircleProgressLevel;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The user's profile: name, mobile, level, balance and address from get_user_information_url, the
 * score ring, the body data that completes the profile, and the exchange, donate, share, help, about
 * and contact dialogs.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Log tag for reply parse errors.
     */
    private final String tag = UserProfileActivity.class.getSimpleName();

    /**
     * The score the level ring is drawn against: the 15000 points that keep the gold level.
     */
    public static int maxScore = 15000;

    private DialogHelper helper;
    /**
     * The score as text exactly as the server sent it. It stays "0" until a reply is parsed.
     */
    private String score = "0";
    /**
     * Any value other than "female" selects the male formula.
     */
    private String sex = "male";

    /**
     * The server sends "null" for a field the user has not filled in; that shows as empty text.
     */
    public static String toDisplayText(String raw) {
        // Example: null and "null" both give "", and any other text is returned unchanged.
        return raw == null || raw.equals("null") ? "" : raw;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        helper = new DialogHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پروفایل من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));

        ((TextView) findViewById(R.id.txt_name)).setText(MainActivity.firstName + " " + MainActivity.lastName);
        ((TextView) findViewById(R.id.txt_mobile)).setText(MainActivity.userMobile);
        ((TextView) findViewById(R.id.txt_medal)).setText("سطح : " + MainActivity.userLevel);
        ((CircleProgressLevel) findViewById(R.id.circle_level)).setPercent(0);

        // At creation the ring is drawn at 0 and stays there until the score arrives.
        findViewById(R.id.btn_save_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBodySuggestions();
            }
        });
        findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever score is held at the time of the tap, which is "0" before the
                // reply.
                helper.showExchangeDialog(score, "");
            }
        });
        findViewById(R.id.btn_donate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showDonateDialog(R.drawable.ic_money, "با حمایت مالی خود به ادامه و بهتر شدن اِس فیت کمک کنید.", "حمایت");
            }
        });
        findViewById(R.id.btn_share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showShareAppDialog();
            }
        });
        findViewById(R.id.btn_help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showHelpGuide();
            }
        });
        findViewById(R.id.btn_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showAboutUs();
            }
        });
        findViewById(R.id.btn_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showContactUs();
            }
        });

        // A guest makes no request, so the ring, balance and address keep their starting content.
        if (MainActivity.isLoggedIn) {
            fetchUserInfo();
        }
    }

    private void fetchUserInfo() {
        // The mobile number is encoded the same way MainActivity does it.
        String url = getString(R.string.get_user_information_url) + "?user_mobile=" + Uri.encode(MainActivity.userMobile);
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject object = response.getJSONObject(0);
                    // The score is kept in the field before the ring is updated. The address below
                    // is joined with spaces after toDisplayText. For example, state "null", city
                    // "A" and address "B" show as " A B".
                    score = object.getString(getString(R.string.key_user_score));
                    ((CircleProgressLevel) findViewById(R.id.circle_level)).setPercent(Integer.parseInt(score));
                    ((TextView) findViewById(R.id.txt_money)).setText("موجودی : " + object.getString(getString(R.string.key_user_money)) + " تومان");
                    ((TextView) findViewById(R.id.txt_medal)).setText("سطح : " + object.getString(getString(R.string.key_user_medal)));
                    ((TextView) findViewById(R.id.txt_address)).setText(toDisplayText(object.getString(getString(R.string.key_user_state)))
                            + " " + toDisplayText(object.getString(getString(R.string.key_user_city)))
                            + " " + toDisplayText(object.getString(getString(R.string.key_user_address))));
                    // Read last, so a missing key anywhere above throws first and sex stays
                    // "male".
                    sex = object.getString(getString(R.string.key_user_sex));
                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                // The profile keeps the values it already shows from MainActivity.
                helper.showNoConnectionSnackbar();
                helper.logNetworkError(anError);
            }
        });
    }

    /**
     * Completes the profile for the chart and calorie screens, which read the stored suggestions:
     * the ideal weight is that of a BMI of 22 (inside ResultActivity's normal band), the daily
     * calories are BodyAnalyseActivity's BMR at its lowest activity level (x 1.2).
     */
    private void saveBodySuggestions() {
        String height = ((EditText) findViewById(R.id.edt_height)).getText().toString();
        String weight = ((EditText) findViewById(R.id.edt_weight)).getText().toString();
        String age = ((EditText) findViewById(R.id.edt_age)).getText().toString();
        // If any of the three fields is empty, only a toast is shown and nothing is stored.
        if (height.isEmpty() || weight.isEmpty() || age.isEmpty()) {
            helper.showToast("لطفا قد، وزن و سن خود را وارد کنید.", Toast.LENGTH_SHORT);
            return;
        }
        // Height is taken in centimetres: the weight formula divides by 10000 to get square
        // metres.
        double h = Double.parseDouble(height), w = Double.parseDouble(weight), a = Double.parseDouble(age);
        // These are the Harris–Benedict coefficients. For a male with w=80, h=180 and a=30: 66 +
        // 1096 + 900 - 204 = 1858.
        double bmr = sex.equals("female") ? 655 + (9.6 * w) + (1.8 * h) - (4.7 * a) : 66 + (13.7 * w) + (5 * h) - (6.8 * a);
        // For h=180: 22 × 180 × 180 / 10000 = 71.28, which rounds to 71 kg.
        int suggestionWeight = (int) Math.round(22 * h * h / 10000);
        // For a BMR of 1858: 1858 × 1.2 = 2229.6, which rounds to 2230.
        int suggestionCalorie = (int) Math.round(bmr * 1.2);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // Stored as ints under the suggestion keys. Each save overwrites the previous pair.
        preferences.edit()
                .putInt(getString(R.string.key_suggestion_weight), suggestionWeight)
                .putInt(getString(R.string.key_suggestion_calorie), suggestionCalorie)
                .apply();
        helper.showToast("وزن پیشنهادی: " + suggestionWeight + " کیلوگرم، کالری روزانه: " + suggestionCalorie, Toast.LENGTH_LONG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
