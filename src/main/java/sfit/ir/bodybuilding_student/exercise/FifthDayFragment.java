/*
 * Exercise list for the fifth training day: once the base class has built the view, it requests
 * the exercises stored under the day value "fifth".
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.view.View;

public class FifthDayFragment extends ExerciseListFragment {

    private String TAG = FifthDayFragment.class.getSimpleName();;

    public static FifthDayFragment newInstance() {return new FifthDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("fifth");
    }
}
