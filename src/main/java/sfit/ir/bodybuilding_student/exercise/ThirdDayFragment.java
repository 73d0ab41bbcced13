/*
 * Exercise list for the third training day: once the base class has built the view, it requests
 * the exercises stored under the day value "third".
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.view.View;

public class ThirdDayFragment extends ExerciseListFragment{

    private String TAG = ThirdDayFragment.class.getSimpleName();;

    public static ThirdDayFragment newInstance() {return new ThirdDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("third");
    }
}
