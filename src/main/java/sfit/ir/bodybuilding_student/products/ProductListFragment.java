package sfit.ir.bodybuilding_student.products;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.e.f;
import com.androidnetworking.error.ANError;
import com.github.ybq.android.spinkit.c.o;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.adapter.ProductAdapter;
import sfit.ir.bodybuilding_student.decoration.GridSpacingDecoration;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Product;
import sfit.ir.bodybuilding_student.util.DimenUtils;

/**
 * Shows a two-column grid of products fetched by category and filter; tapping an item opens its
 * details, and the search field filters the adapter's list.
 */
public class ProductListFragment extends Fragment {

    private String TAG = ProductListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private ArrayList<Product> products;
    public SwipeRefreshLayout swipeRefreshLayout;
    private DialogHelper networkHelper;
    private LinearLayout noItemLayout;
    private ImageView iconImage;
    private TextView contentText;
    private Button retryButton;
    private ProgressBar progressBar;

    @Override
    public View b(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(y(), R.style.Theme_AppCompat);
        // Inflating through the cloned inflater applies the AppCompat theme to the inflated views,
        // whatever theme the host uses.
        LayoutInflater wrappedInflater = inflater.cloneInContext(wrappedContext);
        View view = wrappedInflater.inflate(R.layout.recycler_view_with_swipe_referesh, container, false);

        // Asks for menu callbacks, so the search-menu method below is invoked for this fragment.
        d(true);

        networkHelper = new DialogHelper(y());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // setting up Views
        noItemLayout = view.findViewById(R.id.lyt_no_item);
        iconImage = view.findViewById(R.id.img_icon);
        contentText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        progressBar = view.findViewById(R.id.progress_bar);

        // The adapter and the click listener both hold this same list, so later refreshes must
        // clear and refill it rather than replace it.
        products = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(w(), 2));
        int spanCount = 2; // 2 columns
        int spacing = DimenUtils.dpToPx(w(), 8);
        boolean includeEdge = true;
        // The span count here must match the two columns given to the layout manager, or the
        // spacing will be computed for the wrong column count.
        recyclerView.a(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        adapter = new ProductAdapter(w(), products);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {

                // starting ProductDetailsActivity
                Intent intent = new Intent(y(), ProductDetailsActivity.class);

                // Each value is read from the backing list by position, not from the obj argument,
                // so the position must index that list; the extra keys are the same string
                // resources used as JSON field names when parsing.
                intent.putExtra(b(R.string.key_product_id), products.get(position).getProductId());
                intent.putExtra(b(R.string.key_product_name), products.get(position).getProductName());
                intent.putExtra(b(R.string.key_price), products.get(position).getPrice());
                intent.putExtra(b(R.string.key_discount), products.get(position).getDiscount());
                intent.putExtra(b(R.string.key_viewed), products.get(position).getViewed());
                intent.putExtra(b(R.string.key_liked), products.get(position).getLiked());
                intent.putExtra(b(R.string.key_inventory), products.get(position).getInventory());
                intent.putExtra(b(R.string.key_review), products.get(position).getReview());
                intent.putExtra(b(R.string.key_attributes), products.get(position).getAttributes());
                intent.putExtra(b(R.string.key_product_description), products.get(position).getProductDescription());

                a(intent);
            }
        });
        return view;
    }

    /**
     * Shows the empty-state panel with the given icon and message; the retry button stays
     * invisible, so there is no retry from here.
     */
    private void a(int icon, String message) {
        iconImage.setImageResource(icon);
        contentText.setText(message);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        // change the font
        Typeface tf = Typeface.createFromAsset(y().getAssets(),
                "IRANSansMobile.ttf");
        contentText.setTypeface(tf);
    }

    /**
     * ProgressBar
     */
    public void a(Boolean bool) {
        // A new spinner drawable is built on every call, before the visibility switch.
        o progressBar_doubleBounce = new o();
        progressBar_doubleBounce.a(R.color.primary);
        progressBar.setIndeterminateDrawable(progressBar_doubleBounce);
        // The progress bar and the list are shown one at a time, never together.
        if (bool) {
            progressBar.setVisibility(View.VISIBLE);
            // hiding recyclerView
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the query by plain concatenation, so the category and filter go into the URL exactly
     * as passed.
     */
    public void a(String category, String filter) {
        a(Boolean.TRUE);

        com.androidnetworking.b.a_2.b jsonRequest = new com.androidnetworking.b.a_2.b<>(b(R.string.products_url) + "?category=" + category + "&filter=" + filter);
        // When no network is reported, a() is called on the request before it is sent.
        if (!networkHelper.isNetworkAvailable()) {
            jsonRequest.a();
        }
        jsonRequest.b().a(new f() {
            @Override
            public void a(JSONArray array) {
                Log.d(TAG, array.toString());

                ProductListFragment.this.a(Boolean.FALSE);
                // An empty array shows the warning panel, but the loop and the notify below still
                // run and leave the list empty.
                if (array.toString().equals("[]"))
                    ProductListFragment.this.a(R.drawable.ic_warning, "لیست محصولات خالی است!");


                // clear the list before adding the new items
                products.clear();

                // iterating over the response
                for (int i = 0; i < array.length(); i++) {
                    // A malformed item is logged and skipped; the rest of the array is still
                    // added.
                    try {
                        // getting product details at the i position
                        JSONObject object = array.getJSONObject(i);

                        // creating a Product for each item
                        Product product = new Product();

                        // getString throws for a missing key, so an item missing any one field is
                        // dropped completely.
                        product.setProductId(object.getString(b(R.string.key_product_id)));
                        product.setProductName(object.getString(b(R.string.key_product_name)));
                        product.setPrice(object.getString(b(R.string.key_price)));
                        product.setDiscount(object.getString(b(R.string.key_discount)));
                        product.setViewed(object.getString(b(R.string.key_viewed)));
                        product.setLiked(object.getString(b(R.string.key_liked)));
                        product.setInventory(object.getString(b(R.string.key_inventory)));
                        product.setReview(object.getString(b(R.string.key_review)));
                        product.setAttributes(object.getString(b(R.string.key_attributes)));
                        product.setProductDescription(object.getString(b(R.string.key_product_description)));

                        // adding Product to the list
                        products.add(product);

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }

                // notify data changes to list
                adapter.e();
            }

            @Override
            public void a(ANError anError) {
                // On failure the spinner is hidden and the no-connection panel is shown before the
                // error goes to the helper; the list keeps its previous contents.
                ProductListFragment.this.a(Boolean.FALSE);
                ProductListFragment.this.a(R.drawable.ic_no_connection, b(R.string.no_internet_connection));
                networkHelper.handleError(anError);
            }
        });
    }

    /**
     * Shows the refresh indicator, then loads the "newest" filter for the category after 2000 ms.
     */
    public void b(String category) {

        a(true);

        final String finalCategory = category;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                a(finalCategory, "newest");

                // Clears the indicator as soon as the request is queued, not when the response
                // comes back.
                a(false);
            }
        }, 2000);

    }

    /**
     * Swipe To Refresh
     */
    private void a(final boolean b) {
        // Turning it off applies at once, but turning it on is posted so that it runs after the
        // layout has been laid out.
        if (!b) {
            swipeRefreshLayout.setRefreshing(b);
        } else {
            // post the update to the view's message queue
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(b);
                }
            });
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) y().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The searchable info is set only when the search service exists; the width setting and
        // the query listener are applied either way.
        if (searchManager != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(y().getComponentName()));
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.b() {
            @Override
            public boolean a(String query) {
                // filter recycler view by the query
                adapter.getFilter().filter(query);
                // Both callbacks filter on every text change and on submit, and return false so
                // the default SearchView handling still runs.
                return false;
            }

            @Override
            public boolean b(String query) {
                // filter recycler view by the query
                adapter.getFilter().filter(query);
                return false;
            }
        });
    }
}
