package sfit.ir.bodybuilding_student.start;

import static sfit.ir.bodybuilding_student.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import sfit.ir.bodybuilding_student.R;

/** What the start tests share: waiting for the stand-in's replies, following started screens, reading views. */
final class Ui {

    private Ui() {
    }


    /** The screen `from` started last (permission requests aside), checked to be `expected`, and created. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until `from` starts a screen (Robolectric keeps the last started on top), then goes on as next. */
    static <T extends Activity> T await(Activity from, Class<T> expected) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        return next(from, expected);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.shared_preference), Context.MODE_PRIVATE);
    }
}
