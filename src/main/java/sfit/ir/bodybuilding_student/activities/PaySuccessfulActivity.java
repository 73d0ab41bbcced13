/*
 * Shows the successful-payment screen, then empties the locally stored cart and sends a push
 * notification about the new order. onCreate fills the shared payment-result layout with a tick
 * image and fixed text, and wires the button to OrdersActivity. It then calls syncItems and
 * notifyCoach in that order, so both stores must be created first. notifyCoach looks up a device
 * id by the user's mobile number, keeps it in coachDeviceId and hands it to sendPush, which posts
 * a notification payload. Failures of either request only reach errorHandler.logNetworkError, and
 * the screen shows success regardless.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class PaySuccessfulActivity extends AppCompatActivity {
    private final String logTag = PaySuccessfulActivity.class.getSimpleName();
    private TextView resultText;
    private ImageView paymentStateImage;
    private Button ordersButton;
    private CartListStore cartListStore;
    private ProductCountStore productCountStore;
    private DialogHelper errorHandler;
    /**
     * Assigned only inside the notifyCoach response handler, so it stays null until that lookup
     * succeeds and parses.
     */
    private String coachDeviceId;


    /**
     * Wraps the base context with ViewPump so every view this activity inflates passes through its
     * interceptors; it has to happen here, before any layout is set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        // Built before setupToolbar because setupToolbar uses it to color the status bar.
        errorHandler = new DialogHelper(this);
        setupToolbar();
        resultText = findViewById(R.id.txt_result);
        paymentStateImage = findViewById(R.id.img_payment_state);
        ordersButton = findViewById(R.id.btn_go_to_orders);

        paymentStateImage.setImageResource(R.drawable.ic_tick);
        resultText.setText("پرداخت شما با موفقیت انجام شد. جهت دیدن جزئیات سفارش های خود، روی دکمه زیر کلیک کنید.");
        ordersButton.setText("دیدن سفارش ها");
        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaySuccessfulActivity.this, OrdersActivity.class));
                // Closing this screen means pressing back from the orders list does not return to
                // the payment result.
                finish();
            }
        });
        cartListStore = new CartListStore();
        productCountStore = new ProductCountStore();
        // The cart is emptied as soon as the screen opens, not when the button is pressed, so
        // leaving by back or Up still clears it.
        syncItems();
        notifyCoach();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setTitle("پرداخت موفق");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PaySuccessfulActivity.this));
        errorHandler.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PaySuccessfulActivity.this));

    }

    private void notifyCoach() {

        // The mobile number is appended as-is from MainActivity.userMobile as the only query
        // parameter.
        String url = getString(R.string.get_coach_device_id_url) + "?user_mobile=" + MainActivity.userMobile;
        AndroidNetworking.get(url).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first record is read; an empty array makes getJSONObject(0) throw
                    // JSONException, which is caught below, so no push is sent.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String coach_id = jsonObject.getString(getString(R.string.key_user_id));
                    coachDeviceId = jsonObject.getString(getString(R.string.key_device_id));
                    String coach_name = jsonObject.getString(getString(R.string.key_user_name));
                    String coach_family = jsonObject.getString(getString(R.string.key_user_family));
                    String description = "شما یک سفارش جدید از طرف " + coach_name + " " + coach_family + " دارید";
                    // The looked-up device id becomes the single entry of the payload's pushe_id
                    // filter, so only that device is targeted.
                    sendPush(coachDeviceId,
                            "سفارش جدید!",
                            description,
                            "شما یک سفارش جدید دارید");
                    Log.i(logTag, "coach device_id : " + coachDeviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                errorHandler.logNetworkError(anError);

            }
        });
    }

    /**
     * Builds a notification payload around the given texts and target id and posts it with a token
     * header; the reply is only logged and errors only reach errorHandler.
     */
    public void sendPush(String pusheId, String title, String description, String big_title) {
        try {
            // JSONObject.quote wraps each dynamic value in quotes and escapes it, so a title or
            // name containing a quote stays valid JSON; for example the name a"b becomes "a\"b" in
            // the text before parsing.
            JSONObject data = new JSONObject("{\n" +
                    "  \"app_ids\": [\n" +
                    "    \"YOUR_PUSHE_APP_ID\"\n" +
                    "  ],\n" +
                    "  \"data\": {\n" +
                    "    \"title\": " + JSONObject.quote(title) + ",\n" +
                    "    \"content\": " + JSONObject.quote(description) + ",\n" +
                    "    \"big_title\": " + JSONObject.quote(big_title) + ",\n" +
                    "    \"icon\": " + JSONObject.quote("http://app.example/bodybuilding/student/images/UsersImagesProfile/" + MainActivity.profileImageName + ".png") + ",\n" +
                    "    \"wake_screen\": true,\n" +
                    "    \"sound_url\": \"http://static.pushe.co/mp3/5.mp3\",\n" +
                    "    \"visibility\": true,\n" +
                    "    \"led_color\": \"-14336\",\n" +
                    "    \"show_app\": true,\n" +
                    "    \"led_on\": 1000,\n" +
                    "    \"led_off\": 1000,\n" +
                    "    \"delay_until\": true,\n" +
                    "    \"action\": {\n" +
                    "      \"url\": \"\",\n" +
                    "      \"action_type\": \"A\"\n" +
                    "    },\n" +
                    "    \"buttons\": [\n" +
                    "      {\n" +
                    "        \"btn_icon\": \"payment\",\n" +
                    "        \"btn_order\": 1,\n" +
                    "        \"btn_content\": \"سفارش ها\",\n" +
                    "        \"btn_action\": {\n" +
                    "          \"action_data\": \"activity.OrdersActivity\",\n" +
                    "          \"action_type\": \"T\"\n" +
                    "        }\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  },\n" +
                    "  \"filters\": {\n" +
                    "    \"pushe_id\": [" + JSONObject.quote(pusheId) + "]\n" +
                    "  }\n" +
                    "}");

            // Endpoint and token both come from string resources; the Authorization header is the
            // word Token followed by that resource value.
            AndroidNetworking.post(getString(R.string.key_pushe_url)).addJSONObjectBody(data)
                    .addHeaders("Authorization", "Token " + getString(R.string.key_pushe_token))
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("Accept", "application/json")
                    .build().getAsString(new StringRequestListener() {

                @Override
                public void onResponse(String response) {

                    Log.d("Response", response);
                }

                @Override
                public void onError(ANError anError) {
                    errorHandler.logNetworkError(anError);

                }
            });
        } catch (JSONException e) {
            // A parse failure of the built text means no request is made at all.
            e.printStackTrace();
        }
    }

    /**
     * Empties both local stores together, removing matching positions so the counts stay aligned
     * with the cart entries; a null list means there is nothing to remove.
     */
    private void syncItems() {
        if (cartListStore.getList(this) != null) {
            // The size is captured once because the list shrinks on each removal; with 3 items,
            // index 0 is removed three times, leaving both stores empty.
            int size = cartListStore.getList(this).size();
            // always remove the first entry until every stored item is gone
            for (int i = 0; i < size; i++) {
                cartListStore.removeItem(this, 0);
                productCountStore.removeItem(this, 0);
            }
        }
    }

    /**
     * Home finishes the screen; any other item shows its own title as a toast, and super is still
     * called in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
