/*
 * Shows the meals of type "lunch" in the shared MealListFragment list.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class LunchFragment extends MealListFragment {

    public static LunchFragment newInstance() {
        return new LunchFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first: it creates the views and network helper that loadMeals needs.
        super.onViewCreated(view, savedInstanceState);
        loadMeals("lunch");
    }
}
