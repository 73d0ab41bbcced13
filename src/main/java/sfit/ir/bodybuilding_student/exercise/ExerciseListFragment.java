/*
 * Shows one training day's exercises as a vertical list built from a JSON array fetched from the
 * server. When the fragment attaches, the host activity supplies the program id. onViewCreated
 * then creates the list, adapter, progress bar and network helper, and a subclass calls
 * loadExercises with its day name. loadExercises swaps the list for a spinner, requests that day's
 * exercises, refills the exercises list from the reply, notifies the adapter and swaps back.
 */
package sfit.ir.bodybuilding_student.exercise;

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
import sfit.ir.bodybuilding_student.adapter.ExerciseAdapter2;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Exercise;
import com.androidnetworking.common.ANRequest;

public class ExerciseListFragment extends Fragment {

    private final String TAG = ExerciseListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Handed to the adapter in onViewCreated. After that, loadExercises only clears and refills
     * this same list object before calling notifyDataSetChanged, and never reassigns it.
     */
    private ArrayList<Exercise> exercises;
    private ExerciseAdapter2 adapter;
    private DialogHelper networkHelper;
    private TextProvider dataInterface;
    /**
     * Set in onAttach, which runs before onViewCreated, so it is ready when a subclass calls
     * loadExercises. A null from the host would be concatenated into the query as the text "null".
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
        networkHelper = new DialogHelper(getActivity());
        exercises = new ArrayList<>();
        adapter = new ExerciseAdapter2(getActivity(), exercises);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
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
        if(isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after onViewCreated, because it uses the progress bar, list and network helper
     * created there. With program id 12 and day "first", the request goes to exercise_url followed
     * by ?program_id=12&day=first. The result arrives later through the listener below.
     */
    public void loadExercises(String day) {
        setLoading(true);
        final String url = getString(R.string.exercise_url) + "?" + "program_id=" +
                programId + "&" + "day=" + day;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);

        // without a network connection the request is configured differently
        if(!networkHelper.isNetworkConnected())
            request.getResponseOnlyIfCached();

        // The reply is parsed as a top-level JSON array; each element is expected to be an object
        // describing one exercise.
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The reply can arrive after the fragment has left its activity, and
                        // getString and getResources would then throw IllegalStateException, so
                        // the reply is dropped.
                        if (!isAdded()) return;
                        Log.d(TAG, response.toString());
                        setLoading(false);
                        // Cleared first so that a repeated load replaces the earlier rows instead
                        // of appending to them. An empty array therefore leaves an empty list on
                        // screen.
                        exercises.clear();
                        for(int i = 0; i<response.length(); i++){
                            try {
                                // If an element is not an object, or lacks any of the five keys
                                // named by string resources, JSONException is thrown before add.
                                // Only that element is skipped, and the loop continues with the
                                // next one.
                                JSONObject obj = response.getJSONObject(i);

                                Exercise exercise = new Exercise();
                                exercise.setTypeOfMovement(obj.getString(getString(R.string.key_type_of_movement)));
                                exercise.setSets(obj.getString(getString(R.string.key_sets)));
                                exercise.setRepetitions(obj.getString(getString(R.string.key_repetitions)));
                                exercise.setExerciseSystems(obj.getString(getString(R.string.key_exercise_systems)));
                                exercise.setDescription(obj.getString(getString(R.string.key_exercise_description)));

                                exercises.add(exercise);
                                Log.i(TAG, "exercises array : " + exercises);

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
                        // The exercises list is not cleared on failure, so rows from an earlier
                        // successful load stay visible.
                        setLoading(false);
                        networkHelper.logNetworkError(anError);
                    }
                });
    }
}
