package t4.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PhotoUtils {

    /**
     * The file the camera writes its picture into: a new name in the app's own pictures folder.
     */
    public static File createFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
