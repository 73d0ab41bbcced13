/*
 * Exercise list for the sixth training day: once the base class has built the view, it requests
 * the exercises stored under the day value "sixth".
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.view.View;

public class SixthDayFragment extends ExerciseListFragment {

    private String TAG = SixthDayFragment.class.getSimpleName();;

    public static SixthDayFragment newInstance() {return new SixthDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("sixth");
    }
}
