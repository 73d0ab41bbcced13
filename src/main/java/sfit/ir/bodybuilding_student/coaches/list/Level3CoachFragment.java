/*
 * Shows coaches of level "3". It loads them for any sex after the views exist, routes
 * pull-to-refresh to refreshCoaches with level "3", and reloads by sex from the options menu.
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class Level3CoachFragment extends CoachListFragment {

    public static Level3CoachFragment newInstance() {
        return new Level3CoachFragment();
    }

    /**
     * Called after onCreateView, so the inherited refreshLayout is not null here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // define desired category
            private String level = "3";

            @Override
            public void onRefresh() {
                refreshCoaches(level);
            }

        });

        // define desired category
        // and sex (empty means any)
        loadCoaches("3", "");
    }


    /**
     * Search returns false and is left to the SearchView action view. Male or female reloads level
     * "3" with that sex and returns true. Any other id leaves the switch without a match and
     * reaches the final return false.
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
                loadCoaches("3", "male");
                return true;
            }
            case R.id.action_female: {
                // define desired category
                // and sex
                loadCoaches("3", "female");
                return true;
            }
        }

        return false;
    }
}
