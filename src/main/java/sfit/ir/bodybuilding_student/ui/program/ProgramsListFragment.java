/*
 * Lists the free programs of one type fetched from the server, for subclasses that call
 * loadPrograms or refreshPrograms with a type string once the view exists. onCreateView binds the
 * views and builds the adapter, but the RecyclerView gets no adapter until the first successful
 * parse. loadPrograms shows the spinner, sends a GET with the type as program_type, and parses the
 * JSON array into the programs list. It then reverses the list and attaches the adapter, or shows
 * a warning for an empty list, a parse error or a failed request. refreshPrograms waits two
 * seconds before reloading, and onItemRemoved applies removals reported back by the adapter.
 */
package sfit.ir.bodybuilding_student.ui.program;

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
import sfit.ir.bodybuilding_student.adapter.ProgramAdapter;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Program;
import com.androidnetworking.common.ANRequest;

public class ProgramsListFragment extends Fragment implements Callback {

    /**
     * Public so that subclasses can attach their refresh listener in onViewCreated; it is null
     * until onCreateView has run.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private final String TAG = ProgramsListFragment.class.getSimpleName();
    /**
     * The same list object is handed to the adapter in onCreateView; loadPrograms clears and
     * refills it, and onItemRemoved removes from it.
     */
    private ArrayList<Program> programs;
    private RecyclerView recyclerView;
    private DialogHelper connectionHelper;
    private ProgramAdapter adapter;
    private LinearLayout noItemLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through the app-wide inflater with no parent, so the container passed in is not
        // used.
        View rootView = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);

        connectionHelper = new DialogHelper(getActivity());
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        noItemLayout = rootView.findViewById(R.id.lyt_no_item);
        iconView = rootView.findViewById(R.id.img_icon);
        contentText = rootView.findViewById(R.id.txt_content);
        retryButton = rootView.findViewById(R.id.btn_retry);
        progressBar = rootView.findViewById(R.id.progress_bar);
        programs = new ArrayList<>();
        // The adapter receives this fragment as its Callback, through which it reports removals to
        // onItemRemoved.
        adapter = new ProgramAdapter(getActivity(), this, programs);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        recyclerView.setLayoutManager(layoutManager);
        return  rootView;
    }

    /**
     * Fills and shows the no-item panel with an icon and text, loading the IRANSansMobile font
     * from the assets on every call.
     */
    private void showMessage(int icon, String message) {
        iconView.setImageResource(icon);
        contentText.setText(message);
        noItemLayout.setVisibility(View.VISIBLE);
        // The retry button is hidden but still takes up its space.
        retryButton.setVisibility(View.INVISIBLE);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        contentText.setTypeface(typeface);
    }

    /**
     * Swaps the spinner and the list: true shows only the spinner, false shows only the list. A
     * fresh Wave drawable tinted with the primary color is set on every call.
     */
    public void showLoading(boolean loading) {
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
     * programType is sent as the program_type query parameter. When the device reports no network,
     * the request is limited to the networking library's cached response.
     */
    public void loadPrograms(final String programType) {
        showLoading(true);
        final ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(getString(R.string.get_free_program_id_url) + "?program_type=" + programType);

        if (!connectionHelper.isNetworkConnected())
            request.getResponseOnlyIfCached();

        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Responses that arrive after the fragment was detached are dropped, since
                // getString and the views below need an attached fragment.
                if (!isAdded()) return;
                showLoading(false);
                // Hides any message left by an earlier empty or failed load before the new result
                // is shown.
                noItemLayout.setVisibility(View.INVISIBLE);
                try {

                    // Cleared first so that a reload replaces the old rows instead of appending to
                    // them. Each array element must hold all six keys, or getString throws and the
                    // catch below runs.
                    programs.clear();
                    JSONArray obj = new JSONArray(response);
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        programs.add(new Program(jsonObject.getString(getString(R.string.key_program_id)),
                                jsonObject.getString(getString(R.string.key_program_type)),
                                jsonObject.getString(getString(R.string.key_program_date)),
                                jsonObject.getString(getString(R.string.key_title_url)),
                                jsonObject.getString(getString(R.string.key_description_url)),
                                jsonObject.getString(getString(R.string.key_period))));
                    }

                    if (programs.size() == 0) {
                        // The warning depends on the type string; a type other than these three
                        // shows no message and just an empty list.
                        switch (programType) {
                            case "exercise":
                                showMessage(R.drawable.ic_warning, "فعلا برنامه تمرینی رایگان وجود ندارد.");
                                break;
                            case "food":
                                showMessage(R.drawable.ic_warning, "فعلا برنامه غذایی رایگان وجود ندارد.");
                                break;
                            case "supplement":
                                showMessage(R.drawable.ic_warning, "فعلا برنامه مکملی رایگان وجود ندارد.");
                                break;
                        }
                    }

                    // Reverses the server order: for example, a response [A, B, C] is shown as C,
                    // B, A.
                    Collections.reverse(programs);
                    // Setting the adapter here, rather than in onCreateView, is what makes the
                    // parsed rows appear; this step also runs for an empty list.
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // The list was cleared or partly refilled: the adapter is told, and the user
                    // is told of the error.
                    adapter.notifyDataSetChanged();
                    showMessage(R.drawable.ic_warning, getString(R.string.error));
                }
                Log.i(TAG, "programs : " + programs);
            }

            @Override
            public void onError(ANError anError) {
                // A failed request hides the spinner, shows the no-connection message and has
                // DialogHelper log the error.
                if (!isAdded()) return;
                showLoading(false);
                showMessage(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                connectionHelper.logNetworkError(anError);
            }

        });
    }

    @Override
    public void onItemRemoved(int position) {
        // Called by the adapter through Callback; position must index the current list, or remove
        // throws IndexOutOfBoundsException.
        programs.remove(position);
        adapter.setPrograms(programs);
    }

    public void refreshPrograms(final String programType) {
        setRefreshing(true);

        // Reload after a short delay while the refresh indicator is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the two-second wait.
                if (!isAdded()) return;
                loadPrograms(programType);
                // The indicator is cleared as soon as loadPrograms has started the request, not
                // when its response arrives; the list's own spinner covers the load.
                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Turning the indicator on is posted to the layout's message queue, so it runs after the
     * current call returns; turning it off is applied at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing){
            swipeRefreshLayout.setRefreshing(refreshing);
            return;
        }
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
