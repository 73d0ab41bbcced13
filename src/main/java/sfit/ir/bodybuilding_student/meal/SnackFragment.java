/*
 * Meal list for snacks: once the base class has built the view, it requests the meals stored under
 * the meal value "snack".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class SnackFragment extends MealListFragment {

    public static SnackFragment newInstance() {return new SnackFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("snack");
    }
}
