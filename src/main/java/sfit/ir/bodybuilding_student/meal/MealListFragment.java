/*
 * Shows the food suggestions for one meal of a program as a vertical list built from a JSON array
 * fetched from the server. onAttach takes the program id from the host activity, and onViewCreated
 * creates the list, adapter, progress bar and network helper. A subclass then calls loadMeals with
 * its meal name. loadMeals shows the spinner, requests that meal's foods, turns each reply element
 * into a Food with seven offers, refills the meals list, notifies the adapter and shows the list
 * again.
 */
package sfit.ir.bodybuilding_student.meal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.MealAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Food;
import com.androidnetworking.common.ANRequest;

public class MealListFragment extends Fragment {

    private final String TAG = MealListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Handed to the adapter in onViewCreated. After that, loadMeals only clears and refills this
     * same list object before calling notifyDataSetChanged, and never reassigns it.
     */
    private ArrayList<Food> meals;
    private MealAdapter adapter;
    private DialogHelper networkHelper;
    private TextProvider dataInterface;
    /**
     * Set in onAttach, before onViewCreated runs, so it is ready when a subclass calls loadMeals.
     * A null from the host would be concatenated into the query as the text "null".
     */
    private String programId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        // The host activity must implement TextProvider. If it does not, attaching fails with a
        // ClassCastException that is rethrown with a message naming the activity.
        try {
            dataInterface = (TextProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        programId = dataInterface.getText();
        Log.i(TAG, "program_id : " + programId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Built from the host activity; loadMeals uses it to check connectivity before each
        // request and to report request errors.
        networkHelper = new DialogHelper(getActivity());
        progressBar = view.findViewById(R.id.progress_bar);
        meals = new ArrayList<>();
        adapter = new MealAdapter(getContext(), meals);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the rows do not force it to re-measure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows either the spinner or the list, not both: true shows the progress bar and sets the
     * list to GONE, and false does the reverse. Each call installs a new Wave drawable tinted with
     * the primary colour.
     */
    private void setLoading(boolean isLoading) {
        Wave loader = new Wave();
        loader.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(loader);

        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after onViewCreated, because it needs the views and helper created there. With
     * program id 12 and meal "lunch", the request goes to food_url followed by
     * ?program_id=12&meal=lunch, and the listener below handles the reply.
     */
    public void loadMeals(String meal) {
        setLoading(true);

        final String url = getString(R.string.food_url) + "?" + "program_id=" +
                programId + "&" + "meal=" + meal;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);

        // without a network connection the request is configured differently
        if (!networkHelper.isNetworkConnected())
            request.getResponseOnlyIfCached();

        request.build().getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A late reply after the fragment has left its activity is dropped,
                        // because getString and getResources would throw IllegalStateException
                        // without an attached context.
                        if (!isAdded()) return;
                        Log.d(TAG, response.toString());
                        setLoading(false);
                        // Cleared first so that a repeated load replaces the earlier foods instead
                        // of appending to them. An empty array leaves an empty list on screen.
                        meals.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // An element missing any of the seven offer keys throws
                                // JSONException before add and is skipped. For example, in a reply
                                // of three objects where the second lacks offer7, two foods reach
                                // the list.
                                JSONObject obj = response.getJSONObject(i);

                                Food food = new Food();
                                food.setOffer1(obj.getString(getString(R.string.key_offer1)));
                                food.setOffer2(obj.getString(getString(R.string.key_offer2)));
                                food.setOffer3(obj.getString(getString(R.string.key_offer3)));
                                food.setOffer4(obj.getString(getString(R.string.key_offer4)));
                                food.setOffer5(obj.getString(getString(R.string.key_offer5)));
                                food.setOffer6(obj.getString(getString(R.string.key_offer6)));
                                food.setOffer7(obj.getString(getString(R.string.key_offer7)));

                                meals.add(food);
                                Log.i(TAG, "foodArrayList array : " + meals);

                            } catch (JSONException e) {
                                Log.e(TAG, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // A single notification after the loop covers every removed and added row.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        // Hides the spinner on failure too, so the screen never stays in the
                        // loading state.
                        setLoading(false);
                        // The meals list is not cleared here, so foods from an earlier successful
                        // load stay in the list after a failure.
                        networkHelper.logNetworkError(anError);
                    }
                });
    }
}
