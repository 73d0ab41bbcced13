package sfit.ir.bodybuilding_student.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import sfit.ir.bodybuilding_student.helper.AlarmReceiver;
import sfit.ir.bodybuilding_student.model.AlarmMessageBuilder;

/**
 * Arms the saved reminders with AlarmManager. The reminders are kept in the SharedPreferences file "reminders":
 * each key is a reminder's time in epoch milliseconds and its value the message. Alarms do not survive a reboot,
 * so BootCompletedReceiver builds one of these after boot.
 */
public class ReminderScheduler {

    public static final String PREFERENCES = "reminders";

    /**
     * Arms every reminder whose time is still to come; each one broadcasts its message to AlarmReceiver.
     */
    public ReminderScheduler(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Map<String, ?> reminders = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> reminder : reminders.entrySet()) {
            long time = Long.parseLong(reminder.getKey());
            if (time <= System.currentTimeMillis()) continue;

            AlarmMessageBuilder amb = new AlarmMessageBuilder(context);
            amb.setMessage(String.valueOf(reminder.getValue()));
            Intent intent = new Intent(context, AlarmReceiver.class);
            amb.writeToIntent(intent);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reminder.getKey().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }
}
