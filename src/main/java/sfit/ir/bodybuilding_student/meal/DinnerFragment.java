/*
 * Meal list for dinner: once the base class has built the view, it requests the meals stored under
 * the meal value "dinner".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class DinnerFragment extends MealListFragment {

    public static DinnerFragment newInstance() {return new DinnerFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("dinner");
    }
}
