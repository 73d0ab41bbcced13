/*
 * Shows coaches whose level is the literal text "null". It loads them for any sex after the base
 * class has built its views, refreshes on pull-down with the same level, and reloads by sex from
 * the menu.
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class NullLevelCoachFragment extends CoachListFragment {

    public static  NullLevelCoachFragment newInstance(){
        return new  NullLevelCoachFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The level "null" is compared as text, with equals, against the string that getString
        // returns for each object's level key.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // define desired category
            private final String level = "null";

            @Override
            public void onRefresh() {
                refreshCoaches(level);
            }

        });

        // define desired category
        // and sex (empty means any)
        loadCoaches("null", "");
    }

    /**
     * Search returns false so the SearchView handles it. Male or female reloads level "null" with
     * that sex and returns true; other ids return false.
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
                loadCoaches("null", "male");
                return true;
            }
            case R.id.action_female: {
                // define desired category
                // and sex
                loadCoaches("null", "female");
                return true;
            }
            default:
                return false;
        }
    }
}
