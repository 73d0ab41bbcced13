/*
 * Lists the current user's plan orders in a swipe-to-refresh RecyclerView, fetched as a JSON array
 * from the order endpoint. onCreateView binds the views and the adapter. It then either shows a
 * register prompt and turns refresh off, or calls loadOrders. loadOrders switches on the progress
 * state, refills the shared orders list from the response in reversed order and notifies the
 * adapter, or shows a no-connection message on failure. A pull gesture goes through refreshOrders,
 * which delays the reload and drives the spinner through setRefreshing.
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
import sfit.ir.bodybuilding_student.adapter.OrderAdapter;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.model.Order;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class OrderFragment extends Fragment  {

    private final String logTag = OrderFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is handed to OrderAdapter and afterwards only changed in place, each
     * change followed by notifyDataSetChanged.
     */
    private ArrayList<Order> orders;

    private LinearLayout emptyLayout;
    private ImageView iconImage;
    private TextView messageText;
    private Button retryButton;
    private DialogHelper errorHandler;
    private ProgressBar progressBar;
    private ArrayList<String> itemIds;


    public OrderFragment() {}

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent through AppController.layoutInflater, so the
        // container passed in is not used.
        View view = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);

        emptyLayout = view.findViewById(R.id.lyt_no_item);
        iconImage = view.findViewById(R.id.img_icon);
        messageText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        progressBar = view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);


        errorHandler = new DialogHelper(getActivity());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders();
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);

        itemIds = new ArrayList<>();
        orders = new ArrayList<>();
        adapter = new OrderAdapter( getActivity() , orders);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // An unregistered user gets the register message and no pull-to-refresh, and no request is
        // sent. Otherwise the first load starts right away.
        if (!MainActivity.isRegistered){
            showMessage(R.drawable.ic_warning, getString(R.string.no_register));
            swipeRefreshLayout.setEnabled(false);

        }
        else{

            loadOrders();
        }


        return view;
    }




    /**
     * Passing true shows the progress bar and hides both the empty-state layout and the list.
     * Passing false reveals the list but leaves the empty layout hidden, so a caller that needs a
     * message calls showMessage afterwards. Every call sets a new Wave drawable tinted with the
     * primary color.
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
     * Fills the empty-state layout with the given icon and text and makes it visible. The retry
     * button is set INVISIBLE, so it still takes up its space. The font is loaded from an asset on
     * every call, which needs an attached activity.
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
     * Sends the user id as a user_id query parameter. Results arrive later on the listener, not as
     * a return value.
     */
    private void loadOrders() {

        showProgress(true);

        String url = getString(R.string.order_url) + "?user_id=" + MainActivity.userId;
        AndroidNetworking.get( url )
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The response can arrive after the fragment is detached. getString and
                        // getActivity need it attached, so the callback stops here in that case.
                        if (!isAdded()) return;

                        Log.i(logTag, response.toString());

                        showProgress(false);

                        // An empty array shows the no-order message, but the clear and notify
                        // below still run. The next load hides the message again.
                        if (response.toString().equals("[]"))
                            showMessage(R.drawable.ic_warning, getString(R.string.no_order));


                        orders.clear();


                        // Each object is parsed in its own try block, so one object missing a key
                        // is logged and skipped while the rest are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                Order item = new Order();

                                item.setExercise(obj.getString(getString(R.string.key_exercise)));
                                item.setFood(obj.getString(getString(R.string.key_food)));
                                item.setSupplement(obj.getString(getString(R.string.key_supplement)));
                                item.setGoal(obj.getString(getString(R.string.key_goal)));
                                item.setExercisePlace(obj.getString(getString(R.string.key_exercise_place)));
                                item.setDescription(obj.getString(getString(R.string.key_description)));
                                item.setPrice(obj.getString(getString(R.string.key_price)));
                                item.setOrderDate(obj.getString(getString(R.string.key_order_date)));
                                item.setPaymentState(obj.getString(getString(R.string.key_user_payment_state)));
                                item.setOrderId(obj.getString(getString(R.string.key_order_id)));
                                item.setToken(obj.getString(getString(R.string.key_token)));


                                orders.add(item);

                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                        }

                        // Reverses the server order for display. For example, a response of A, B,
                        // C is shown as C, B, A.
                        Collections.reverse(orders);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError error) {
                        if (!isAdded()) return;
                        // The list keeps its previous items, and both the list and the
                        // no-connection message end up visible.
                        showProgress(false);
                        showMessage(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        errorHandler.logNetworkError(error);
                    }

                });


    }


    /**
     * The spinner starts at once. After 3000 ms the reload is sent and the spinner is stopped in
     * the same step, so the spinner ends when the request starts, not when its response arrives.
     */
    private void refreshOrders() {
        setRefreshing(true);

        // Handler() binds to the calling thread's looper, here the main thread that delivers the
        // refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadOrders();
                setRefreshing(false);
            }
        }, 3000);
    }




    /**
     * Turning the indicator on is posted to the layout's queue, so it runs after any pending
     * layout pass. Turning it off takes effect at once.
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
