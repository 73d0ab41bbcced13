/*
 * Keeps a local SQLite list of chat contacts in the chat_list table of the chat_db database. Each
 * insert goes through isNewEmail first, so a repeated email is logged and skipped.
 * getAllChatEntries returns every row.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChatListDbHelper extends SQLiteOpenHelper {
    Context context;

    public ChatListDbHelper(Context context) {
        super(context, "chat_db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLite assigns id. The email column has no UNIQUE constraint, so uniqueness depends only
        // on the check in insertChatEntry.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS chat_list(id INTEGER PRIMARY KEY AUTOINCREMENT, full_name TEXT, image_profile TEXT, email TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void insertChatEntry(String email, String full_name, String image_profile) {
        ContentValues cv = new ContentValues();
        cv.put("full_name", full_name);
        cv.put("image_profile", image_profile);
        cv.put("email", email);
        SQLiteDatabase db = this.getWritableDatabase();
        if (isNewEmail(email)) {
            // insert returns -1 when the row cannot be written, and the test below logs that as
            // failed.
            long id = db.insert("chat_list", null, cv);
            if (id <= 0) {
                Log.i("chat_list", "failed");
            } else {
                Log.i("chat_list", "id :" + id);
            }
        } else {
            Log.i("chat_list", "exist");
        }

    }

    /**
     * The returned cursor stays open, and the caller must close it.
     */
    public Cursor getAllChatEntries() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM chat_list", null);
        return cursor;
    }

    // true when no entry with this email is stored yet
    public boolean isNewEmail(String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The email is bound as a parameter. A match of any count means the contact already
        // exists.
        Cursor cursor = db.rawQuery("SELECT email FROM chat_list WHERE email =?", new String[]{email});
        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }


}
