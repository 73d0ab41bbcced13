/*
 * Shows the exercises for day value "fifth" in the shared DayExerciseFragment list.
 */
package sfit.ir.bodybuilding_student.workout.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class FifthDayFragment extends DayExerciseFragment {
    private String tag = FifthDayFragment.class.getSimpleName();

    public static FifthDayFragment newInstance() {
        return new FifthDayFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first, since it creates the list, adapter, swipe handling and
        // network helper that loadExercises uses.
        super.onViewCreated(view, savedInstanceState);
        loadExercises("fifth");

    }
}
