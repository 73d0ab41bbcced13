/*
 * Lists the signed-in owner's gyms in one list shared with MyGymAdapter. onCreate only wires the
 * toolbar, the list and the swipe handler. The request is made in onResume, and each reply clears
 * and refills the list. A tap goes through onGymSelected with the gym id. A swipe hands the
 * position and id to the adapter's deleteGym.
 */
package sfit.ir.bodybuilding_student.activities.gym;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.adapter.MyGymAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Gym;

/**
 * The gym owner's gyms (gyms_url of this user) in MyGymAdapter: a tap opens the gym's information,
 * the edit icon opens AddGymActivity, and a swipe deletes the gym on the server. The list is loaded
 * again whenever the screen shows, so an edit is seen on return.
 */
public class MyGymsActivity extends AppCompatActivity implements MyGymAdapter.GymSelectListener {

    /**
     * This same instance is given to the adapter, so it is changed in place (clear and add) and
     * never replaced.
     */
    private final ArrayList<Gym> gyms = new ArrayList<>();
    private MyGymAdapter adapter;
    private DialogHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar);
        helper = new DialogHelper(this);
        // The progress bar is hidden at once. The list stays empty until the first reply.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("باشگاه های من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));

        adapter = new MyGymAdapter(this, gyms, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Drag flags of 0 turn off reordering, while swipes to either side are handled.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read at the moment of the swipe. gyms and the adapter share
                // indexes, so the same position picks the gym's id.
                int position = viewHolder.getAdapterPosition();
                adapter.deleteGym(position, gyms.get(position).getId());
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The user id is appended without encoding, and a guest sends an
        // empty user_id.
        AndroidNetworking.get(getString(R.string.gyms_url) + "?user_id=" + MainActivity.userId)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first keeps repeated resumes from duplicating rows.
                        gyms.clear();
                        // A missing key stops the loop. Gyms parsed before it stay in the list and
                        // later ones are dropped.
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject gym = response.getJSONObject(i);
                                gyms.add(new Gym(gym.getString(getString(R.string.key_gym_id)),
                                        gym.getString(getString(R.string.key_gym_name)),
                                        gym.getString(getString(R.string.key_gym_image)),
                                        gym.getString(getString(R.string.key_gym_city))));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so a partly parsed list is still shown.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        helper.logNetworkError(anError);
                        // The list keeps whatever an earlier reply put in it.
                        helper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                    }
                });
    }

    @Override
    public void onGymSelected(Gym gym) {
        Intent intent = new Intent(this, GymInformationActivity.class);
        // GymInformationActivity receives the id under key_gym_id.
        intent.putExtra(getString(R.string.key_gym_id), gym.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
