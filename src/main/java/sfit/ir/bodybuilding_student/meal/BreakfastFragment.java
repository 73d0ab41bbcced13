/*
 * Meal list for breakfast: once the base class has built the view, it requests the meals stored
 * under the meal value "breakfast".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class BreakfastFragment extends MealListFragment{

    public static BreakfastFragment newInstance() {return new BreakfastFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("breakfast");
    }
}
