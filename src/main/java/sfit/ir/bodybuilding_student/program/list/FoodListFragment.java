/*
 * Shows the user's food programs by binding the shared list behaviour to the "food" type:
 * pull-to-refresh reloads the list, a tap opens the program at that row, and the first load runs
 * once the view is created.
 */
package sfit.ir.bodybuilding_student.program.list;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.helper.RecyclerItemClickListener;

public class FoodListFragment extends ProgramListFragment {
    public FoodListFragment() {}

    public static FoodListFragment newInstance() {
        FoodListFragment fragment = new FoodListFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The refresh indicator is turned on at once, and the request follows after the delay in
        // reloadPrograms.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPrograms("food");
            }
        });

        // Only a plain tap does anything; the long-press callback is left empty.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onProgramClick(position, "food");
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // This needs the views that the parent class set up in onCreateView, so it stays after the
        // super call.
        loadPrograms("food");
    }
}
