/*
 * Meal list for the slot before exercise: once the base class has built the view, it requests the
 * meals stored under "before_exercise".
 */
package sfit.ir.bodybuilding_student.meal;

import android.os.Bundle;
import android.view.View;

public class BeforeExerciseFragment extends MealListFragment{

    public static BeforeExerciseFragment newInstance() {return new BeforeExerciseFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMeals("before_exercise");
    }
}
