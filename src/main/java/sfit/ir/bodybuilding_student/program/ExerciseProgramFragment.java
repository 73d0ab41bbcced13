/*
 * Shows exercise programs. Once the base view exists, it hooks swipe-to-refresh to refreshPrograms
 * and starts the first loadPrograms, both with the type key "exercise".
 */
package sfit.ir.bodybuilding_student.program;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ExerciseProgramFragment extends ProgramListFragment {

    public static ExerciseProgramFragment newInstance() {
        return new ExerciseProgramFragment();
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
        // The key must match a case in the base switch to get the empty-list message.
        loadPrograms("exercise");
    }


}
