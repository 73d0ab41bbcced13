/*
 * Edits or adds one gym of the owner. With a gym_id extra, the form is filled from the server.
 * Without it, the form starts empty and the save sends an empty gym id. Saving posts every field
 * with the user's id and closes the screen only on the exact success reply. Otherwise the typed
 * values stay for another try.
 */
package sfit.ir.bodybuilding_student.activities.gym;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The form of one of the owner's gyms (extras "gym_id" and "title"), filled from
 * gym_information_url; the save button sends it to add_gym_url.
 */
public class AddGymActivity extends AppCompatActivity {

    private DialogHelper helper;
    /**
     * Written by loadGym's reply and read by saveGym at the moment of the tap.
     */
    private EditText nameInput, stateInput, cityInput, addressInput, monthlyFeeInput, servicesInput;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gym);
        helper = new DialogHelper(this);

        nameInput = findViewById(R.id.edt_gym_name);
        stateInput = findViewById(R.id.edt_gym_state);
        cityInput = findViewById(R.id.edt_gym_city);
        addressInput = findViewById(R.id.edt_gym_address);
        monthlyFeeInput = findViewById(R.id.edt_gym_monthly_fee);
        servicesInput = findViewById(R.id.edt_gym_services);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));

        // Final so the click listener can capture it. Null marks a new gym.
        final String gymId = getIntent().getStringExtra("gym_id");
        if (gymId != null) {
            loadGym(gymId);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new gym is sent with "" as its id, so the parameter is always present.
                saveGym(gymId == null ? "" : gymId);
            }
        });
    }

    private void saveGym(String gymId) {
        // Sends the fields as they are at the tap. If loadGym has not replied yet, that is the
        // user's own text or empty fields.
        AndroidNetworking.post(getString(R.string.add_gym_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_gym_id), gymId)
                .addBodyParameter(getString(R.string.key_gym_name), nameInput.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_state), stateInput.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_city), cityInput.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_address), addressInput.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_monthly_fee), monthlyFeeInput.getText().toString())
                .addBodyParameter(getString(R.string.key_gym_services), servicesInput.getText().toString())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Only a reply equal to response_successful closes the screen. Any other
                        // text keeps the form and its input.
                        if (response.equals(getString(R.string.response_successful))) {
                            helper.showToast("باشگاه ثبت شد", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            helper.showToast("مشکلی پیش آمده. دوباره امتحان کنید.", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The screen stays open with the input untouched.
                        helper.logNetworkError(anError);
                        helper.showNoConnectionSnackbar();
                    }
                });
    }

    private void loadGym(String gymId) {
        // The id is appended to the URL text with no separator or encoding.
        AndroidNetworking.get(getString(R.string.gym_information_url) + gymId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first object is used. A missing key stops the filling
                            // there: if the city key is missing, name and state are filled and the
                            // rest keep their text.
                            JSONObject gym = response.getJSONObject(0);
                            nameInput.setText(gym.getString(getString(R.string.key_gym_name)));
                            stateInput.setText(gym.getString(getString(R.string.key_gym_state)));
                            cityInput.setText(gym.getString(getString(R.string.key_gym_city)));
                            addressInput.setText(gym.getString(getString(R.string.key_gym_address)));
                            monthlyFeeInput.setText(gym.getString(getString(R.string.key_gym_monthly_fee)));
                            servicesInput.setText(gym.getString(getString(R.string.key_gym_services)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        helper.logNetworkError(anError);
                        // The form stays empty or keeps the user's input.
                        helper.showRetrySnackbar();
                    }
                });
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
