/*
 * Shows a list of posts fetched from a server, with a progress bar during loading and
 * pull-to-refresh. onCreateView wires the views and an empty list handed to PostAdapter, then
 * calls loadPosts. loadPosts sends a GET, rebuilds the list from a JSON array in reverse order and
 * only then attaches the adapter. A pull waits two seconds, reloads, and hides the refresh
 * indicator without waiting for the response. On failure the progress bar is hidden and
 * DialogHelper shows a no-connection message.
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
import sfit.ir.bodybuilding_student.adapter.PostAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Post;

public class PostsFragment extends Fragment {
    private String tag = PostsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private DialogHelper notificationHelper;
    private PostAdapter adapter;
    /**
     * The one list given to the adapter. loadPosts clears and refills this same object and never
     * replaces it.
     */
    private ArrayList<Post> items;
    private ProgressBar progressBar;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through a Theme_AppCompat wrapper so the views get AppCompat styling whatever
        // theme the host context carries.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat));
        View view = inflater.inflate(R.layout.recycler_view_with_swipe_referesh, container, false);
        notificationHelper = new DialogHelper(getActivity());
        progressBar = view.findViewById(R.id.progress_bar);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        // A pull goes through refreshPosts, which adds the two-second delay, rather than straight
        // to loadPosts.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }
        });

        items = new ArrayList<>();
        // The adapter is created here but set on the RecyclerView only after a successful
        // response, so the list stays empty until then.
        adapter = new PostAdapter(getActivity(), items);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to its content do not change its own size, so item
        // updates need not relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        // Starts the first fetch. progressBar and recyclerView must already be assigned, because
        // setLoading touches both.
        loadPosts();
        return view;
    }

    /**
     * Shows either the progress bar or the list, never both. A new Wave drawable in
     * R.color.primary replaces the indeterminate drawable on every call.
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

    private void loadPosts() {
        setLoading(true);
        // Requests the address held in the get_posts_url resource; the listener below receives the
        // body as a string.
        AndroidNetworking.get(getString(R.string.get_posts_url))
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
                        // Clearing first makes a reload replace the old posts instead of appending
                        // to them.
                        items.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Field names come from string resources. A missing key makes
                                // getString throw JSONException, which ends the loop and skips the
                                // reverse and setAdapter below, leaving the posts parsed so far in
                                // items.
                                items.add(new Post(
                                        object.getString(getString(R.string.key_post_id)),
                                        object.getString(getString(R.string.key_post_title)),
                                        object.getString(getString(R.string.key_post_description)),
                                        object.getString(getString(R.string.key_post_image)),
                                        object.getString(getString(R.string.key_post_like)),
                                        object.getString(getString(R.string.key_post_comment)),
                                        object.getString(getString(R.string.key_post_link))
                                ));
                            }
                            // Reverses the server's order, so an array [A, B, C] is shown as C, B,
                            // A.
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
                        // passes the error itself to logNetworkError.
                        notificationHelper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                        notificationHelper.logNetworkError(anError);
                    }
                });
    }

    // Reloads after a short delay, then hides the refresh indicator
    private void refreshPosts() {
        setRefreshing(true);
        handler = new Handler();
        // A Handler built without arguments uses the current thread's looper, so the runnable runs
        // on the thread that handled the pull, 2000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPosts();
                // loadPosts only starts an asynchronous request, so the indicator is hidden right
                // away while the progress bar it shows covers the real wait.
                setRefreshing(false);
            }
        }, 2000);
    }

    // A pending reload is dropped with the view; a new view loads the posts again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void setRefreshing(final boolean refreshing) {
        // false is applied at once. true is posted to the view's queue so that it runs after
        // pending work such as the first layout.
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
