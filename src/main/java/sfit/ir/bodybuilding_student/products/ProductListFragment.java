/*
 * Shows a two-column grid of products fetched as a JSON array from the products endpoint, with a
 * progress spinner, a message panel for empty or failed loads, and swipe-to-refresh. onCreateView
 * must run first, because it builds the views and the products list that the adapter displays.
 * loadProducts, called from outside or through refresh, hides the grid and sends a GET request. On
 * success it clears and refills that same list and notifies the adapter; on failure it shows the
 * no-connection message. Tapping an item opens ProductDetailsActivity with the product's fields as
 * extras, and the toolbar search box filters the adapter as the query changes.
 */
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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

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

public class ProductListFragment extends Fragment {

    private String TAG = ProductListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private ArrayList<Product> products;
    /**
     * Public so code outside the fragment can reach the swipe layout; within this file it is
     * changed only through setRefreshing.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private DialogHelper networkHelper;
    private LinearLayout noItemLayout;
    private ImageView iconImage;
    private TextView contentText;
    private Button retryButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat);
        // Inflating through a copy of the inflater with Theme_AppCompat applied over the
        // activity's theme lets the layout's AppCompat widgets resolve their theme attributes.
        LayoutInflater wrappedInflater = inflater.cloneInContext(wrappedContext);
        View view = wrappedInflater.inflate(R.layout.recycler_view_with_swipe_referesh, container, false);

        // Without this call onCreateOptionsMenu below is never invoked, so the search box would
        // never be wired to the adapter's filter.
        setHasOptionsMenu(true);

        networkHelper = new DialogHelper(getActivity());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // setting up Views
        noItemLayout = view.findViewById(R.id.lyt_no_item);
        iconImage = view.findViewById(R.id.img_icon);
        contentText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        progressBar = view.findViewById(R.id.progress_bar);

        // loadProducts clears and refills this same instance rather than creating a new one, then
        // notifies the adapter it was given to.
        products = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // spanCount repeats the 2 passed to GridLayoutManager just above, so both must change
        // together for the spacing to match the columns.
        int spanCount = 2; // 2 columns
        int spacing = DimenUtils.dpToPx(getContext(), 8);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        adapter = new ProductAdapter(getContext(), products);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {

                // starting ProductDetailsActivity
                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);

                // Each value is read from the obj argument, the product shown at that position
                // of the adapter's (possibly filtered) list; the extra keys are the same string
                // resources used as JSON field names when parsing.
                intent.putExtra(getString(R.string.key_product_id), obj.getProductId());
                intent.putExtra(getString(R.string.key_product_name), obj.getProductName());
                intent.putExtra(getString(R.string.key_price), obj.getPrice());
                intent.putExtra(getString(R.string.key_discount), obj.getDiscount());
                intent.putExtra(getString(R.string.key_viewed), obj.getViewed());
                intent.putExtra(getString(R.string.key_liked), obj.getLiked());
                intent.putExtra(getString(R.string.key_inventory), obj.getInventory());
                intent.putExtra(getString(R.string.key_review), obj.getReview());
                intent.putExtra(getString(R.string.key_attributes), obj.getAttributes());
                intent.putExtra(getString(R.string.key_product_description), obj.getProductDescription());

                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The retry button is always set INVISIBLE here, so it keeps its space in the layout but
     * cannot be tapped. The panel is hidden again only by showLoading(true).
     */
    private void showMessage(int icon, String message) {
        iconImage.setImageResource(icon);
        contentText.setText(message);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        // change the font
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "IRANSansMobile.ttf");
        // The font is read from the app's assets on every call and applied only to the message
        // text; createFromAsset throws if the asset is absent.
        contentText.setTypeface(tf);
    }

    /**
     * ProgressBar
     */
    public void showLoading(boolean loading) {
        // A new Wave drawable is created and tinted on every call, even when the spinner is being
        // hidden.
        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);
        // Starting a load hides the message panel and the grid. Finishing shows the grid but
        // leaves the panel as it is, so a message shown afterwards appears alongside the possibly
        // empty grid.
        if (loading) {
            noItemLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // hiding recyclerView
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadProducts(String category, String filter) {
        showLoading(true);

        // Category and filter are appended exactly as given, e.g. category "2" with filter
        // "newest" requests products_url?category=2&filter=newest.
        ANRequest.GetRequestBuilder jsonRequest = new ANRequest.GetRequestBuilder<>(getString(R.string.products_url) + "?category=" + category + "&filter=" + filter);
        // When no network is reported, the request asks for a cached response only.
        if (!networkHelper.isNetworkConnected()) {
            jsonRequest.getResponseOnlyIfCached();
        }
        // The listener runs asynchronously and may fire after the fragment is detached, so both
        // callbacks first check isAdded before using getString, resources or views.
        jsonRequest.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                if (!isAdded()) return;
                Log.d(TAG, array.toString());

                showLoading(false);
                // Emptiness is judged from the serialized text. An empty array still falls through
                // to clear the list and notify the adapter, so stale items disappear beneath the
                // warning.
                if (array.toString().equals("[]"))
                    showMessage(R.drawable.ic_warning, "لیست محصولات خالی است!");


                // clear the list before adding the new items
                products.clear();

                // iterating over the response
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // getting product details at the i position
                        JSONObject object = array.getJSONObject(i);

                        // creating a Product for each item
                        Product product = new Product();

                        // getString throws JSONException when a key is missing, so an incomplete
                        // object is logged and skipped while the remaining items are still added.
                        // Numeric JSON values are stored as their string form.
                        product.setProductId(object.getString(getString(R.string.key_product_id)));
                        product.setProductName(object.getString(getString(R.string.key_product_name)));
                        product.setPrice(object.getString(getString(R.string.key_price)));
                        product.setDiscount(object.getString(getString(R.string.key_discount)));
                        product.setViewed(object.getString(getString(R.string.key_viewed)));
                        product.setLiked(object.getString(getString(R.string.key_liked)));
                        product.setInventory(object.getString(getString(R.string.key_inventory)));
                        product.setReview(object.getString(getString(R.string.key_review)));
                        product.setAttributes(object.getString(getString(R.string.key_attributes)));
                        product.setProductDescription(object.getString(getString(R.string.key_product_description)));

                        // adding Product to the list
                        products.add(product);

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }

                // notify data changes to list
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                showLoading(false);
                showMessage(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                // The same no-connection message appears for every failure, including a cache miss
                // while offline; the error object is then handed to networkHelper.
                networkHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Shows the swipe indicator, waits 2000 ms, then reloads the given category with the fixed
     * filter "newest", whatever filter was used before.
     */
    public void refresh(String category) {

        setRefreshing(true);

        final String finalCategory = category;
        // new Handler() binds to the calling thread's looper, so refresh must be called from a
        // thread that has one, normally the main thread that owns the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadProducts(finalCategory, "newest");

                // The indicator is turned off as soon as the request is sent, not when its reply
                // arrives; the progress bar from showLoading covers the wait.
                setRefreshing(false);
            }
        }, 2000);

    }

    /**
     * Swipe To Refresh
     */
    private void setRefreshing(final boolean refreshing) {
        // Turning the indicator off takes effect at once, while turning it on is posted to the
        // view's message queue and runs after the work already queued on the UI thread.
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            // post the update to the view's message queue
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Requires the menu to already hold an item with id action_search whose action view is an
        // AppCompat SearchView; otherwise this line throws.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // If the search service is unavailable, the box gets no searchable configuration but still
        // filters through the listener below.
        if (searchManager != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // Lifts the SearchView's default width cap so the expanded box can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Every keystroke and every submit rerun the adapter's filter with the current text.
            // Returning false leaves SearchView's default handling in place.
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view by the query
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view by the query
                adapter.getFilter().filter(query);
                return false;
            }
        });
    }
}
