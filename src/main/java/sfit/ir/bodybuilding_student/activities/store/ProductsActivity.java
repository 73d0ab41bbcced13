/*
 * Lists the store products of one category in a two-column grid. onCreate reads the category from
 * the "category" extra; initToolbar uses it as the title, and loadProducts sends it as a query
 * parameter. loadProducts fetches a JSON array, turns each object into a Product using the same
 * string keys that are later used as intent extras, and reverses the list before showing it.
 * Tapping a product copies all its fields into ProductDetailsActivity's extras, and
 * pull-to-refresh reloads after a fixed delay.
 */
package sfit.ir.bodybuilding_student.activities.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ProductAdapter;
import sfit.ir.bodybuilding_student.decoration.GridSpacingDecoration;
import sfit.ir.bodybuilding_student.model.Product;
import sfit.ir.bodybuilding_student.util.DimenUtils;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class ProductsActivity extends AppCompatActivity {

    private final String tag = ProductsActivity.class.getSimpleName();

    private RecyclerView productRecycler;
    private ProductAdapter productsAdapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The adapter holds this same list, so loadProducts changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Product> products;
    private DialogHelper helper;
    private String category;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar_with_swipe_referesh);
        helper = new DialogHelper(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, category stays null and the request URL ends with "category=null"
        // through string concatenation.
        if (extras != null)
            category = extras.getString("category");

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProducts();
            }
        });

        // initToolbar must follow the extras read because it uses category as the title, and
        // loadProducts needs the list and adapter that initRecyclerView creates.
        initToolbar();
        initRecyclerView();
        loadProducts();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    private void initRecyclerView() {
        productRecycler = findViewById(R.id.recycler_view);
        productRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The decoration's column count of 2 must match the GridLayoutManager's span count; the 8
        // dp gap is converted to pixels for this device.
        productRecycler.addItemDecoration(new GridSpacingDecoration(2, DimenUtils.dpToPx(this, 8), true));
        productRecycler.setHasFixedSize(true);
        productRecycler.setNestedScrollingEnabled(false);

        products = new ArrayList<>();
        productsAdapter = new ProductAdapter(this, products);
        productRecycler.setAdapter(productsAdapter);

        // Reads products.get(pos), the list the adapter shows; the resource keys are the same ones
        // ProductDetailsActivity reads, so renaming one changes both sides.
        productsAdapter.setListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int pos) {
                Intent intent = new Intent(ProductsActivity.this, ProductDetailsActivity.class);
                intent.putExtra(getString(R.string.key_product_id), products.get(pos).getProductId());
                intent.putExtra(getString(R.string.key_product_name), products.get(pos).getProductName());
                intent.putExtra(getString(R.string.key_price), products.get(pos).getPrice());
                intent.putExtra(getString(R.string.key_discount), products.get(pos).getDiscount());
                intent.putExtra(getString(R.string.key_viewed), products.get(pos).getViewed());
                intent.putExtra(getString(R.string.key_liked), products.get(pos).getLiked());
                intent.putExtra(getString(R.string.key_inventory), products.get(pos).getInventory());
                intent.putExtra(getString(R.string.key_review), products.get(pos).getReview());
                intent.putExtra(getString(R.string.key_attributes), products.get(pos).getAttributes());
                intent.putExtra(getString(R.string.key_product_description), products.get(pos).getDescription());
                startActivity(intent);
            }
        });
    }

    private void loadProducts() {

        helper.setLoadingVisible(true, productRecycler);

        AndroidNetworking.get(getString(R.string.products_url) + "?category=" + category)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {

                Log.d(tag, response.toString());
                helper.setLoadingVisible(false, productRecycler);

                // An empty array shows the empty-state view, and the code still goes on to clear
                // the list, so the grid ends up empty as well.
                if (response.toString().equals("[]")) {
                    helper.showEmptyState(R.drawable.ic_warning, "لیست محصولات خالی است!", "hide");
                }

                products.clear();

                for (int i = 0; i < response.length(); i++) {

                    // Each object is parsed in its own try, so an object missing a key is logged
                    // and skipped alone, e.g. 10 objects with one missing its discount yields 9
                    // products.
                    try {
                        JSONObject object = response.getJSONObject(i);

                        Product product = new Product();
                        product.setProductId(object.getString(getString(R.string.key_product_id)));
                        product.setProductName(object.getString(getString(R.string.key_product_name)));
                        product.setPrice(object.getString(getString(R.string.key_price)));
                        product.setDiscount(object.getString(getString(R.string.key_discount)));
                        product.setViewed(object.getString(getString(R.string.key_viewed)));
                        product.setLiked(object.getString(getString(R.string.key_liked)));
                        product.setInventory(object.getString(getString(R.string.key_inventory)));
                        product.setReview(object.getString(getString(R.string.key_review)));
                        product.setAttributes(object.getString(getString(R.string.key_attributes)));
                        product.setDescription(object.getString(getString(R.string.key_product_description)));

                        products.add(product);

                    } catch (JSONException error) {
                        Log.e(tag, "Json parsing error: " + error.getMessage());
                    }
                }

                // Reversing puts the server's last element first: [A, B, C] is shown as C, B, A.
                Collections.reverse(products);
                productsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                // On failure the product list is left as it was, and the no-connection empty state
                // is shown.
                helper.setLoadingVisible(false, productRecycler);
                helper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                helper.logNetworkError(anError);
            }
        });
    }

    /**
     * The spinner is shown, and after 3000 ms on the main thread's handler loadProducts starts and
     * the spinner is hidden at once, so it disappears when the request begins and the helper's
     * loading state covers the rest.
     */
    private void refreshProducts() {
        showRefresh(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadProducts();
                showRefresh(false);
            }
        }, 3000);
    }

    /**
     * Turning the spinner on is posted to the view's queue so it takes effect once the layout is
     * ready, while turning it off is applied directly.
     */
    private void showRefresh(final boolean refresh) {
        if (!refresh) {
            swipeRefresh.setRefreshing(refresh);
            return;
        }
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refresh);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back chevron finishes this screen and the cart icon opens CartActivity; the
        // superclass result is returned in every case.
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
