/*
 * Shows the gym list for the "ladies" category on top of GymListFragment, which supplies the
 * swipeRefresh layout and the loadGyms, refreshGyms and showAdvancedSearchDialog calls. Once the
 * view exists, pull-to-refresh is wired to refresh that category and the first load starts at
 * once. The advanced search menu item opens the inherited dialog.
 */
package sfit.ir.bodybuilding_student.fragments.gender;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link LadiesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LadiesFragment extends GymListFragment {

    public static LadiesFragment newInstance() {
        LadiesFragment f = new LadiesFragment();
        return f;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGyms("ladies");
            }
        });

        loadGyms("ladies");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            // Returning false leaves the search item unconsumed, so normal menu handling goes on
            // elsewhere.
            case R.id.action_search: {


                return false;
            }
            case R.id.action_advance_search: {

                showAdvancedSearchDialog();
                return true;
            }

        }

        // Any item id not matched above is also left unconsumed.
        return false;
    }


}
