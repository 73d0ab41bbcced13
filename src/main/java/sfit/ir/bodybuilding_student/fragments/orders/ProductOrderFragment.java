/*
 * Lists the current user's product orders in a swipe-to-refresh RecyclerView, fetched from the
 * product orders endpoint. It follows the same flow as the plan order list: onCreateView checks
 * registration, then loadProductOrders refills the shared orders list and notifies the adapter. A
 * touch listener looks up the tapped order by its position. Refreshing goes through refreshOrders
 * and setRefreshing, which delay the reload and drive the spinner.
 */
package sfit.ir.bodybuilding_student.fragments.orders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ProductOrderAdapter;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.model.ProductOrder;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.RecyclerItemClickListener;

public class ProductOrderFragment extends Fragment {

    private String logTag = ProductOrderFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProductOrderAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * This list is shared with ProductOrderAdapter and only changed in place, with
     * notifyDataSetChanged after each refill.
     */
    private ArrayList<ProductOrder> orders;
    private LinearLayout emptyLayout;
    private ImageView iconImage;
    private TextView messageText;
    private Button retryButton;
    private DialogHelper errorHandler;
    private ProgressBar progressBar;

    public ProductOrderFragment() {
    }

    public static ProductOrderFragment newInstance() {
        ProductOrderFragment fragment = new ProductOrderFragment();
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent through AppController.layoutInflater, so the
        // container argument goes unused.
        View view = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);

        emptyLayout = view.findViewById(R.id.lyt_no_item);

        iconImage = view.findViewById(R.id.img_icon);
        messageText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        progressBar =  view.findViewById(R.id.progress_bar);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);


        errorHandler = new DialogHelper(getActivity());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshOrders();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);

        orders = new ArrayList<>();
        adapter = new ProductOrderAdapter(getActivity(), orders);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Tap positions index the same orders list the adapter shows, so they follow its reversed
        // order. A tap only logs that order's product id, and a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String productIds = orders.get(position).getProductId();
                Log.i(logTag, "productIds" + productIds);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // An unregistered user sees the register message and cannot pull to refresh, and no
        // request is sent. A registered user's list loads right away.
        if (!MainActivity.isRegistered){
            showMessage(R.drawable.ic_warning, getString(R.string.no_register));
            swipeRefreshLayout.setEnabled(false);

        }
        else{

            loadProductOrders();

        }

        return view;
    }



    /**
     * True shows the progress bar and hides the empty layout and the list. False shows the list
     * but does not bring back the empty layout; showMessage does that. A fresh Wave drawable in
     * the primary color is set on every call.
     */
    public void showProgress(boolean visibility){

        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);

        if (visibility){
            emptyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

        else{
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the empty-state layout visible with the given icon and text. The retry button is set
     * INVISIBLE, so it keeps its space. The font is read from an asset on each call and needs an
     * attached activity.
     */
    private void showMessage(int iconImg, String msg) {


        iconImage.setImageResource(iconImg);
        messageText.setText(msg);
        emptyLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        messageText.setTypeface(type);
    }


    /**
     * The user id goes in as a user_id query parameter. The result is delivered to the listener
     * asynchronously.
     */
    private void loadProductOrders() {

        showProgress(true);

        String url = getString(R.string.product_orders_url) + "?user_id=" + MainActivity.userId;
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // The callback can run after the fragment is detached. getString and getActivity
                // need it attached, so the callback returns early in that case.
                if (!isAdded()) return;

                Log.d(logTag, response.toString());

                showProgress(false);

                // An empty array shows the message, but the code still goes on to clear the list
                // and refresh the adapter below. The next load hides the message again.
                if (response.toString().equals("[]"))
                    showMessage(R.drawable.ic_warning, getString(R.string.no_product_order));


                orders.clear();

                // A JSONException aborts only the current object, so one object missing a key is
                // logged and skipped while the others are still kept.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);

                        ProductOrder item = new ProductOrder();

                        // This key is a literal, unlike the other fields, which take their keys
                        // from string resources.
                        item.setOrderId(obj.getString("order_id"));
                        item.setProductId(obj.getString(getString(R.string.key_product_id)));
                        item.setPaymentState(obj.getString(getString(R.string.key_user_payment_state)));
                        item.setPostingMethod(obj.getString(getString(R.string.key_posting_method)));
                        item.setPostStatus(obj.getString(getString(R.string.key_post_status)));
                        item.setPrice(obj.getString(getString(R.string.key_price)));
                        item.setOrderDate(obj.getString(getString(R.string.key_order_date)));
                        item.setOrderTime(obj.getString(getString(R.string.key_order_time)));
                        item.setToken(obj.getString(getString(R.string.key_token)));


                        orders.add(item);

                    } catch (JSONException e) {
                        Log.e(logTag, "Json parsing error: " + e.getMessage());
                    }
                }

                // Shows the server's last entry first. For example, P1, P2, P3 become P3, P2, P1,
                // and tap positions follow this order.
                Collections.reverse(orders);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError error) {
                if (!isAdded()) return;

                // The old items stay in the list, and the no-connection message is shown alongside
                // it.
                showProgress(false);
                showMessage(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                errorHandler.logNetworkError(error);
            }

        });


    }


    /**
     * Starts the spinner at once. After 3000 ms the reload is sent and the spinner stops in the
     * same step, before the response comes back.
     */
    private void refreshOrders() {
        setRefreshing(true);

        // The Handler uses the looper of the thread that calls it, here the main thread delivering
        // the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadProductOrders();
                setRefreshing(false);
            }
        }, 3000);
    }


    /**
     * Switching the indicator on is posted to the layout's queue so it runs after pending layout
     * work. Switching it off is applied directly.
     */
    private void setRefreshing(final boolean isRefreshing) {

        if (!isRefreshing) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(isRefreshing);
                }
            });
        }
    }

}
