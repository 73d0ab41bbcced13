/*
 * Shows coaches of level "1". After the base class has built the views, it loads that level for
 * any sex and sends pull-to-refresh to refreshCoaches with the same level. The menu reloads it for
 * "male" or "female".
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class Level1CoachFragment extends CoachListFragment {

    public static Level1CoachFragment newInstance() {
        return new Level1CoachFragment();
    }

    /**
     * Runs after onCreateView, so refreshLayout and the adapter already exist when the listener is
     * set and the first load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // define desired category
            private final String level = "1";

            @Override
            public void onRefresh() {
                refreshCoaches(level);
            }

        });

        // define desired category
        // and sex (empty means any)
        loadCoaches("1", "");

    }

    /**
     * action_search returns false, so its SearchView action view handles it. Male and female
     * reload level "1" with that sex and return true to mark the item as handled. A later
     * pull-to-refresh reloads with any sex again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_search: {
                return false;
            }
            case R.id.action_male: {
                // define desired category
                // and sex
                loadCoaches("1", "male");
                return true;
            }
            case R.id.action_female: {
                // define desired category
                // and sex
                loadCoaches("1", "female");
                return true;
            }
            default:
                return false;
        }
    }
}
