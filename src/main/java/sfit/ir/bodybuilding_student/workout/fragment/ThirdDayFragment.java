/*
 * Shows the exercises for day value "third" in the shared DayExerciseFragment list.
 */
package sfit.ir.bodybuilding_student.workout.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public class ThirdDayFragment extends DayExerciseFragment {
    private String tag = ThirdDayFragment.class.getSimpleName();

    public static ThirdDayFragment newInstance() {
        return new ThirdDayFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The parent must run first, since it creates the list, adapter, swipe handling and
        // network helper that loadExercises uses.
        super.onViewCreated(view, savedInstanceState);
        loadExercises("third");

    }
}
