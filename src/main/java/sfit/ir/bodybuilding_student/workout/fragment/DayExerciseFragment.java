/*
 * Fetches the exercises of one program day as a JSON array and lists them in a RecyclerView, where
 * a left swipe deletes an item. Setup runs in the same order as the meal list: the program id
 * comes from the TextProvider host in onAttach, onViewCreated builds the views and adapter, and a
 * subclass calls loadExercises. A swipe reaches onItemSwiped through ItemTouchHelperWrapper; that
 * method asks the adapter to delete the exercise by id and shows a Snackbar. onItemRemoved, the
 * Callback handed to the adapter, drops the entry from the local list.
 */
package sfit.ir.bodybuilding_student.workout.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ExerciseAdapter;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ItemTouchHelperWrapper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Exercise;
import com.androidnetworking.common.ANRequest;

public class DayExerciseFragment extends Fragment implements ItemTouchHelperWrapper.SwipeCallbackListener, Callback {

    /**
     * Shared with ExerciseAdapter and indexed by adapter position in onItemSwiped and
     * onItemRemoved, so its order must match the displayed rows.
     */
    private ArrayList<Exercise> exercises;
    private ExerciseAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String tag = DayExerciseFragment.class.getSimpleName();
    /**
     * Read once in onAttach and put into the request URL unencoded; a null value becomes the text
     * "null".
     */
    private String programId;
    private DialogHelper networkHelper;
    private TextProvider listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(tag, "onAttach");

        try {
            // Fails fast when the host activity does not implement TextProvider.
            listener = (TextProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DataPullingInterface");
        }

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

        // loadExercises must run after this method, since it uses networkHelper, progressBar,
        // recyclerView and adapter, all set here.
        networkHelper = new DialogHelper(getActivity());

        exercises = new ArrayList<>();
        // This fragment is passed as the adapter's Callback, which is how onItemRemoved can be
        // reached.
        adapter = new ExerciseAdapter(getActivity(), exercises, this);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // No drag directions (0) and left-only swipes. The wrapper forwards each swipe to
        // onItemSwiped through SwipeCallbackListener.
        ItemTouchHelperWrapper itemTouchHelperWrapper = new ItemTouchHelperWrapper(0, ItemTouchHelper.LEFT, this);

        new ItemTouchHelper(itemTouchHelperWrapper).attachToRecyclerView(recyclerView);


        // A second helper on the same RecyclerView, also for left swipes. onMove returns false so
        // rows never reorder, onChildDraw only does the default drawing, and onSwiped does
        // nothing, so deletion comes from the wrapper's callback.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };


        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);


    }

    /**
     * A fresh tinted Wave spinner is set on every call. With true the spinner shows and the list
     * is GONE; with false the reverse happens.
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

    void loadExercises(String day) {

        setLoading(true);

        // Example: day "first" with programId "12" gives the exercise_url resource followed by
        // "?program_id=12&day=first".
        String url = getString(R.string.exercise_url) + "?program_id=" + programId + "&day=" + day;

        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // With no connection, the request is limited to a cached response.
        if (!networkHelper.isNetworkConnected()) request.getResponseOnlyIfCached();
        request.build().getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(JSONArray response) {
                // The response is ignored once the fragment is detached, because getString and
                // getResources need an attached fragment.
                if (!isAdded()) return;
                Log.d(tag, response.toString());
                setLoading(false);

                // Clearing first makes a reload replace the list instead of appending to it.
                exercises.clear();
                for (int i = 0; i < response.length(); i++) {
                    // An element missing any of the six keys throws inside this try, so it is
                    // logged and skipped while the others are still added.
                    try {

                        JSONObject exerciseObject = response.getJSONObject(i);

                        Exercise exercise = new Exercise();
                        exercise.setId(exerciseObject
                                .getString(getString(R.string.key_exercise_id)));
                        exercise.setTypeOfMovement(exerciseObject
                                .getString(getString(R.string.key_type_of_movement)));
                        exercise.setSets(exerciseObject
                                .getString(getString(R.string.key_sets)));
                        exercise.setRepetitions(exerciseObject
                                .getString(getString(R.string.key_repetitions)));
                        exercise.setExerciseSystems(exerciseObject
                                .getString(getString(R.string.key_exercise_systems)));
                        exercise.setDescription(exerciseObject
                                .getString(getString(R.string.key_exercise_description)));

                        // adding exercise to the list
                        exercises.add(exercise);
                        Log.i(tag, "exercises array : " + exercises);

                    } catch (JSONException e) {
                        Log.e(tag, "Json parsing error: " + e.getMessage());
                    }


                }
                // One refresh after all elements are parsed. An empty array leaves an empty list
                // on screen.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                // The spinner is hidden and the previous contents stay visible, since the list is
                // only cleared on success.
                setLoading(false);
                networkHelper.logNetworkError(anError);
            }
        });
    }


    @Override
    public void onItemRemoved(int position) {
        exercises.remove(position);
        adapter.setExercises(exercises);
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        if (viewHolder instanceof ExerciseAdapter.ExerciseViewHolder) {
            final String name = exercises.get(viewHolder.getAdapterPosition()).getTypeOfMovement();

            adapter.deleteExercise(position, exercises.get(position).getId());

            // The Snackbar is anchored to the activity's content view. requireNonNull throws if
            // the fragment has no activity at that moment.
            Snackbar snackbar = Snackbar
                    .make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }

    }
}
