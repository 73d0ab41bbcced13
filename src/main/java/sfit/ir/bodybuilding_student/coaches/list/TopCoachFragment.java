/*
 * Shows coaches of level "top". It loads that level for any sex once the views exist, hands
 * pull-to-refresh to refreshCoaches with "top", and reloads by sex from the options menu.
 */
package sfit.ir.bodybuilding_student.coaches.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class TopCoachFragment extends CoachListFragment {

    public static TopCoachFragment newInstance(){
        return new TopCoachFragment();
    }

    /**
     * Runs after onCreateView, so refreshLayout exists before the listener is attached and the
     * first load begins.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // define desired category
            private final String level = "top";

            @Override
            public void onRefresh() {
                refreshCoaches(level);
            }

        });

        // define desired category
        // and sex (empty means any)
        loadCoaches("top", "");
    }

    /**
     * Search returns false and is handled by the SearchView. Male and female reload level "top"
     * with that sex and return true to consume the click. A pull-to-refresh after that loads every
     * sex again.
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
                loadCoaches("top", "male");
                return true;
            }
            case R.id.action_female: {
                // define desired category
                // and sex
                loadCoaches("top", "female");
                return true;
            }
            default:
                return false;
        }
    }
}
