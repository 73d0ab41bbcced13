/*
 * On an alarm broadcast, copies the alarm message data from the received intent into a new intent
 * and opens AlarmNotificationActivity with it, logging the message on the way.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sfit.ir.bodybuilding_student.activities.alarm_manager.AlarmNotificationActivity;
import sfit.ir.bodybuilding_student.model.AlarmMessageBuilder;

public class AlarmReceiver extends BroadcastReceiver {
    private final String logTag = "AlarmMeActivity";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent alarmIntent = new Intent(context, AlarmNotificationActivity.class);
        final AlarmMessageBuilder amb = new AlarmMessageBuilder(context);
        amb.readFromIntent(intent);
        amb.writeToIntent(alarmIntent);
        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP reuses an
        // instance already on top instead of stacking another one.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Log.i(logTag, "AlarmReceiver.onReceive('" + amb.getMessage() + "')");
        context.startActivity(alarmIntent);
    }

}
