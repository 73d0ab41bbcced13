/*
 * Reacts to a broadcast by constructing a ReminderScheduler with the context. The instance is
 * discarded, so any work happens in its constructor.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sfit.ir.bodybuilding_student.adapter.ReminderScheduler;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            new ReminderScheduler(context);
    }
}
