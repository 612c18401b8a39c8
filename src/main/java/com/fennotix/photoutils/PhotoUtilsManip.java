/*
 * Lets the app take a photo or pick one from the gallery, crop it to a 960 by 960 square saved as
 * a numbered file in the app's external files directory, and report outcomes to native code
 * through PhotoUtilsListener. Camera results come back with request code 22 and gallery picks with
 * 23. onActivityResult sends both to crop, which takes its output file from getTempFile and starts
 * the crop with code 24. Static fields tie these steps together: PIC_EXT picks the crop format and
 * file extension, while mTmpFile, photo_index and photo_url carry the current file between calls.
 * setActivity must run first because it fixes the storage directory.
 */
package com.fennotix.photoutils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import t4.common.PhotoUtils;
import t4.common.T4Activity;

public class PhotoUtilsManip {
    static final String TAG = "PhotoUtils";
    static T4Activity m_activity;
    static PhotoUtilsListener m_photo_listener;
    private static Uri imageUri;
    private static String mTempPhotoPath;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private static Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Number and full path of the latest crop output file; getTempFile sets them and events 111
     * and 1110 send them.
     */
    private static int photo_index = 0;
    private static String photo_url = "";
    private static String fileDirectory;
    /**
     * Current extension, set from a picked image's path or from the file getExistFileByIndex
     * found, and used both for new file names and for the crop output format.
     */
    private static String PIC_EXT = ".png";
    private static String PIC_PNG = ".png";
    private static String PIC_JPG = ".jpg";
    /**
     * Holds the camera output file from takePhoto first, then the crop output file from
     * getTempFile.
     */
    private static File mTmpFile;

    public static void setActivity(T4Activity activity){
        m_activity = activity;
        // Every f<n> path is built under this directory, so any method that names a photo file
        // depends on this call having run.
        fileDirectory = m_activity.getExternalFilesDir("").getPath() + "/jigsaw/pic/pack_10002";
    }

    private static int CHOOSE_PHOTO_PERMISSION;


    /**
     * A null cursor, or one without a file path, falls back to the URI's own path. Either way the
     * path also sets PIC_EXT.
     */
    public static String getRealPathFromURI(Uri uri){
        String path;
        // The DATA column holds a file path; getColumnIndex gives -1 when the provider lacks that
        // column, and the check below treats that like an empty cursor.
        Cursor cursor =  m_activity.getContentResolver().query( uri, null,
                null, null, null);

        if( cursor == null ){
            path = uri.getPath();
        }else{
            boolean found = cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = found && column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
            if (path == null)
                path = uri.getPath();
        }
        setPictureType(path);
        return path;
    }

    public static void setPictureType(String path) {
        // Matches .png anywhere in the path, not only at its end: /sdcard/a.png gives PNG, while
        // /sdcard/a.jpeg or a path with no extension gives JPG.
        if (path.indexOf(PIC_PNG) >= 0) {
            PIC_EXT = PIC_PNG;
        } else {
            PIC_EXT = PIC_JPG;
        }
    }

    /**
     * Routes results by the request codes set in takePhoto (22), choosePhoto (23) and crop (24); a
     * non-OK result only matters for a cancelled crop.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent result) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 22:
                    if (mTmpFile != null) {
                        Log.d(TAG, "onActivityResult: " + mTmpFile.getAbsolutePath());
                        // The camera wrote into mTmpFile, so that file becomes the crop input.
                        crop(Uri.fromFile(mTmpFile));
                    }
                    break;
                case 23:
                    try {
                        imageUri = result.getData();
                        if (imageUri != null) {
                            // Called for its side effect: it sets PIC_EXT from the picked image,
                            // which decides the crop format and the output file's extension.
                            getRealPathFromURI(imageUri);
                            crop(imageUri);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                // The crop wrote into the file that getTempFile made, so event 111 reports that
                // file's number and path.
                case 24:
                    //读取到了裁剪后的图片
                    //返回的头像路径
                    m_photo_listener.nativeNotifySendMsg(111, photo_index, photo_url );
                    break;
            }

        } else {
            try {
                // getTempFile already created the crop output as an empty file, and deleting it on
                // cancel keeps it out of the directory count that sets the next photo number.
                if (resultCode == Activity.RESULT_CANCELED && requestCode == 24) {
                    if (mTmpFile != null) {
                        mTmpFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void photoPermission() {
        CHOOSE_PHOTO_PERMISSION = 1;
    }

    public static void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, nothing starts and no result or notification
        // follows.
        if (intent.resolveActivity(m_activity.getPackageManager()) != null) {
            mTmpFile = PhotoUtils.createFile(m_activity.getApplicationContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            m_activity.startActivityForResult(intent, 22);
        }
    }


    /**
     * Asks an app that handles the crop action for a 1:1 crop scaled to 960 by 960 and written to
     * a file instead of being returned as data.
     */
    private static void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 960);
        intent.putExtra("outputY", 960);
        //图片保存格式
        if (PIC_EXT == PIC_PNG) {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        } else {
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("return-data", false);
        intent.putExtra("circleCrop", true);
        intent.putExtra("scale", true);
        // The crop output must be a real file. Without one getTempFile has reported 1110, and no
        // crop starts.
        Uri output = getTempUri();
        if (output == null)
            return;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        m_activity.startActivityForResult(intent, 24);
    }

    private static Uri getTempUri() {
        File file = getTempFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * The new number is the count of every entry in the directory plus one: with three entries and
     * PIC_EXT .png it sets photo_index to 4 and creates f4.png.
     */
    private static File getTempFile() {
        try {

            String dirPath = fileDirectory;
            File filedir = new File(dirPath);


            if (!filedir.exists()) {
                filedir.mkdirs();
            }

            // Cleared first, so a failure below leaves no earlier file for a cancelled crop to
            // delete.
            mTmpFile = null;

            if (filedir.exists()) {
                // This replaces any index stored by choosePhoto.
                photo_index = filedir.listFiles().length + 1;
                photo_url = dirPath + "/f" + photo_index + PIC_EXT;
                mTmpFile = new File(photo_url);
                // createNewFile returns false when f<n> already exists, which also ends in event
                // 1110 and null instead of reusing that file.
                if (mTmpFile.createNewFile())
                    return mTmpFile;
            }
        } catch (IOException e) {
        }
        m_photo_listener.nativeNotifySendMsg(1110, photo_index, photo_url);
        return null;
    }

    private static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // True only when storage is fully mounted; read-only or missing storage gives false.
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private static void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        mTempPhotoPath = Environment.getExternalStorageDirectory() +
                File.separator + "photo" + PIC_EXT;

        // The authority must match a FileProvider declared as the package name plus .my.provider,
        // and the file must lie under its configured paths, or getUriForFile throws.
        imageUri = FileProvider.getUriForFile(m_activity,
                m_activity.getApplicationContext().getPackageName()
                        + ".my.provider", new File(mTempPhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        m_activity.startActivityForResult(intent, 22);
    }

    public static void requestTakePhoto() {
        // Without write permission this only requests it under code 22 and returns; the photo is
        // taken in this call only when permission is already held.
        if (ContextCompat.checkSelfPermission(m_activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(m_activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    22);
        } else {
            //拥有权限，执行拍照操作
            takePhoto();
        }

    }

    public static void choosePhoto(final int photo_index) {
        // Stored before the picker starts; getTempFile replaces it once the picked image is
        // cropped.
        PhotoUtilsManip.photo_index = photo_index;

        // The picker is started on the UI thread, so this method can be called from any thread.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                m_activity.startActivityForResult(intent, 23);
            }
        });
    }

    public static void requestChoosePhoto() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same permission gate as requestTakePhoto, but it uses code 23 and, with
                // permission, picks for index 0.
                if (ContextCompat.checkSelfPermission(m_activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //没有权限，申请权限。
                    ActivityCompat.requestPermissions(m_activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            23);
                } else {
                    //拥有权限，执行选择图片的操作
                    choosePhoto(0);
                }
            }
        });

    }


    /**
     * 判断是否拥有读写外部存储的权限
     * 已经拥有返回1
     * 没有弹出权限提示，返回0，并需要在权限获取回调后继续操作
     */
    public static int checkWriteExternalPermission() {
        // Request code 25 keeps this request apart from the photo requests, which use 22 and 23.
        if (ContextCompat.checkSelfPermission(m_activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(m_activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    25);
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 在外部存储设备权限获取成功回调
     */
    public static void writeExternalPermissionOK() {
        // Event 113 with tag 1 and an empty parameter tells native code the permission arrived.
        m_photo_listener.nativeNotifySendMsg(113, 1, "");
    }

    public static File getExistFileByIndex(int index) {
        // Tries f<index>.png, then f<index>.jpg, and returns the first that exists or null.
        // PIC_EXT is left at the extension that was found, or at .jpg when neither exists.
        PIC_EXT = PIC_PNG;
        String dirPath = fileDirectory + "/f" + index + PIC_EXT;
        File file = new File(dirPath);
        if (!file.exists()) {
            PIC_EXT = PIC_JPG;
            dirPath = fileDirectory + "/f" + index + PIC_EXT;
            file = new File(dirPath);
            if (!file.exists()) {
                return null;
            }
        }
        return file;
    }

    public static int removePhoto(int index) {
        // Deletes f<index> and shifts later photos down by one, so the numbers stay gap-free. With
        // f1 to f4, removing 2 deletes f2, renames f3 to f2 and f4 to f3, then stops once j passes
        // 4. It returns 0 when the directory or file is missing or the delete fails.
        String dirPath = fileDirectory;
        File filedir = new File(dirPath);

        if (!filedir.exists()) {
            return 0;
        }

        File select_file = getExistFileByIndex(index);
        // Counted before the delete, so the loop bound still reaches the old highest number.
        int sizecount = filedir.listFiles().length;
        //删除目标，之后的照片依次向前重新编号
        if (select_file == null || !select_file.delete()) return 0;
        for (int j = index + 1; j <= sizecount; j++) {
            File selectFile = getExistFileByIndex(j);
            // getExistFileByIndex(j) just set PIC_EXT, so each file keeps its own extension when
            // renumbered.
            String resultPath = fileDirectory + "/f" + (j - 1) + PIC_EXT;
            File resultFile = new File(resultPath);
            // The first missing number ends the shift, and an existing target returns early, so no
            // file is overwritten.
            if (selectFile == null || !selectFile.exists()) {
                break;
            }
            if (!"".equals(resultPath)) {
                if (resultFile.exists()) {
                    return 1;
                }
                selectFile.renameTo(resultFile);
            }
        }
        return 1;
    }

    private static void saveMyBitmap(String path, int index, Bitmap bitmap) {

    }

    public static void delay() {
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);

    }

}
