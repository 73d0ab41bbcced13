/*
 * Exercise list for the first training day: once the base class has built the view, it requests
 * the exercises stored under the day value "first".
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.view.View;

public class FirstDayFragment extends ExerciseListFragment {

    private String TAG = FirstDayFragment.class.getSimpleName();

    public static FirstDayFragment newInstance() {return new FirstDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("first");
    }
}
