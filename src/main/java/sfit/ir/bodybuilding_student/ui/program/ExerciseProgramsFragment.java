/*
 * Shows the exercise programs. After the parent builds the list view, it sets pull-to-refresh to
 * run a delayed reload and starts the first load. Both calls pass "exercise" as the program_type
 * query value, which also picks the exercise warning when the list comes back empty.
 */
package sfit.ir.bodybuilding_student.ui.program;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ExerciseProgramsFragment extends ProgramsListFragment{

    public static ExerciseProgramsFragment newInstance() {
        return new ExerciseProgramsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms("exercise");
            }
        });

        loadPrograms("exercise");
    }

}
