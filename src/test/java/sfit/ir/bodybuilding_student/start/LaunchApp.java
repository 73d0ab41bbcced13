package sfit.ir.bodybuilding_student.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.StandInRunner;

/**
 * The README's start command (not one of the tests; run it with `mvn -B -o test -Dtest=LaunchApp`): starts the
 * stand-in, launches the app from its launcher activity under Robolectric and prints what the first screen holds.
 */
@RunWith(StandInRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() == null ? "" : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
