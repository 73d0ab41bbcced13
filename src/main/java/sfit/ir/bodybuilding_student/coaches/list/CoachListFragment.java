/*
 * Shows a list of coaches for one level in a RecyclerView. The list is loaded as a JSON array from
 * one URL and filtered on the device by level and sex, with pull-to-refresh and a search box that
 * filters the adapter. onCreateView builds the views and an empty adapter; a subclass then calls
 * loadCoaches from onViewCreated and connects refreshLayout to refreshCoaches. loadCoaches swaps
 * the spinner for the list through setLoading and refills the shared coaches list in its response
 * callback. It falls back to showMessage when nothing matches or the request fails, and callbacks
 * that arrive after the fragment is detached return at once.
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.CoachAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Coach;

public class CoachListFragment extends Fragment {


    /**
     * Public so subclasses can attach their refresh listener in onViewCreated; it stays null until
     * onCreateView has run.
     */
    public SwipeRefreshLayout refreshLayout;

    private LinearLayout noItemLayout;
    private ImageView iconImage;
    private TextView contentText;
    private Button retryButton;
    private ProgressBar progressBar;

    private DialogHelper networkHelper;

    private CoachAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in onCreateView; loadCoaches only clears and refills this
     * same instance and never assigns a new one.
     */
    private ArrayList<Coach> coaches;

    private String tag = "coachFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // Inflating through an AppCompat-themed wrapper gives the layout's views that theme
        // whatever theme the host activity uses.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat);
        LayoutInflater localInflater = inflater.cloneInContext(themeWrapper);

        final View view = localInflater.inflate(R.layout.recycler_view_with_swipe_referesh, parent, false);

        // Without this call, onCreateOptionsMenu and the subclasses' onOptionsItemSelected are not
        // invoked for this fragment.
        setHasOptionsMenu(true);

        networkHelper = new DialogHelper(getActivity());

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noItemLayout = view.findViewById(R.id.lyt_no_item);
        iconImage = view.findViewById(R.id.img_icon);
        contentText = view.findViewById(R.id.txt_content);

        retryButton = view.findViewById(R.id.btn_retry);
        progressBar = view.findViewById(R.id.progress_bar);

        coaches = new ArrayList<>();
        adapter = new CoachAdapter(getContext(), coaches, "vertical");

        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes need no relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Shows the empty-or-error panel with an icon and a text. The retry button is made INVISIBLE
     * rather than GONE, so it still takes its space in the panel. Nothing here hides the panel
     * again; loadCoaches does that at the start of each successful response.
     */
    private void showMessage(int icon, String message) {
        iconImage.setImageResource(icon);
        contentText.setText(message);
        noItemLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);

        // The font is loaded from the app assets on every call and is applied only to the message
        // text.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "IRANSansMobile.ttf");
        contentText.setTypeface(font);
    }


    /**
     * With true, the progress bar is shown and the list is removed from layout (GONE); false does
     * the reverse. A new Wave drawable in the primary colour is set as the spinner on every call,
     * whichever way the flag is set.
     */
    public void setLoading(boolean loading) {

        Wave anim = new Wave();
        anim.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(anim);

        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Fetches every coach from coaches_url and filters on the client. An empty sex means any sex,
     * and any other sex except "male" or "female" adds nothing. When the device has no network,
     * anr.getResponseOnlyIfCached() is called before the request is sent.
     */
    public void loadCoaches(final String level, final String sex) {

        setLoading(true);

        String url = getString(R.string.coaches_url);

        final ANRequest.GetRequestBuilder anr = new ANRequest.GetRequestBuilder<>(url);

        if (!networkHelper.isNetworkConnected()) {
            anr.getResponseOnlyIfCached();
        }


        anr.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray array) {
                // The response can arrive after the fragment has left its activity, where
                // getString and the views would fail, so it is dropped.
                if (!isAdded()) return;
                setLoading(false);
                // The list is cleared before parsing, so a second call, such as one after choosing
                // a sex from the menu, replaces the rows instead of appending to them. The panel
                // from an earlier empty or error result is hidden too.
                coaches.clear();
                noItemLayout.setVisibility(View.GONE);

                try {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        // Example with level "2" and sex "male": an object whose level key is "2"
                        // and sex key is "female" enters case "male", fails both tests below and
                        // is skipped. With sex "" the same object is added. getString throws
                        // JSONException when a key is missing, which ends the whole loop in the
                        // catch.
                        if (level.equals(object.getString(getString(R.string.key_coach_level)))) {

                            switch (sex) {
                                case "male":
                                case "female":
                                case "": {
                                    if ((sex.equals(object.getString(getString(R.string.key_coach_sex))) || sex.equals(""))) {
                                        coaches.add(new Coach(
                                                object.getString(getString(R.string.key_coach_id)),
                                                object.getString("full_name"),
                                                object.getString(getString(R.string.key_coach_sex)),
                                                object.getString(getString(R.string.key_coach_profile)),
                                                object.getString(getString(R.string.key_coach_mobile)),
                                                object.getString(getString(R.string.key_coach_level)),
                                                object.getString(getString(R.string.key_coach_have_story))
                                        ));
                                        // This break leaves only the switch, not the for loop, so
                                        // the next object is still read.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // True exactly when no coach matched, since an empty ArrayList prints as [].
                    // Only the five levels below have a message; for any other level the list is
                    // simply left empty.
                    if (coaches.toString().equals("[]")) {

                        switch (level) {

                            case "1": {
                                showMessage(R.drawable.ic_medal_1, "\u0645\u0631\u0628\u06cc \u062f\u0631 \u0644\u06cc\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
                                break;
                            }
                            case "2": {
                                showMessage(R.drawable.ic_medal_2, "\u0645\u0631\u0628\u06cc \u062f\u0631 \u0644\u06cc\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
                                break;
                            }
                            case "3": {
                                showMessage(R.drawable.ic_medal_3, "\u0645\u0631\u0628\u06cc \u062f\u0631 \u0644\u06cc\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
                                break;
                            }
                            case "top": {
                                showMessage(R.drawable.ic_medal_star, "\u0645\u0631\u0628\u06cc \u062f\u0631 \u0644\u06cc\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
                                break;
                            }
                            case "null": {
                                showMessage(R.drawable.ic_medal_free, "\u0645\u0631\u0628\u06cc \u062f\u0631 \u0644\u06cc\u0633\u062a \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
                                break;
                            }
                        }
                    }

                    // Setting the adapter again makes the RecyclerView drop its current rows and
                    // lay out again from the refilled list; this path makes no notify call.
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list was cleared or partly refilled: the adapter is told, and the user
                    // is told of the error.
                    adapter.notifyDataSetChanged();
                    showMessage(R.drawable.ic_warning, getString(R.string.error));
                }


            }

            @Override
            public void onError(ANError error) {
                if (!isAdded()) return;
                setLoading(false);

                // coaches is not cleared on this path, so rows from an earlier load stay in the
                // adapter.
                networkHelper.logNetworkError(error);

                showMessage(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));

            }
        });

    }


    /**
     * Pull-to-refresh entry point. It shows the refresh spinner, then after 2000 ms reloads the
     * level with sex "", so a male or female choice made from the menu is not kept. The refresh
     * spinner is stopped as soon as loadCoaches has started the request, not when its response
     * arrives; the progress bar from setLoading covers the wait.
     */
    public void refreshCoaches(final String level) {

        setRefreshing(true);

        // The no-argument Handler binds to the calling thread's Looper. Called from the refresh
        // listener, that is the main thread, so the Runnable also runs on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and loadCoaches would then
                // fail on getString.
                if (!isAdded()) return;
                // reload content
                loadCoaches(level, "");
                setRefreshing(false);
            }
        }, 2000); // 2 seconds delay


    }

    // starting the spinner is posted to the layout, stopping it is immediate
    private void setRefreshing(final boolean refreshing) {

        if (!refreshing) {
            refreshLayout.setRefreshing(refreshing);
            return;
        }

        refreshLayout.post(new Runnable() {
                               public void run() {
                                   refreshLayout.setRefreshing(refreshing);
                               }
                           }
        );
    }


    /**
     * This method inflates no menu itself. A menu item with id action_search, whose action view is
     * an AppCompat SearchView, must already be present; otherwise findItem returns null and the
     * next line throws.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // getSystemService can return null; the search view then still filters the list but has no
        // searchable configuration.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // Lets the expanded search field take the full width of the bar instead of the default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submitting and each text change run the adapter's filter, so the list
                // narrows as the user types. Returning false leaves the default handling of the
                // event to SearchView.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
    }

}
