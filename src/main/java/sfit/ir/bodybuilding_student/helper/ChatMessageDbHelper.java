/*
 * Stores chat messages in the chat table of its own SQLite file, chat__db, kept apart from the
 * contact list's chat_db. insertMessage appends one row per message with sender, recipient, text
 * and text-formatted time and date. getMessagesForUser returns every message involving one
 * address.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChatMessageDbHelper extends SQLiteOpenHelper {

    Context context;

    public ChatMessageDbHelper(Context c) {
        super(c, "chat__db", null, 1);
        this.context = c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS chat(id INTEGER PRIMARY KEY AUTOINCREMENT, user_from TEXT, user_to TEXT, message TEXT, time TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void insertMessage(String user_from, String user_to, String message, String time, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("user_from", user_from);
        cv.put("user_to", user_to);
        cv.put("message", message);
        cv.put("time", time);
        cv.put("date", date);
        // A result of -1 means the insert failed. The id is logged either way.
        long id = db.insert("chat", null, cv);
        if (id <= 0) {
            Log.i("chat", "failed" + id);
        } else {
            Log.i("chat", "id :" + id);
        }
    }

    public Cursor getMessagesForUser(String userEmail) {
        // Matching either column returns messages the user both sent and received. There is no
        // ORDER BY, so the row order is left to SQLite.
        String query = "SELECT * FROM chat WHERE user_from=? OR user_to=?";
        // String.valueOf turns a null argument into the text "null".
        String arg = String.valueOf(userEmail);
        SQLiteDatabase db = this.getWritableDatabase();
        // The same value is bound to both placeholders. The caller must close the cursor.
        Cursor cursor = db.rawQuery(query, new String[]{arg, arg});
        return cursor;
    }
}
