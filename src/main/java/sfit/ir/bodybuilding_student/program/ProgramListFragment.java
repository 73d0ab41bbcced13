/*
 * Shows a list of programs of one type fetched from a server, with a progress bar while loading
 * and an icon-and-text message when the list is empty or the request fails. onCreateView binds the
 * views and builds the adapter over the shared programs list. Subclasses then call loadPrograms
 * from onViewCreated, so every field it touches must already be set by then. loadPrograms builds a
 * query URL, sends it, and in its response handler rebuilds programs, reverses it and attaches the
 * adapter. refreshPrograms waits two seconds before calling loadPrograms, and removeProgram edits
 * the same list in place.
 */
package sfit.ir.bodybuilding_student.program;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.error.ANError;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.ProgramListAdapter;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.model.Program;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.helper.Callback;
import com.androidnetworking.common.ANRequest;

/**
 * Passed to the adapter as its Callback; removeProgram is the Callback method implemented here.
 */
public class ProgramListFragment extends Fragment implements Callback {

    private String tag = ProgramListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgramListAdapter adapter;
    /**
     * A single list created in onCreateView; loadPrograms clears and refills it rather than
     * replacing it, so the reference handed to the adapter stays the same object.
     */
    private ArrayList<Program> programs;

    private ProgressBar progressBar;
    /**
     * Public so the type-specific subclasses can attach their own refresh listener; it is non-null
     * only after onCreateView has run.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button retryButton;

    private DialogHelper connectionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);
        connectionHelper = new DialogHelper(getActivity());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyLayout = view.findViewById(R.id.lyt_no_item);
        emptyIcon = view.findViewById(R.id.img_icon);
        emptyText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);

        progressBar = view.findViewById(R.id.progress_bar);

        programs = new ArrayList<>();
        // The adapter is built over programs here but is attached to recyclerView only inside
        // loadPrograms' response handler, so nothing is shown before the first parsed response.
        adapter = new ProgramListAdapter(getActivity(), this, programs);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(AppController.appContext);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    private void showEmptyState(int iconResourceId, String text) {
        emptyIcon.setImageResource(iconResourceId);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE hides the retry button but keeps its space in the layout.
        retryButton.setVisibility(View.INVISIBLE);
        // The font asset is loaded again on every call and applied only to the message text.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        emptyText.setTypeface(typeface);
    }

    /**
     * The two views are always toggled in opposite directions: true shows only the progress bar,
     * false shows only the list.
     */
    public void setLoading(boolean loading) {
        Wave progress = new Wave();
        progress.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(progress);

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadPrograms(final String programType) {
        setLoading(true);

        // Example: with userId 42 and programType "food", this appends
        // ?user_id=42&program_type=food to the base URL from resources, concatenating the values
        // as they are.
        String url = getString(R.string.get_my_program_date_url) +
                "?user_id="+ MainActivity.userId +
                "&program_type="+programType;


        ANRequest.GetRequestBuilder request;
        request = new ANRequest.GetRequestBuilder(url);

        // The only branch on connectivity: with no network, getResponseOnlyIfCached() is called on
        // the request first; the build() chain below runs in both cases.
        if (!connectionHelper.isNetworkConnected()) {
            request.getResponseOnlyIfCached();
        }
        request.build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        setLoading(false);
                        // Any message left from an earlier failure is hidden first; it is shown
                        // again below only for a known type with zero items.
                        emptyLayout.setVisibility(View.INVISIBLE);
                        try {
                            // Clearing happens before parsing, so a JSONException part-way through
                            // leaves only the items parsed so far, and the adapter is then not
                            // reattached.
                            programs.clear();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing key makes getString throw JSONException, which ends
                                // the loop and skips the steps below.
                                programs.add(new Program(jsonObject.getString(getString(R.string.key_program_id)),
                                        jsonObject.getString(getString(R.string.key_program_type)),
                                        jsonObject.getString(getString(R.string.key_program_date)),
                                        jsonObject.getString(getString(R.string.key_title_url)),
                                        jsonObject.getString(getString(R.string.key_description_url)),
                                        jsonObject.getString(getString(R.string.key_period))));
                            }


                            if (programs.size() == 0) {
                                // Example: programType "food" with the response [] shows the
                                // warning icon and the no_food_program text. Any type other than
                                // these three shows no message, and the empty layout stays hidden.
                                switch (programType) {
                                    case "exercise":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_exercise_program));
                                        break;

                                    case "food":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_food_program));
                                        break;

                                    case "supplement":
                                        showEmptyState(R.drawable.ic_warning, getString(R.string.no_supplement_program));
                                        break;
                                }
                            }

                            // Items are shown in the reverse of the response order, e.g. [A, B, C]
                            // becomes C, B, A. Indexes into programs follow this reversed order
                            // from here on.
                            Collections.reverse(programs);

                            // Setting the adapter again after each successful parse is what makes
                            // the refilled list appear; there is no separate notify call here.
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list was cleared or partly refilled: the adapter is told, and the
                            // user is told of the error.
                            adapter.notifyDataSetChanged();
                            showEmptyState(R.drawable.ic_warning, getString(R.string.error));
                        }

                        Log.i(tag, "programs : " + programs);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        setLoading(false);
                        showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                        connectionHelper.logNetworkError(anError);
                    }
                });
    }

    @Override
    public void onItemRemoved(int position) {
        // position must be within 0..size-1 of the current, reversed list, or ArrayList.remove
        // throws IndexOutOfBoundsException. The same list is then passed back to the adapter.
        programs.remove(position);
        adapter.setItems(programs);
    }

    public void refreshPrograms(final String programType) {
        setRefreshing(true);
        // The Handler is bound to the calling thread's looper, so loadPrograms runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                loadPrograms(programType);
                // The swipe spinner is switched off right after the request is issued, not when
                // its reply arrives; setLoading's progress bar covers the remaining wait.
                setRefreshing(false);
            }
        }, 2000); // 2000 is the delayed time in milliseconds.



    }

    private void setRefreshing(final boolean refreshing) {
        // Turning the spinner on is posted to the view's message queue
        if (!refreshing) {
            // Switching the spinner off happens at once, without posting.
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

}
