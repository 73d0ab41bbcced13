/*
 * Fetches the meals of one meal type for one program as a JSON array and shows them in a
 * RecyclerView, with a progress bar while the request runs. The host activity supplies the program
 * id through TextProvider when the fragment attaches. onViewCreated then builds the views, the
 * backing list and the adapter, and a subclass calls loadMeals with its meal type. Each response
 * replaces the list contents and refreshes the adapter. Callbacks that arrive after the fragment
 * has left its activity are dropped.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
import sfit.ir.bodybuilding_student.adapter.FoodAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Food;
import com.androidnetworking.common.ANRequest;

public class MealListFragment extends Fragment {

    /**
     * Handed to FoodAdapter at creation and only ever cleared and refilled in place, never
     * reassigned, so the adapter and this field refer to the same list.
     */
    private ArrayList<Food> meals;
    private FoodAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String tag = MealListFragment.class.getSimpleName();
    /**
     * Read once in onAttach. It goes into the request URL as is, so a null value shows up as the
     * text "null".
     */
    private String programId;
    private DialogHelper networkHelper;
    private TextProvider listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(tag, "onAttach");

        try {
            // Fails fast when the host activity does not implement TextProvider, rethrowing with
            // the activity's description.
            listener = (TextProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DataPullingInterface");
        }

        // Taken at attach time. A later change in the activity is not seen until the fragment
        // attaches again.
        programId = listener.getText();
        Log.i(tag, "program_id : " + programId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_recyclerview, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Log.i(tag, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // loadMeals must not run before this method, because it uses networkHelper, progressBar,
        // recyclerView and adapter, which are all set here.
        networkHelper = new DialogHelper(getActivity());

        progressBar = view.findViewById(R.id.progress_bar);

        meals = new ArrayList<>();
        adapter = new FoodAdapter(getContext(), meals);
        recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    /**
     * A new Wave spinner is built and tinted on every call. With true the spinner shows and the
     * list is removed from layout (GONE); with false the reverse happens.
     */
    private void setLoading(boolean loading) {
        Wave loader = new Wave();
        loader.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(loader);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadMeals(String mealType) {

        setLoading(true);

        // Example: with programId "12" and mealType "lunch" the URL is the food_url resource
        // followed by "?program_id=12&meal=lunch". Neither value is URL-encoded.
        String url = getString(R.string.food_url) + "?program_id=" + programId + "&meal=" + mealType;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // With no connection, the request is limited to a cached response.
        if (!networkHelper.isNetworkConnected()) request.getResponseOnlyIfCached();
        request.build().getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(JSONArray response) {
                // The response can arrive after the fragment is detached, when getString and
                // getResources would fail, so it is ignored then.
                if (!isAdded()) return;
                Log.d(tag, response.toString());
                setLoading(false);

                // Clearing first makes each load replace the list rather than append to it.
                meals.clear();
                for (int i = 0; i < response.length(); i++) {
                    // Each element is parsed on its own. If an element lacks any of the eight
                    // keys, getString throws, and that element is logged and skipped while the
                    // rest are still added.
                    try {

                        JSONObject mealObject = response.getJSONObject(i);

                        Food food = new Food();
                        // The JSON key names come from string resources, not literals.
                        food.setId(mealObject
                                .getString(getString(R.string.key_food_id)));
                        food.setOffer1(mealObject
                                .getString(getString(R.string.key_offer1)));
                        food.setOffer2(mealObject
                                .getString(getString(R.string.key_offer2)));
                        food.setOffer3(mealObject
                                .getString(getString(R.string.key_offer3)));
                        food.setOffer4(mealObject
                                .getString(getString(R.string.key_offer4)));
                        food.setOffer5(mealObject
                                .getString(getString(R.string.key_offer5)));
                        food.setOffer6(mealObject
                                .getString(getString(R.string.key_offer6)));
                        food.setOffer7(mealObject
                                .getString(getString(R.string.key_offer7)));

                        // adding food to the list
                        meals.add(food);

                        Log.i(tag, "foodArrayList array : " + meals.toString());

                    } catch (JSONException e) {
                        Log.e(tag, "Json parsing error: " + e.getMessage());
                    }

                }

                // A single refresh after the loop. An empty array leaves an empty list visible.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                setLoading(false);
                // On error the spinner is hidden and the list is shown again, still holding
                // whatever the last successful load put in it. The error goes to DialogHelper.
                networkHelper.logNetworkError(anError);
            }
        });
    }

}
