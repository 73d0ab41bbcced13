/*
 * Meal list for the slot after exercise: once the base class has built the view, it requests the
 * meals stored under "after_exercise".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class AfterExerciseFragment extends MealListFragment{

    public static AfterExerciseFragment newInstance() {return new AfterExerciseFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("after_exercise");
    }
}
