/*
 * Exercise list for the second training day: it logs, lets the base class build the view, then
 * requests the exercises stored under the day value "second".
 */
package sfit.ir.bodybuilding_student.exercise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class SecondDayFragment extends ExerciseListFragment {

    private String TAG = SecondDayFragment.class.getSimpleName();

    public static SecondDayFragment newInstance() {return new SecondDayFragment();}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        loadExercises("second");
    }
}
