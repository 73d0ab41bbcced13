/*
 * Shows food programs. After the base view is created, it wires swipe-to-refresh to
 * refreshPrograms and runs the first loadPrograms, both with the type key "food".
 */
package sfit.ir.bodybuilding_student.program;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FoodProgramFragment extends ProgramListFragment {

    public static FoodProgramFragment newInstance() {
        return new FoodProgramFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms("food");
            }
        });
        // This key selects the no_food_program message in the base class when the list comes back
        // empty.
        loadPrograms("food");
    }


}
