// Stand-in for the PushPole push SDK (not served here): no push service, only this install's stable id.
package com.pushpole.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushPole {

    private static final String PREFS = "pushpole";
    private static final String KEY_ID = "id";

    private PushPole() {
    }

    public static void initialize(Context context, boolean showDialog) {
        getId(context);
    }

    /** The id of this install: made once, then kept in SharedPreferences. */
    public static synchronized String getId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
