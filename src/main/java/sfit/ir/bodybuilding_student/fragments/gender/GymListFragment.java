/*
 * Shows the gyms of one type as a list. loadGyms fetches a JSON array and parses it into allGyms,
 * and showCity copies the gyms of the chosen city into gyms, the list given to the adapter. gyms
 * is cleared and refilled in place, and the adapter is then notified. The search box filters
 * through the adapter's own filter, apart from the city filter. Network callbacks and the delayed
 * refresh check isAdded first, because they can arrive after the fragment has left its activity.
 */
package sfit.ir.bodybuilding_student.fragments.gender;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.gym.GymInformationActivity;
import sfit.ir.bodybuilding_student.adapter.GymAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Gym;

/**
 * Base of the gym lists by type (LadiesFragment, MixedGenderFragment): the gyms of one type in
 * GymAdapter, a name search, a city search, and pull to refresh. A tap opens GymInformationActivity.
 * Subclasses set the refresh listener on swipeRefresh and call loadGyms with their type.
 */
public class GymListFragment extends Fragment implements GymAdapter.GymClickListener {

    /**
     * Public so that subclasses can attach their refresh listener; it is null until onViewCreated
     * runs.
     */
    public SwipeRefreshLayout swipeRefresh;

    private GymAdapter adapter;
    // every gym of the type, and the ones shown (those in the searched city)
    private final ArrayList<Gym> allGyms = new ArrayList<>();
    private final ArrayList<Gym> gyms = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the name search box never
        // appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.recycler_view_with_swipe_referesh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        // The layout's progress bar is hidden at once; loading shows only through the swipe
        // indicator in refreshGyms.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // The adapter exists only from here on, and every loadGyms response reaches showCity and
        // this adapter, so loadGyms must be called after the view is created.
        adapter = new GymAdapter(gyms, this, getContext());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists the gyms of one type from gyms_url: "ladies" or "ladies_and_gentleman".
     */
    public void loadGyms(String type) {
        // The type is appended to the query as it is: for example "ladies" requests gyms_url +
        // "?gym_type=ladies".
        AndroidNetworking.get(getString(R.string.gyms_url) + "?gym_type=" + type)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The response may come after the fragment is detached, when getString and
                        // getView can no longer be used.
                        if (!isAdded()) return;
                        // A no-connection message from an earlier failure goes with the new list.
                        getView().findViewById(R.id.lyt_no_item).setVisibility(View.GONE);
                        // allGyms is emptied before each parse, so a refresh replaces the list
                        // instead of adding a second copy of every gym.
                        allGyms.clear();
                        // A malformed entry or missing key ends parsing there; the gyms read
                        // before it stay in allGyms and are still shown.
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject gym = response.getJSONObject(i);
                                allGyms.add(new Gym(gym.getString(getString(R.string.key_gym_id)),
                                        gym.getString(getString(R.string.key_gym_name)),
                                        gym.getString(getString(R.string.key_gym_image)),
                                        gym.getString(getString(R.string.key_gym_city))));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty city keeps every gym, so each new list also drops any city
                        // filter chosen earlier.
                        showCity("");
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        DialogHelper helper = new DialogHelper(getActivity());
                        // On failure the current list stays as it was, and the empty-state view
                        // with the no-connection image is shown through DialogHelper.
                        helper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                        helper.logNetworkError(anError);
                    }
                });
    }

    // Reloads after two seconds, like the other lists
    public void refreshGyms(final String type) {
        // The indicator is turned on now and turned off two seconds later, right after loadGyms
        // sends its request; it does not wait for the response.
        swipeRefresh.setRefreshing(true);
        // A Handler made on the UI thread posts to that thread's looper, so run executes on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the two-second wait.
                if (!isAdded()) return;
                loadGyms(type);
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Asks for a city and shows only the listed gyms in it; an empty city shows them all.
     */
    public void showAdvancedSearchDialog() {
        final EditText cityInput = new EditText(getContext());
        cityInput.setHint("شهر");
        new AlertDialog.Builder(getActivity())
                .setTitle("جستجوی پیشرفته")
                .setView(cityInput)
                .setPositiveButton("جستجو", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a field holding only spaces counts as empty and shows every
                        // gym; any other text must equal a gym's city exactly, case included.
                        showCity(cityInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Rebuilds the shown list from allGyms in loaded order; for example, gyms in cities A, B, A
     * filtered by A leave the first and the third.
     */
    private void showCity(String city) {
        gyms.clear();
        for (Gym gym : allGyms) {
            if (city.isEmpty() || gym.getCity().equals(city)) {
                gyms.add(gym);
            }
        }
        // The whole list is redrawn because any number of rows may have been added or removed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGymClick(Gym gym) {
        Intent intent = new Intent(getActivity(), GymInformationActivity.class);
        // The id travels under the key_gym_id string, the same key used to read it from the JSON.
        intent.putExtra(getString(R.string.key_gym_id), gym.getId());
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gym_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView perform its default action after the
                // adapter's filter gets the query.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke refilters, so the list follows the text as it is typed.
                adapter.getFilter().filter(query);
                return false;
            }
        });
    }
}
