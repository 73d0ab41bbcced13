/*
 * Lists the supplements of one program in a vertical list, fetched as a JSON array from the
 * supplement endpoint. The program id is read once from the host activity, which must implement
 * TextProvider, when the fragment attaches. onViewCreated then creates the helper, the list and
 * the adapter, and starts the load at once. A response clears and refills the same list passed to
 * the adapter and notifies it. On failure the error is only logged and no message is shown.
 */
package sfit.ir.bodybuilding_student.supplements;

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

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.error.ANError;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.SupplementAdapter2;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Supplement;
import com.androidnetworking.common.ANRequest;

public class SupplementListFragment extends Fragment {

    private TextProvider listener;
    private String programId;

    private ArrayList<Supplement> supplements;
    private SupplementAdapter2 adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private DialogHelper networkHelper;

    private final String TAG = SupplementListFragment.class.getSimpleName();

    public SupplementListFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the program id reaches the fragment through the host activity rather
     * than a Bundle.
     */
    public static SupplementListFragment newInstance() {
        return new SupplementListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        try {
            // A host that does not implement TextProvider fails here with a ClassCastException
            // that carries the host's string form.
            listener = (TextProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        // Read once per attach, so later changes on the activity side are not seen until the
        // fragment attaches again. A null value becomes the text "null" in the request URL.
        programId = listener.getText();
        Log.i(TAG, "program_id : " + programId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recyclerview,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        networkHelper = new DialogHelper(getActivity());

        supplements = new ArrayList<>();
        adapter = new SupplementAdapter2(getContext(), supplements);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Runs last because loadSupplements and its callbacks use networkHelper, the adapter and
        // both views, all created just above.
        loadSupplements();

    }

    /**
     * ProgressBar
     */
    private void showLoading(boolean loading) {
        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            // hiding recyclerView
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadSupplements() {

        showLoading(true);

        // For example, program id "5" requests supplement_url?program_id=5.
        ANRequest.GetRequestBuilder jsonRequest = new ANRequest.GetRequestBuilder<>(getString(R.string.supplement_url) + "?program_id=" + programId);
        // When no network is reported, getResponseOnlyIfCached() is called on the request before it
        // is sent.
        if (!networkHelper.isNetworkConnected()) {
            jsonRequest.getResponseOnlyIfCached();
        }
        jsonRequest.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                // The reply may arrive after the fragment is detached; without this check
                // getString and the views would be used with no host.
                if (!isAdded()) return;
                Log.d(TAG, array.toString());

                // An empty array just leaves the list empty; unlike the product screen, no message
                // is shown.
                showLoading(false);

                // clear the list before adding the new items
                supplements.clear();

                // iterating over the response
                for (int i = 0; i < array.length(); i++) {
                    // A missing key makes getString throw JSONException, so that supplement is
                    // logged and skipped and the loop moves on to the next.
                    try {
                        // getting supplement details at the i position
                        JSONObject object = array.getJSONObject(i);

                        // creating a Supplement for each item
                        Supplement supplement = new Supplement();

                        supplement.setName(object.getString(getString(R.string.key_supplement_name)));
                        supplement.setTimeToEat(object.getString(getString(R.string.key_time_to_eat)));
                        supplement.setDosage(object.getString(getString(R.string.key_dosage)));
                        supplement.setDayToEat(object.getString(getString(R.string.key_day_to_eat)));
                        supplement.setDescription(object.getString(getString(R.string.key_description)));

                        // adding Supplement to the list
                        supplements.add(supplement);

                        // Logs the whole accumulated list after each added item, so three items
                        // give three lines holding one, two and three entries.
                        Log.i(TAG, "sendSupplement array : " + supplements);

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
                // The spinner is hidden on failure too, and the list is shown again.
                showLoading(false);
                // The list keeps what it held before the request, which is empty on the first
                // load, since it is cleared only in onResponse.
                networkHelper.logNetworkError(anError);

            }
        });

    }

}
