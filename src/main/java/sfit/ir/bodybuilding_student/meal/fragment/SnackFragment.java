/*
 * Shows the meals of type "snack" in the shared MealListFragment list.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class SnackFragment extends MealListFragment {

    public static SnackFragment newInstance() {
        return new SnackFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first: it creates the list, adapter and network helper that
        // loadMeals uses.
        super.onViewCreated(view, savedInstanceState);
        loadMeals("snack");
    }
}
