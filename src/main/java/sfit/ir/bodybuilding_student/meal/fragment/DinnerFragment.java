/*
 * Shows the meals of type "dinner" in the shared MealListFragment list.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class DinnerFragment extends MealListFragment {

    public static DinnerFragment newInstance() {
        return new DinnerFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first: it creates the list, adapter and network helper that
        // loadMeals uses.
        super.onViewCreated(view, savedInstanceState);
        loadMeals("dinner");
    }
}
