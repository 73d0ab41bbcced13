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

import com.kabouzeid.appthemehelper.ThemeStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.MyGymAdapter;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Gym;

/**
 * The gym owner's gyms in MyGymAdapter: a tap opens the gym's information, the edit icon opens
 * AddGymActivity, and a swipe deletes the gym on the server. No endpoint in api.xml lists a user's
 * gyms yet, so the list stays empty until one is named.
 */
public class MyGymsActivity extends AppCompatActivity implements MyGymAdapter.GymSelectListener {

    private final ArrayList<Gym> gyms = new ArrayList<>();
    private MyGymAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar);
        DialogHelper helper = new DialogHelper(this);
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
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                adapter.deleteGym(position, gyms.get(position).getId());
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onGymSelected(Gym gym) {
        Intent intent = new Intent(this, GymInformationActivity.class);
        intent.putExtra(getString(R.string.key_gym_id), gym.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
