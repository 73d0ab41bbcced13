/*
 * Meal list for lunch: once the base class has built the view, it requests the meals stored under
 * the meal value "lunch".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class LunchFragment extends MealListFragment {

    public static LunchFragment newInstance() {return new LunchFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("lunch");
    }
}
