/*
 * Shows the meals of type "breakfast" in the shared MealListFragment list.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class BreakfastFragment extends MealListFragment {

    public static BreakfastFragment newInstance() {
        return new BreakfastFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first: it creates the list, adapter and network helper that
        // loadMeals uses.
        super.onViewCreated(view, savedInstanceState);
        loadMeals("breakfast");
    }
}
