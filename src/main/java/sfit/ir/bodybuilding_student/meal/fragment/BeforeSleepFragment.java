/*
 * Shows the meals of type "before_sleep" in the shared MealListFragment list.
 */
package sfit.ir.bodybuilding_student.meal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class BeforeSleepFragment extends MealListFragment {

    public static BeforeSleepFragment newInstance() {
        return new BeforeSleepFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first: it creates the views and network helper that loadMeals needs.
        super.onViewCreated(view, savedInstanceState);
        loadMeals("before_sleep");
    }
}
