/*
 * Shows the gym list for the "ladies_and_gentleman" category. Both pull-to-refresh and the first
 * load in onViewCreated pass that key to the GymListFragment helpers. The advanced search menu
 * item opens the inherited dialog.
 */
package sfit.ir.bodybuilding_student.fragments.gender;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class MixedGenderFragment extends GymListFragment {

    public static MixedGenderFragment newInstance() {
        MixedGenderFragment f = new MixedGenderFragment();
        return f;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGyms("ladies_and_gentleman");
            }
        });

        loadGyms("ladies_and_gentleman");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            // The search item returns false, so it stays unconsumed and the system keeps handling
            // it. Any other id also falls through to false below.
            case R.id.action_search:

                return false;
            case R.id.action_advance_search:

                showAdvancedSearchDialog();
                return true;


        }

        return false;
    }

}
