/*
 * Robolectric tests for PhotoUtilsManip: picking a picture from the gallery or the camera,
 * cropping it into the next numbered file f1, f2, … under the activity's jigsaw/pic/pack_10002
 * folder, removing a file, and asking for storage permission. Two fake content providers answer
 * the queries for picked pictures: one with a file path and one without. The tests play the pick,
 * camera and crop screens by taking the started intents and answering them, and they check the
 * reports recorded in GameShadows.received as "photo code,slot,path".
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fennotix.photoutils.PhotoUtilsManip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Permissions and grant results passed to onRequestPermissionsResult, as the platform would
     * pass them after a grant.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    T4Activity activity;
    ShadowActivity screen;
    /**
     * The folder where the numbered pictures are expected.
     */
    File dir;

    /** The platform's media provider, as far as the gallery and the camera ask it. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers any query with one row whose DATA column is a path built from the Uri; for
         * example, …/media/7 gives /sdcard/DCIM/7.png.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".png"});
            return cursor;
        }
        /**
         * Answers every method with the same content Uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A documents provider: its rows carry no file path. */
    public static class Documents extends Media {
        /**
         * Only a _display_name column holding the Uri's last segment, so there is no DATA path to
         * read.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
    }

    @Before
    public void start() {
        // Registered before the activity is built, so that the code's resolver reaches these
        // providers for "media" and for documents Uris.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Documents.class, "com.android.providers.media.documents");
        activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        screen = shadowOf(activity);
        dir = new File(activity.getExternalFilesDir("").getPath() + "/jigsaw/pic/pack_10002");
        GameShadows.received.clear();
    }

    /** Plays the crop screen: it writes the picture where it was told and answers OK. */
    void crop() throws Exception {
        // Only checks the action and answers OK with null data; it writes no file itself.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Installs a camera app, takes a picture with it and hands it back. */
    void takePhoto() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Makes ACTION_IMAGE_CAPTURE resolve to an app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PhotoUtilsManip.requestTakePhoto();
        ShadowActivity.IntentForResult shot = screen.getNextStartedActivityForResult();
        assertEquals(22, shot.requestCode);
        // OK with null data; the picture is expected at the Uri the code put into the camera
        // intent.
        screen.receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void galleryAndCameraPicturesAreCroppedIntoTheNextSlot() throws Exception {
        PhotoUtilsManip.requestChoosePhoto();
        // Without permission, choosing first asks for storage with request code 23; the pick
        // screen starts only after the grant below.
        assertEquals(23, screen.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(23, STORAGE, GRANTED);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop();
        // Code 111, slot 1, and the cropped file f1.png.
        assertEquals("photo 111,1," + dir + "/f1.png", GameShadows.received.get(0));

        takePhoto();
        // The crop started next works on the camera's file, under Pictures/IMG_.
        assertTrue(screen.peekNextStartedActivityForResult().intent.getData().getPath().contains("/Pictures/IMG_"));
        crop();
        assertEquals("photo 111,2," + dir + "/f2.png", GameShadows.received.get(1));

        // A provider that gives no file path: the picture is cropped all the same, as a JPEG.
        PhotoUtilsManip.choosePhoto(0);
        pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A9")));
        crop();
        // Slot 3, saved as .jpg rather than .png.
        assertEquals("photo 111,3," + dir + "/f3.jpg", GameShadows.received.get(2));
    }

    @Test
    public void noFileForTheCropReports1110() throws Exception {
        // Granted up front, so choosePhoto opens the pick screen without asking first.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        dir.mkdirs();
        // f1 and f3 exist and f2 does not; the pick is reported as code 1110, slot 3, f3.png, and
        // no crop is started.
        new File(dir, "f1.png").createNewFile();
        new File(dir, "f3.png").createNewFile();
        PhotoUtilsManip.choosePhoto(0);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("photo 1110,3," + dir + "/f3.png", GameShadows.received.get(0));
        // Likewise for the camera's picture; no crop starts.
        takePhoto();
        assertEquals("photo 1110,3," + dir + "/f3.png", GameShadows.received.get(1));
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void removePhotoRenumbersTheRest() throws Exception {
        dir.mkdirs();
        for (String name : new String[] {"f1.png", "f2.jpg", "f3.jpg", "f4.png"})
            new File(dir, name).createNewFile();
        // Removing slot 2 returns 1. f3.jpg becomes f2.jpg and f4.png becomes f3.png, each keeping
        // its extension, and f4.png is gone.
        assertEquals(1, PhotoUtilsManip.removePhoto(2));
        assertTrue(new File(dir, "f2.jpg").exists());
        assertTrue(new File(dir, "f3.png").exists());
        assertFalse(new File(dir, "f4.png").exists());
        // There is no f5, so the call returns 0.
        assertEquals(0, PhotoUtilsManip.removePhoto(5));
    }

    @Test
    public void storageGrantReports113() {
        // Returns 0 while storage is not granted, and asks for it with request code 25.
        assertEquals(0, PhotoUtilsManip.checkWriteExternalPermission());
        assertEquals(25, screen.getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(25, STORAGE, GRANTED);
        // The grant is reported as code 113, slot 1, with an empty path; after it the check
        // returns 1.
        assertEquals("photo 113,1,", GameShadows.received.get(0));
        assertEquals(1, PhotoUtilsManip.checkWriteExternalPermission());
    }
}
