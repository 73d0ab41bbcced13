/*
 * Shows a list of top students fetched from a server; tapping a row opens an info dialog with that
 * entry's coach name, description and image. onCreateView wires the views, hands an empty list to
 * TopStudentsAdapter, attaches the tap listener and then calls loadTopStudents. loadTopStudents
 * GETs top_students_url, rebuilds the list from a JSON array in reverse order and then attaches
 * the adapter. A pull waits two seconds, reloads, and drops the refresh indicator at once. On
 * failure the progress bar is hidden and a no-connection message appears.
 */
package sfit.ir.bodybuilding_student.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.TopStudentsAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.RecyclerItemClickListener;
import sfit.ir.bodybuilding_student.model.TopStudent;

public class TopStudentsFragment extends Fragment {
    private String tag = TopStudentsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private DialogHelper notificationHelper;
    private TopStudentsAdapter adapter;
    /**
     * The one list passed to the adapter and read by the tap handler. loadTopStudents clears and
     * refills it in place.
     */
    private ArrayList<TopStudent> items;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a Theme_AppCompat wrapper so the views get AppCompat styling whatever
        // theme the host context carries.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat));
        View view = inflater.inflate(R.layout.recycler_view_with_swipe_referesh, container, false);
        notificationHelper = new DialogHelper(getActivity());

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        // A pull goes through refreshTopStudents and its two-second delay rather than calling
        // loadTopStudents directly.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTopStudents();
            }
        });

        progressBar = view.findViewById(R.id.progress_bar);
        items = new ArrayList<>();
        // Created here but set on the RecyclerView only after a successful response, so no rows
        // show and no taps reach the listener before then.
        adapter = new TopStudentsAdapter(getContext(), items);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Declares that content changes do not resize the RecyclerView itself, so item updates
        // need not relayout it.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        // RecyclerItemClickListener is given the RecyclerView and reports each tap with a
        // position, which the handler uses directly as an index into items.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // items holds the reversed order, so with a server array [A, B, C], row 0 is C and
                // tapping it opens C's dialog.
                TopStudent topStudent = items.get(position);
                notificationHelper.showTopStudentDialog(topStudent.getCoachName(), topStudent.getDescription(), topStudent.getImage());
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Starts the first fetch. progressBar and recyclerView are already assigned, which
        // setLoading needs.
        loadTopStudents();
        return view;
    }

    /**
     * Shows either the progress bar or the list, never both. A new Wave drawable in
     * R.color.primary is set on every call.
     */
    public void setLoading(boolean loading) {
        Wave indeterminateDrawable = new Wave();
        indeterminateDrawable.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(indeterminateDrawable);

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadTopStudents() {
        setLoading(true);
        // Requests the address held in the top_students_url resource; the listener below receives
        // the body as a string.
        AndroidNetworking.get(getString(R.string.top_students_url))
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        // The progress bar is hidden before parsing, so it disappears even when
                        // the JSON is invalid.
                        setLoading(false);
                        // A no-connection message from an earlier failure goes with the new list.
                        getView().findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        // Clearing first makes a reload replace the old entries rather than add to
                        // them.
                        items.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Keys are literals here. If coach_name, description or
                                // top_student_image is missing, getString throws JSONException,
                                // the loop stops, and reverse and setAdapter are skipped for this
                                // response.
                                items.add(new TopStudent(
                                        object.getString("coach_name"),
                                        object.getString("description"),
                                        object.getString("top_student_image")
                                ));
                            }

                            // An array [A, B, C] is displayed as C, B, A.
                            Collections.reverse(items);
                            // Setting the adapter again on each reload makes the RecyclerView bind
                            // afresh from the refilled list.
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list was cleared or partly refilled: the adapter is told, and the
                            // user is told of the error.
                            adapter.notifyDataSetChanged();
                            notificationHelper.showEmptyState(R.drawable.ic_warning, getString(R.string.error), "hide");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        setLoading(false);
                        // Shows the no-connection image and text with the "hide" argument, then
                        // passes the error to logNetworkError.
                        notificationHelper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                        notificationHelper.logNetworkError(anError);
                    }
                });
    }

    // Reloads after a short delay, then hides the refresh indicator
    private void refreshTopStudents() {
        setRefreshing(true);
        Handler handler = new Handler();
        // A Handler built without arguments uses the current thread's looper, so the reload runs
        // on the thread that handled the pull, 2000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadTopStudents();
                // loadTopStudents only starts an asynchronous request, so the indicator goes away
                // at once while the progress bar covers the real wait.
                setRefreshing(false);
            }
        }, 2000);
    }

    private void setRefreshing(final boolean refreshing) {
        // false is applied directly. true is posted to the view's queue so that it takes effect
        // after pending work such as the first layout.
        if (!refreshing)
            swipeRefresh.setRefreshing(refreshing);
        else
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
    }
}
