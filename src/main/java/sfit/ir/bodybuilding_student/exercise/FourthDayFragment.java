/*
 * Exercise list for the fourth training day: once the base class has built the view, it requests
 * exercises under the day value "forth", the exact string sent in the query.
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.view.View;

public class FourthDayFragment extends ExerciseListFragment {

    private String TAG = FourthDayFragment.class.getSimpleName();;

    public static FourthDayFragment newInstance() {return new FourthDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercises("forth");
    }
}
