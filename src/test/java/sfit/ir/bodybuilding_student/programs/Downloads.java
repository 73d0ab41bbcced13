/*
 * Acts as a ContentProvider that keeps inserted MediaStore entries in a map from content Uri to a
 * File under external storage. insert builds the file path from RELATIVE_PATH and DISPLAY_NAME and
 * returns a new Uri. openFile, update and delete look that Uri up in the same map, so an entry
 * must be inserted before it is opened, updated or deleted.
 */
package sfit.ir.bodybuilding_student.programs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/** The device's MediaStore for the export tests: a new entry is a file at its RELATIVE_PATH under external storage. */
public class Downloads extends ContentProvider {

    private final Map<Uri, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                + File.separator + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The RELATIVE_PATH folders are made here, so that opening the file for writing later
        // finds its parent.
        file.getParentFile().mkdirs();
        // Ids follow the map's size: the first insert under uri gets uri/1 and the second gets
        // uri/2.
        Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
        files.put(item, file);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return files.containsKey(uri) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return files.remove(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
