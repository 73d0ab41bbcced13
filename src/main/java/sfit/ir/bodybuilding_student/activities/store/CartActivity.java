/*
 * Shows the shopping cart: it reads the stored product ids and quantities, fetches their details
 * from the server, lists them in a RecyclerView and shows a running total. loadProducts refills
 * the shared products list, then calls loadUserInfo to prefill the address fields and
 * updateTotalPrice to compute the total. The two shipping checkboxes change the displayed total
 * text directly, and that text is later parsed back into the order price. The payment button
 * validates the address and saves it with updateAddress(true). On success, and when
 * MainActivity.paymentVisibility is not "invisible", that leads to submitOrder, which posts the
 * order and hands the returned order id to requestPayment, which opens the returned payment link.
 */
package sfit.ir.bodybuilding_student.activities.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.UserProfileActivity;
import sfit.ir.bodybuilding_student.adapter.CartAdapter;
import sfit.ir.bodybuilding_student.model.Product;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.JalaliDate;
import sfit.ir.bodybuilding_student.helper.Callback;

/**
 * Implements Callback; its onItemRemoved drops the cart entry and quantity at a position and
 * reloads the list from the server.
 */
public class CartActivity extends AppCompatActivity implements Callback {

    private final String tag = CartActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    private CartAdapter adapter;
    /**
     * Product ids read from CartListStore; a null or empty list shows the no-item layout instead
     * of loading anything.
     */
    private ArrayList<String> cartList;
    /**
     * Products parsed from the latest details response; cleared and refilled on each load, then
     * read by the total, the order array and item clicks.
     */
    private ArrayList<Product> products;
    /**
     * Stored quantities, read by index so entry i is taken as the quantity of response item i.
     */
    private ProductCountStore quantityStorage;
    private CartListStore cartStorage;

    /**
     * Posting-method label sent with the order; starts as the normal label, matching the normal
     * checkbox, and is switched only by the pishtaz listener.
     */
    private String postingMethod = "پست عادی";
    /**
     * Order lines built by fillOrderArray; the field is final, so it is emptied in place before
     * each rebuild rather than replaced.
     */
    private final JSONArray array = new JSONArray();

    private DialogHelper uiHelper;
    private EditText state;
    private EditText city;
    private EditText address;
    private EditText postal_code;
    private TextView totalPrice;
    /**
     * Mutually exclusive shipping options; checking one unchecks the other through their
     * listeners.
     */
    private CheckBox pishtaz, normal;
    private AppCompatButton payment;
    private AppCompatButton updateAddress;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        uiHelper = new DialogHelper(this);

        Toolbar customToolbar = findViewById(R.id.toolbar);
        customToolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle("سبد خرید");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Toolbar and status bar both take the theme's primary color from ThemeStore.
        customToolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        uiHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));

        state = findViewById(R.id.edt_state);
        city = findViewById(R.id.edt_city);
        address = findViewById(R.id.edt_address);
        postal_code = findViewById(R.id.edt_postal_code);
        totalPrice = findViewById(R.id.txt_total_price);
        pishtaz = findViewById(R.id.chk_pishtaz);
        normal = findViewById(R.id.chk_normal);
        payment = findViewById(R.id.btn_payment);
        updateAddress = findViewById(R.id.btn_update_address);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        cartStorage = new CartListStore();
        quantityStorage = new ProductCountStore();
        products = new ArrayList<>();
        cartList = cartStorage.getList(CartActivity.this);

        Log.i(tag, "cartList: " + cartStorage.getList(CartActivity.this));
        Log.i(tag, "numberOfProductList: " + quantityStorage.getList(CartActivity.this));

        // An empty list prints as "[]", so a stored list with no ids is treated like a missing one
        // and the checkout area is hidden without any network call.
        if (cartList == null || cartList.toString().equals("[]")) {
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
            findViewById(R.id.lyt_no_item).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
            loadProducts(cartList);
        }

        // Adjusts the shown total instead of recomputing it: strips the " تومان" suffix and
        // commas, parses the number and adds or subtracts 25000. For example, "50,000 تومان"
        // becomes 75000 when checked and returns to 50000 when unchecked. The resulting text is
        // what submitOrder later sends as the price.
        pishtaz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    postingMethod = "پست پیشتاز";
                    normal.setChecked(false);
                    int priceAndPostPrice = Integer.valueOf(totalPrice.getText().toString().replace(" تومان", "").replace(",", ""));
                    priceAndPostPrice += 25000;
                    totalPrice.setText(DialogHelper.formatThousands(String.valueOf(priceAndPostPrice)) + " تومان");
                } else {
                    postingMethod = "پست عادی";
                    // Unchecking pishtaz checks normal, so one option stays selected; setChecked
                    // fires a listener only when the state actually changes, so the two listeners
                    // settle instead of looping.
                    normal.setChecked(true);
                    int priceAndPostPrice = Integer.valueOf(totalPrice.getText().toString().replace(" تومان", "").replace(",", ""));
                    priceAndPostPrice -= 25000;
                    totalPrice.setText(DialogHelper.formatThousands(String.valueOf(priceAndPostPrice)) + " تومان");
                }
            }
        });

        // Mirror of the pishtaz listener: keeps pishtaz in the opposite state, and that change in
        // turn applies the 25000 adjustment and the posting-method label.
        normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    pishtaz.setChecked(false);
                } else {
                    pishtaz.setChecked(true);
                }
            }
        });

        // Each empty field gets its own error first, so all missing fields are shown at once; only
        // when all four are non-empty is the address saved with placeOrder true, which continues
        // to the order.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state.getText().toString().isEmpty()) {
                    state.setError("لطفا استان خود را وارد کنید");
                }
                if (city.getText().toString().isEmpty()) {
                    city.setError("لطفا شهر خود را وارد کنید");
                }
                if (address.getText().toString().isEmpty()) {
                    address.setError("لطفا آدرس خود را وارد کنید");
                }
                if (postal_code.getText().toString().isEmpty()) {
                    postal_code.setError("لطفا کد پستی خود را وارد کنید");
                }

                if (!state.getText().toString().isEmpty() && !city.getText().toString().isEmpty() && !address.getText().toString().isEmpty() && !postal_code.getText().toString().isEmpty()) {
                    updateAddress(true);
                }
            }
        });

        // Same validation as the payment button, but passes false so a successful save only shows
        // a confirmation toast.
        updateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state.getText().toString().isEmpty()) {
                    state.setError("لطفا استان خود را وارد کنید");
                }
                if (city.getText().toString().isEmpty()) {
                    city.setError("لطفا شهر خود را وارد کنید");
                }
                if (address.getText().toString().isEmpty()) {
                    address.setError("لطفا آدرس خود را وارد کنید");
                }
                if (postal_code.getText().toString().isEmpty()) {
                    postal_code.setError("لطفا کد پستی خود را وارد کنید");
                }

                if (!state.getText().toString().isEmpty() && !city.getText().toString().isEmpty() && !address.getText().toString().isEmpty() && !postal_code.getText().toString().isEmpty()) {
                    updateAddress(false);
                }
            }
        });
    }

    /**
     * Line price before discount: quantity times unit price with the " تومان" suffix removed, e.g.
     * number "2" and price "15000 تومان" give "30000". Both values must parse as integers,
     * otherwise Integer.valueOf throws NumberFormatException.
     */
    private String calculateItemPrice(Product product) {
        return String.valueOf(
                Integer.valueOf(product.getNumber()) * Integer.valueOf(product.getPrice().replace(" تومان", ""))
        );
    }

    /**
     * Sums the discounted line prices of products with inventory above zero, then adds a fixed
     * 20000. A discount of "null" is treated as "0" before calculateDiscountedPrice. Example:
     * undiscounted lines of 30000 and 20000, both in stock, give 70000, shown through
     * DialogHelper.formatThousands with the suffix. Since the text is rebuilt from scratch, any
     * pishtaz surcharge added earlier is not carried over.
     */
    private void updateTotalPrice() {
        int totalPriceAmount = 0;
        for (int i = 0; i < products.size(); i++) {
            // Out-of-stock products stay listed but add nothing to the total.
            if (Integer.valueOf(products.get(i).getInventory()) > 0) {
                totalPriceAmount += Integer.valueOf(
                        CoachInformationActivity.calculateDiscountedPrice(calculateItemPrice(products.get(i)), products.get(i).getDiscount().replace("null", "0"))
                );
            }
        }
        // The fixed 20000 is added once per total, even when no product is in stock.
        totalPriceAmount += 20000;
        totalPrice.setText(DialogHelper.formatThousands(String.valueOf(totalPriceAmount)) + " تومان");
    }

    /**
     * Requests details for all ids in one call; the list is appended with its default toString, so
     * ids 3 and 7 produce "?array=[3, 7]". A non-cancelable progress dialog stays up until either
     * callback dismisses it.
     */
    private void loadProducts(ArrayList<String> productIds) {
        final ProgressDialog loading = ProgressDialog.show(CartActivity.this, "در حال دریافت اطلاعات...", getString(R.string.please_wait), false, false);
        AndroidNetworking.get(
                getString(R.string.products_details_url) + "?array=" + productIds
        ).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(tag, response.toString());
                loading.dismiss();

                // An empty array hides the checkout area, but processing continues: user info is
                // still loaded and an empty adapter is set.
                if (response.toString().equals("[]")) {
                    findViewById(R.id.linearLayout).setVisibility(View.GONE);
                    findViewById(R.id.lyt_no_item).setVisibility(View.VISIBLE);
                }

                // Address fields are fetched after the product details arrive, so they are
                // refreshed on every reload, including after a removal.
                loadUserInfo();
                // Cleared before refilling so a reload after a removal keeps no stale entries.
                products.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        Product product = new Product();

                        product.setProductId(obj.getString(getString(R.string.key_product_id)));
                        product.setProductName(obj.getString(getString(R.string.key_product_name)));
                        product.setPrice(obj.getString(getString(R.string.key_price)));
                        product.setDiscount(obj.getString(getString(R.string.key_discount)));
                        product.setViewed(obj.getString(getString(R.string.key_viewed)));
                        product.setLiked(obj.getString(getString(R.string.key_liked)));
                        product.setInventory(obj.getString(getString(R.string.key_inventory)));
                        // The quantity comes from the stored list at the same index as the
                        // response item, so products and quantities are paired by position.
                        if (quantityStorage.getList(CartActivity.this) != null) {
                            product.setNumber(quantityStorage.getList(CartActivity.this).get(i));
                        }
                        product.setReview(obj.getString(getString(R.string.key_review)));
                        product.setAttributes(obj.getString(getString(R.string.key_attributes)));
                        product.setDescription(obj.getString(getString(R.string.key_product_description)));

                        products.add(product);

                    } catch (JSONException e) {
                        // A malformed item is logged and skipped, which leaves it out of products,
                        // the total and the order.
                        Log.e(tag, "Json parsing error: " + e.getMessage());
                    }
                }
                // A new adapter is built on each load, and the click listener is attached to that
                // new adapter after the list is filled.
                adapter = new CartAdapter(CartActivity.this, CartActivity.this, products);
                // set data and list adapter
                recyclerView.setAdapter(adapter);
                adapter.setProducts(products);
                updateTotalPrice();

                // on item list clicked
                adapter.setItemClickListener(new CartAdapter.OnCartItemClickListener() {
                    @Override
                    public void onItemClick(View view, Product obj, int position) {
                        Intent intent = new Intent(CartActivity.this, ProductDetailsActivity.class);
                        // Passes the product's fields as extras, keyed with the same string
                        // resources used when parsing the response; the product is taken from
                        // products at the clicked position.
                        intent.putExtra(getString(R.string.key_product_id), products.get(position).getProductId());
                        intent.putExtra(getString(R.string.key_product_name), products.get(position).getProductName());
                        intent.putExtra(getString(R.string.key_price), products.get(position).getPrice());
                        intent.putExtra(getString(R.string.key_discount), products.get(position).getDiscount());
                        intent.putExtra(getString(R.string.key_viewed), products.get(position).getViewed());
                        intent.putExtra(getString(R.string.key_liked), products.get(position).getLiked());
                        intent.putExtra(getString(R.string.key_inventory), products.get(position).getInventory());
                        intent.putExtra(getString(R.string.key_review), products.get(position).getReview());
                        intent.putExtra(getString(R.string.key_attributes), products.get(position).getAttributes());
                        intent.putExtra(getString(R.string.key_product_description), products.get(position).getDescription());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(ANError error) {
                // Dismisses the dialog and switches to a no-connection state; products and the
                // shown total are left as they were.
                loading.dismiss();
                uiHelper.showEmptyState(
                        R.drawable.ic_no_connection,
                        getString(R.string.no_internet_connection),
                        "hide"
                );
                uiHelper.logNetworkError(error);
            }
        });
    }

    /**
     * Rebuilds the order lines from products: each in-stock product gives one object with id,
     * quantity and unit price, discounted when a discount is set. Discount values "null" and "0"
     * both mean no discount, so the raw price string is sent.
     */
    private void fillOrderArray() {
        if (products != null) {
            // clear the entries of a previous attempt
            for (int i = array.length() - 1; i >= 0; i--) {
                // Walks from the last index down so each remove does not shift entries still
                // waiting to be removed.
                array.remove(i);
            }
            for (int i = 0; i < products.size(); i++) {
                // Out-of-stock lines are left out of the total (updateTotalPrice), so out of the order too.
                if (Integer.valueOf(products.get(i).getInventory()) <= 0) continue;
                JSONObject object = new JSONObject();
                try {
                    object.put(getString(R.string.key_product_id), products.get(i).getProductId());
                    object.put(getString(R.string.key_number), products.get(i).getNumber());
                    if (!products.get(i).getDiscount().equals("null") && !products.get(i).getDiscount().equals("0")) {
                        object.put(getString(R.string.key_price),
                                CoachInformationActivity.calculateDiscountedPrice(products.get(i).getPrice(), products.get(i).getDiscount()));
                    } else {
                        object.put(getString(R.string.key_price), products.get(i).getPrice());
                    }
                } catch (JSONException e) {
                    // A failed put is only logged; the partly filled object is still added to the
                    // array.
                    e.printStackTrace();
                }
                array.put(object);
            }
            Log.i(tag, "array : " + array.toString());
        }
    }

    /**
     * Opens the URL with ACTION_VIEW, so whichever app handles the link, usually a browser, shows
     * it.
     */
    public void openLink(String Url) {
        Uri uri = Uri.parse(Url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Posts the order: user id, today's Jalali date, local time, posting method, the displayed
     * total as a plain number and the order lines as a JSON string. fillOrderArray runs first so
     * the lines match the current products.
     */
    private void submitOrder() {
        fillOrderArray();
        final String orderDate = new JalaliDate().today.getToday();
        Calendar calendar = Calendar.getInstance();
        // Hour and minute are not zero-padded, so 9:05 is sent as "9:5".
        final String orderTime = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(calendar.get(Calendar.MINUTE));
        final ProgressDialog loading = ProgressDialog.show(CartActivity.this, "در حال ثبت اطلاعات سفارش...", getString(R.string.please_wait), false, false);
        AndroidNetworking.post(
                getString(R.string.submit_product_order_url))
                .addBodyParameter(getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(getString(R.string.key_order_date), orderDate)
                .addBodyParameter(getString(R.string.key_order_time), orderTime)
                .addBodyParameter(getString(R.string.key_posting_method), postingMethod)
                .addBodyParameter(getString(R.string.key_price), totalPrice.getText().toString().replace(" تومان", "").replace(",", ""))
                .addBodyParameter("array", array.toString()).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // The reply is plain text: "error" means failure, and anything else is
                        // passed on as the new order id.
                        switch (response) {
                            case "error":
                                uiHelper.showToast(
                                        "متاسفانه مشکلی در روند ثبت درخواست شما پیش آمده. لطفا بعدا امتحان کنید",
                                        1
                                );
                                break;
                            default:
                                Log.i(tag, "response : " + response);
                                // The payment amount is ten times the displayed total, e.g.
                                // "70,000 تومان" gives 700000.
                                int orderPrice = Integer.parseInt(totalPrice.getText().toString().replace(" تومان", "").replace(",", "")) * 10;
                                requestPayment(response, String.valueOf(orderPrice));
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        loading.dismiss();
                        uiHelper.showRetrySnackbar();
                        uiHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Asks the payment endpoint for a link for this order id and amount; the reply is read as a
     * JSON object whose "link" field is opened outside the app.
     */
    private void requestPayment(final String orderId, final String requestPrice) {
        final ProgressDialog loading = ProgressDialog.show(CartActivity.this, "در حال اتصال به درگاه پرداخت...", getString(R.string.please_wait), false, false);
        AndroidNetworking.post(getString(R.string.idpay_request_url))
                .addBodyParameter("order_id", orderId)
                .addBodyParameter("price", requestPrice)
                .addBodyParameter("user_id", MainActivity.userId)
                .addBodyParameter("description", "cart_payment").build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.i(tag, "request_idpay : " + response);
                        String link = null;
                        try {
                            link = response.getString("link");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // No payment link (an error reply): nothing to open.
                            uiHelper.showToast("متاسفانه مشکلی در روند ثبت درخواست شما پیش آمده. لطفا بعدا امتحان کنید", 1);
                            return;
                        }
                        openLink(link);
                    }

                    @Override
                    public void onError(ANError error) {
                        loading.dismiss();
                        uiHelper.showRetrySnackbar();
                        uiHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Looks up the user by MainActivity.userMobile and fills the four address fields. The fields
     * are set inside the loop, so with several rows the last one wins; a row that fails to parse
     * reuses the previous values, or empty strings for the first row. An empty response leaves the
     * fields as they are.
     */
    private void loadUserInfo() {
        String user_info_url = getString(R.string.get_user_information_url) + "?user_mobile=" + MainActivity.userMobile;
        AndroidNetworking.get(user_info_url).build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(tag, response.toString());
                        String user_state = "";
                        String user_city = "";
                        String user_address = "";
                        String user_postal_code = "";
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                user_state = obj.getString(getString(R.string.key_user_state));
                                user_city = obj.getString(getString(R.string.key_user_city));
                                user_address = obj.getString(getString(R.string.key_user_address));
                                user_postal_code = obj.getString(getString(R.string.key_user_postal_code));
                                obj.getString(getString(R.string.key_user_mobile));
                            } catch (JSONException e) {
                                Log.e(tag, "Json parsing error: " + e.getMessage());
                            }
                            state.setText(UserProfileActivity.toDisplayText(user_state));
                            city.setText(UserProfileActivity.toDisplayText(user_city));
                            address.setText(UserProfileActivity.toDisplayText(user_address));
                            postal_code.setText(UserProfileActivity.toDisplayText(user_postal_code));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failure leaves the address fields as they are and offers a retry.
                        uiHelper.setLoadingVisible(false, findViewById(R.id.linearLayout));
                        uiHelper.showRetrySnackbar();
                        uiHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Saves the trimmed address for the user identified by MainActivity.userMobile, then branches
     * on the plain-text reply. placeOrder is true only from the payment button. Replies other than
     * "successful", "failed" and "error" close the dialog with no message.
     */
    private void updateAddress(final boolean placeOrder) {
        final ProgressDialog loading = ProgressDialog.show(CartActivity.this, "در حال بروزرسانی اطلاعات...", getString(R.string.please_wait), false, false);
        String new_state = state.getText().toString().trim();
        String new_city = city.getText().toString().trim();
        String new_address = address.getText().toString().trim();
        String new_postal_code = postal_code.getText().toString().trim();
        AndroidNetworking.post(
                getString(R.string.update_user_address_url))
                .addBodyParameter(getString(R.string.key_user_state), new_state)
                .addBodyParameter(getString(R.string.key_user_city), new_city)
                .addBodyParameter(getString(R.string.key_user_address), new_address)
                .addBodyParameter(getString(R.string.key_user_postal_code), new_postal_code)
                .addBodyParameter(getString(R.string.key_user_mobile), MainActivity.userMobile).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        switch (response) {
                            case "successful":
                                // The update-address button only saves the address; the payment button goes on to the order.
                                if (!placeOrder) {
                                    uiHelper.showToast("با موفقیت انجام شد", Toast.LENGTH_SHORT);
                                    break;
                                }
                                // When MainActivity.paymentVisibility is "invisible" the order is
                                // not submitted and a toast is shown instead.
                                if (MainActivity.paymentVisibility.equals("invisible")) {
                                    uiHelper.showToast("موجودی حساب شما کافی نیست", 0);
                                } else {
                                    submitOrder();
                                }
                                break;
                            case "failed":
                                uiHelper.showToast(
                                        "بروز رسانی انجام نشد. دوباره امتحان کنید",
                                        Toast.LENGTH_LONG
                                );
                                break;
                            case "error":
                                uiHelper.showToast(
                                        "اشکال در ارتباط با سرور. لطفا بعدا امتحان کنید",
                                        Toast.LENGTH_LONG
                                );
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        loading.dismiss();
                        uiHelper.showRetrySnackbar();
                        uiHelper.logNetworkError(error);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the cart; any other item just shows its title in a toast.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemRemoved(int position) {
        cartStorage.removeItem(CartActivity.this, position);
        quantityStorage.removeItem(CartActivity.this, position);
        normal.setChecked(true);
        loadProducts(cartStorage.getList(CartActivity.this));
    }
}
