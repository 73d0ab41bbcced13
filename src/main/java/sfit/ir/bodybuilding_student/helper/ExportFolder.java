/*
 * Creates a named folder inside a fixed subfolder of Download on the device's shared external
 * storage.
 */
package sfit.ir.bodybuilding_student.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExportFolder {

    private final Context context;

    public ExportFolder(Context c)
    {
        context=c;
    }

    public void createFolder(String filename){
        final String FILESFOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" +"اِس فیت(نسخه ورزشکار)"+ "/";
        File folder = new File(FILESFOLDER+filename);
        try {
            // mkdirs also creates any missing parents. It signals failure by returning false
            // rather than throwing, and it leaves an existing folder as is.
            folder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
