/*
 * Shows the exercises for day value "second" in the shared DayExerciseFragment list.
 */
package sfit.ir.bodybuilding_student.workout.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

public class SecondDayFragment extends DayExerciseFragment {
    private String tag = SecondDayFragment.class.getSimpleName();

    public static SecondDayFragment newInstance() {
        return new SecondDayFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // This logs under the subclass tag before the parent logs its own.
        Log.i(tag, "onViewCreated");
        // The parent must run first, since it builds the list, adapter and network helper that
        // loadExercises uses.
        super.onViewCreated(view, savedInstanceState);
        loadExercises("second");

    }
}
