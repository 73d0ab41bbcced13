package sfit.ir.bodybuilding_student.model;

import android.content.Context;
import android.content.Intent;

import sfit.ir.bodybuilding_student.R;

/**
 * The message of a reminder, carried from intent to intent as the extra "message".
 */
public class AlarmMessageBuilder {

    private static final String EXTRA_MESSAGE = "message";

    private String message;

    /**
     * Starts with the default text, kept when an intent carries no message.
     */
    public AlarmMessageBuilder(Context context) {
        message = context.getString(R.string.alarm_default_message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void readFromIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_MESSAGE)) message = intent.getStringExtra(EXTRA_MESSAGE);
    }

    public void writeToIntent(Intent intent) {
        intent.putExtra(EXTRA_MESSAGE, message);
    }
}
