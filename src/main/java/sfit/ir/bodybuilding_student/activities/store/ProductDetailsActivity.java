/*
 * Shows one store product from string fields passed in the launching intent's extras, fetches its
 * image gallery from the server, and lets a logged-in user add it to the cart with a chosen
 * quantity. onCreate reads the extras first, then initToolbar and initViews bind them to views and
 * listeners, and loadProductImages fills the imageUrls list that both the gallery adapter and the
 * image pager read. Each add writes the product id and the quantity text to two separate stores,
 * one call to each.
 */
package sfit.ir.bodybuilding_student.activities.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ProductImagesAdapter;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class ProductDetailsActivity extends AppCompatActivity {

    private final String tag = ProductDetailsActivity.class.getSimpleName();

    /**
     * The same list instance is given to the adapter and to showImagePager, so loadProductImages
     * clears and refills it in place rather than replacing it.
     */
    private ArrayList<String> imageUrls;
    private ProductImagesAdapter imageAdapter;
    private RecyclerView imageRecycler;
    private TextView nameText, viewedText, likedText, priceText, reviewText, attributesText, descriptionText, quantityText;
    private SimpleDraweeView productImage;
    /**
     * Every product value arrives as a string, and an absent value is expected as the literal text
     * "null"; the discount check and nullToEmpty test for that text.
     */
    private String productId, productName, price, discount, viewed, liked, inventory,
            review, attributes, description;
    private View reviewPanel, attributesPanel, descriptionPanel;
    private DialogHelper helper;
    private CartListStore cartStorage;
    private ProductCountStore cartQuantityStore;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any layout is inflated, makes inflation go through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("جزئیات محصول");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // The helper must exist before initToolbar, which calls applyStatusBarColor on it.
        helper = new DialogHelper(this);

        // Callers must supply all of these keys, as ProductsActivity does, because initViews
        // parses inventory and calls equals on inventory and discount.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productId = extras.getString(getString(R.string.key_product_id));
            productName = extras.getString(getString(R.string.key_product_name));
            price = extras.getString(getString(R.string.key_price));
            discount = extras.getString(getString(R.string.key_discount));
            viewed = extras.getString(getString(R.string.key_viewed));
            liked = extras.getString(getString(R.string.key_liked));
            inventory = extras.getString(getString(R.string.key_inventory));
            review = extras.getString(getString(R.string.key_review));
            attributes = extras.getString(getString(R.string.key_attributes));
            description = extras.getString(getString(R.string.key_product_description));
        }

        initToolbar();
        initViews();
        // Runs after initViews because the response callback uses imageRecycler and imageAdapter,
        // which are created there.
        loadProductImages(productId);
    }

    private void initViews() {

        imageUrls = new ArrayList<>();
        // The adapter is not attached to the recycler yet; loadProductImages attaches it once URLs
        // have been parsed.
        imageAdapter = new ProductImagesAdapter(this, imageUrls);
        imageRecycler = findViewById(R.id.recycler_view);
        imageRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageRecycler.setLayoutManager(manager);

        nameText = findViewById(R.id.txt_product_name);
        viewedText = findViewById(R.id.txt_viewed);
        likedText = findViewById(R.id.txt_liked);
        priceText = findViewById(R.id.txt_price);
        reviewText = findViewById(R.id.txt_review);
        attributesText = findViewById(R.id.txt_attributes);
        descriptionText = findViewById(R.id.txt_description);
        productImage = findViewById(R.id.image);

        // A tap on any gallery image opens the pager over the whole list; the tapped URL and
        // position are not passed on.
        imageAdapter.setListener(new ProductImagesAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(View view, String imageUrl, int pos) {
                helper.showImagePager(imageUrls, "product");
            }
        });

        cartStorage = new CartListStore();
        cartQuantityStore = new ProductCountStore();
        quantityText = findViewById(R.id.txt_number_of_product);

        // The quantity stepper shows only when inventory parses to a positive integer; a
        // non-numeric inventory makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(inventory) > 0) {
            findViewById(R.id.card_view_number).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.card_view_number).setVisibility(View.GONE);
        }

        findViewById(R.id.fab_qty_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity exists only as the TextView's text, so it must hold an integer;
                // subtracting stops at 1, e.g. "3" becomes "2" and "1" stays "1".
                int count = Integer.parseInt(quantityText.getText().toString());
                if (count > 1){
                    count--;
                    quantityText.setText(count+"");
                }
            }
        });

        findViewById(R.id.fab_qty_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.parseInt(quantityText.getText().toString());
                int inventoryNum = Integer.valueOf(inventory);
                // Adding is capped by stock: with inventory "5" and text "5" the count stays 5.
                if (count < inventoryNum) {
                    count++;
                    quantityText.setText(count+"");
                }
            }
        });

        findViewById(R.id.bt_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state comes from a static flag on MainActivity; when it is false, a
                // warning dialog is shown instead.
                if (MainActivity.isLoggedIn) {
                    boolean isNewItem = true;
                    int inventoryNum = Integer.valueOf(inventory);

                    if (inventoryNum > 0) {
                        // A null list means nothing is stored yet, so the product is added
                        // directly; otherwise each stored id is compared with productId, and a
                        // match shows a toast and skips the add, so a product enters the cart only
                        // once whatever the quantity.
                        if (cartStorage.getList(ProductDetailsActivity.this) != null) {

                            // Add only if the product isn't already in the cart
                            for (int i = 0; i < cartStorage.getList(ProductDetailsActivity.this).size(); i++) {
                                if (cartStorage.getList(ProductDetailsActivity.this).get(i).equals(productId)) {
                                    helper.showToast("شما قبلا این محصول را به سبد خرید خود اضافه کرده اید", Toast.LENGTH_SHORT);
                                    isNewItem = false;
                                    break;
                                }
                            }
                            if (isNewItem) {
                                addToCart();
                            }
                        } else {
                            addToCart();
                        }
                    } else {
                        helper.showToast("کالای مورد نظر فعلا موجود نمی باشد.", Toast.LENGTH_SHORT);
                    }
                } else {
                    helper.showWarningDialog(R.drawable.ic_warning, "توجه",
                            getString(R.string.no_register), getString(R.string.login));
                }
            }
        });

        nameText.setText(productName);
        viewedText.setText(viewed);
        likedText.setText(liked);

        // Price display is chosen in order: an inventory of exactly "0" shows a red out-of-stock
        // label and hides the add button; otherwise a discount other than "null", "0" or "hide"
        // shows the percentage and the price from calculateDiscountedPrice; otherwise the plain
        // price is shown, formatted with thousands separators.
        if (inventory.equals("0")) {
            priceText.setText("ناموجود");
            priceText.setTextColor(Color.RED);
            findViewById(R.id.bt_add_to_cart).setVisibility(View.GONE);
        } else if (!discount.equals("null") && !discount.equals("0") && !discount.equals("hide")){
            priceText.setText("با تخفیف " + discount+" درصدی "+ DialogHelper.formatThousands(CoachInformationActivity.calculateDiscountedPrice(price, discount)) +
                                                                                                                    " تومان");
        } else {
            priceText.setText(DialogHelper.formatThousands(price) + " تومان");
        }

        // A "hide" discount removes the add button even when the product is in stock, while the
        // price still shows without a discount because the branch above excludes "hide".
        if (discount.equals("hide")) {
            findViewById(R.id.bt_add_to_cart).setVisibility(View.GONE);
        }

        // Turns a literal "null" text into an empty section instead of displaying the word.
        reviewText.setText(nullToEmpty(review));
        attributesText.setText(nullToEmpty(attributes));
        descriptionText.setText(nullToEmpty(description));

        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        // The main image is always the first image, "1.png", under a folder named by the product
        // id, and it loads independently of the gallery request.
        final String imageUrl = "http://shop.example/bodybuilding/store/images/"+productId+"/1.png";
        productImage.setImageURI(imageUrl);
        // The progress bar is drawn inside the drawee while the main image downloads, in the
        // accent color over the primary color.
        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        productImage.getHierarchy().setProgressBarImage(progressDrawable);

        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showImageDialog(imageUrl);
            }
        });

        // Each toggle button passes itself and its panel to toggleExpandSection, which expands or
        // collapses that panel.
        ImageButton bt_toggle_review = findViewById(R.id.bt_toggle_review);
        reviewPanel = findViewById(R.id.lyt_expand_review);
        bt_toggle_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.toggleExpandSection(v, reviewPanel);
            }
        });

        ImageButton bt_toggle_attributes = findViewById(R.id.bt_toggle_attributes);
        attributesPanel = findViewById(R.id.lyt_expand_attributes);
        bt_toggle_attributes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.toggleExpandSection(v, attributesPanel);
            }
        });

        ImageButton bt_toggle_description = findViewById(R.id.bt_toggle_description);
        descriptionPanel = findViewById(R.id.lyt_expand_description);
        bt_toggle_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.toggleExpandSection(v, descriptionPanel);
            }
        });
    }

    /**
     * Sends a GET request with the product id as a query parameter and reads the reply as plain
     * text, showing the helper's loading state over the gallery until either callback runs.
     */
    private void loadProductImages(String product_id) {

        helper.setLoadingVisible(true, imageRecycler);

        AndroidNetworking.get(getString(R.string.get_product_images_url) + "?product_id=" + product_id)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                helper.setLoadingVisible(false, imageRecycler);
                Log.i("response", response);

                // The list is cleared before the check so a repeated load never duplicates URLs.
                imageUrls.clear();

                // An exact "[]" reply hides the gallery; any other reply is parsed as a JSON array
                // of URL strings and the adapter is attached, so the gallery shows nothing until
                // the first successful parse.
                if (response.equals("[]")){
                    imageRecycler.setVisibility(View.GONE);
                } else {
                    try {
                        JSONArray images = new JSONArray(response);

                        for (int i = 0; i < images.length(); i++) {
                            imageUrls.add(images.getString(i));
                        }

                        imageRecycler.setAdapter(imageAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("images", imageUrls.toString());
                }
            }

            @Override
            public void onError(ANError error) {
                // On a network failure the gallery keeps its current contents and a no-connection
                // snackbar is shown.
                helper.setLoadingVisible(false, imageRecycler);
                helper.showNoConnectionSnackbar();
                helper.logNetworkError(error);
            }
        });
    }

    /**
     * Only called after the login, stock and duplicate checks; it stores the id and the current
     * quantity text as they stand on screen.
     */
    private void addToCart(){
        cartStorage.addItem(this, productId);
        cartQuantityStore.addItem(this, quantityText.getText().toString());
        helper.showToast("محصول به سبد خرید اضافه شد", Toast.LENGTH_LONG);
    }

    /**
     * Only the exact text "null" becomes empty and any other value is returned unchanged; a Java
     * null argument throws NullPointerException.
     */
    private String nullToEmpty(String value){
        if (value.equals("null")) value = "";
        return value;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back chevron closes the screen and the cart icon opens CartActivity;
        // either way the result of the superclass call is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_cart:
                startActivity(new Intent(this, CartActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
