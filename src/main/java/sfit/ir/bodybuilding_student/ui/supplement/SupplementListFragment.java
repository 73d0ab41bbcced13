/*
 * Shows the supplements of one program and lets the user delete rows by swiping left. onAttach
 * reads the program id from the host activity, which has to implement TextProvider. onViewCreated
 * builds the list, the adapter and the swipe handling, then calls loadSupplements, which fetches a
 * JSON array for that id and fills the list given to the adapter. A left swipe reaches
 * onItemSwiped, which passes the row to the adapter's deleteSupplement and shows a snackbar with
 * its name. onItemRemoved applies removals reported back by the adapter.
 */
package sfit.ir.bodybuilding_student.ui.supplement;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.error.ANError;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.SupplementAdapter;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.ItemTouchHelperWrapper;
import sfit.ir.bodybuilding_student.helper.TextProvider;
import sfit.ir.bodybuilding_student.model.Supplement;
import com.androidnetworking.common.ANRequest;

public class SupplementListFragment extends Fragment implements ItemTouchHelperWrapper.SwipeCallbackListener, Callback {

    private final String TAG = SupplementListFragment.class.getSimpleName();
    /**
     * The host activity cast to TextProvider; it is set in onAttach and used only there, to read
     * program_id.
     */
    private TextProvider dataListener;
    /**
     * Read once when the fragment attaches, and sent as the program_id query parameter of every
     * load.
     */
    private String program_id;
    private DialogHelper connectionHelper;
    private RecyclerView recyclerView;
    private SupplementAdapter adapter;
    private ProgressBar progressBar;
    private ArrayList<Supplement> supplements;

    public static SupplementListFragment newInstance() {
        return new SupplementListFragment();
    }

    /**
     * Runs before onCreateView, so program_id is known by the time loadSupplements builds the URL.
     * A host that is not a TextProvider makes the fragment fail with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        try {
            dataListener = (TextProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DataPullingInterface");
        }
        program_id = dataListener.getText();
        Log.i(TAG, "program_id : " + program_id);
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
        connectionHelper = new DialogHelper(getActivity());
        supplements = new ArrayList<>();
        // The adapter gets this list and this fragment as its Callback. Unlike on the programs
        // screen, it is attached to the RecyclerView at once and refreshed later with
        // notifyDataSetChanged.
        adapter = new SupplementAdapter(getContext(), supplements, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Drag flags 0 and swipe flag ItemTouchHelper.LEFT: rows cannot be dragged and are
        // deleted only by a left swipe.
        ItemTouchHelperWrapper callback = new ItemTouchHelperWrapper(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Second swipe helper with no-op move and swipe handling
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {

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
        // Both helpers are now attached to the same RecyclerView, and both accept left swipes.
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        loadSupplements();
    }

    /**
     * true shows the spinner and hides the list. false does the reverse.
     */
    private void showLoading(boolean loading) {
        // A new Wave drawable tinted with the primary color is set on each call.
        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and requests the supplements of program_id as a JSON array. When the
     * device is offline, the request is limited to the networking library's cached response.
     */
    private void loadSupplements() {
        showLoading(true);
        final ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(getString(R.string.supplement_url) + "?program_id=" + program_id);

        if (!connectionHelper.isNetworkConnected())
            request.getResponseOnlyIfCached();

        request.build().getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(JSONArray array) {
                // Drops responses that arrive after the fragment is detached, since getString and
                // the views need it attached.
                if (!isAdded()) return;
                Log.d(TAG, array.toString());
                showLoading(false);

                // Cleared so that a repeated load replaces the rows rather than appending to them.
                supplements.clear();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is parsed in its own try, so a bad element is logged and
                    // skipped while the rest still load. For example, with 3 elements where the
                    // second lacks the dosage key, 2 supplements are shown.
                    try {

                        JSONObject object = array.getJSONObject(i);
                        Supplement supplement = new Supplement();
                        supplement.setId(object.getString(getString(R.string.key_supplement_id)));
                        supplement.setName(object.getString(getString(R.string.key_supplement_name)));
                        supplement.setTimeToEat(object.getString(getString(R.string.key_time_to_eat)));
                        supplement.setDosage(object.getString(getString(R.string.key_dosage)));
                        supplement.setDayToEat(object.getString(getString(R.string.key_day_to_eat)));
                        supplement.setDescription(object.getString(getString(R.string.key_description)));

                        supplements.add(supplement);

                        // Logs the whole list so far after every added element.
                        Log.i(TAG, "sendSupplement array : " + supplements);

                    } catch (JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                }

                // The list was passed to the adapter's constructor, so a single notify after the
                // loop asks it to redraw all rows, even when none were parsed.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ANError anError) {
                // On failure the spinner is hidden and the error is only logged. Unlike on the
                // programs screen, no message is shown, so the view stays an empty list.
                if (!isAdded()) return;
                showLoading(false);
                connectionHelper.logNetworkError(anError);
            }

        });
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only item rows are handled; a swipe on any other holder type does nothing.
        if (viewHolder instanceof SupplementAdapter.ItemViewHolder) {
            // The name is read through getAdapterPosition before deleteSupplement is called, while
            // the delete itself uses the position argument.
            String name = supplements.get(viewHolder.getAdapterPosition()).getName();
            adapter.deleteSupplement(position, supplements.get(position).getId());
            // The snackbar is anchored to the host activity's content view, and requireActivity
            // throws if the fragment is no longer attached.
            Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), name + " از لیست حذف شد", Snackbar.LENGTH_LONG);
            snackbar.setAction("برگرداندن", null);
            snackbar.show();
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // Called by the adapter through Callback; position must index the current list, or remove
        // throws IndexOutOfBoundsException.
        supplements.remove(position);
        adapter.setSupplements(supplements);
    }

}
