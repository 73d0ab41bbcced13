/*
 * Shows coaches of level "2". It loads that level for any sex once the base class has built its
 * views, refreshes the same level on pull-down, and reloads by sex from the menu.
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class Level2CoachFragment extends CoachListFragment {

    public static Level2CoachFragment newInstance() {
        return new Level2CoachFragment();
    }

    /**
     * onCreateView has already run by now, so refreshLayout is set and loadCoaches can show its
     * spinner.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // define desired category
            private final String level = "2";

            @Override
            public void onRefresh() {
                refreshCoaches(level);
            }

        });

        // define desired category
        // and sex (empty means any)
        loadCoaches("2", "");
    }

    /**
     * action_search and action_advance_search both return false, so this fragment takes no action
     * for either. Male or female triggers a new load of level "2" with that sex and returns true.
     * Pull-to-refresh afterwards drops the sex filter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_search: {
                return false;
            }
            case R.id.action_advance_search: {
                return false;
            }
            case R.id.action_male: {
                // define desired category
                // and sex
                loadCoaches("2", "male");
                return true;
            }
            case R.id.action_female: {
                // define desired category
                // and sex
                loadCoaches("2", "female");
                return true;
            }
            default:
                return false;
        }
    }
}
