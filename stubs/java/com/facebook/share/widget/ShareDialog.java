// Stand-in for the Facebook SDK's ShareDialog: starts the "share screen" (an intent with
// ACTION_SHARE, request code REQUEST_CODE, the shared content as extras) and turns its answer
// into the share callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    /** Link extras: title and description are Strings, the two URLs are Uri Parcelables. */
    public static final String EXTRA_TITLE = "com.facebook.stand_in.TITLE";
    public static final String EXTRA_URL = "com.facebook.stand_in.URL";
    public static final String EXTRA_IMAGE_URL = "com.facebook.stand_in.IMAGE_URL";
    public static final String EXTRA_DESCRIPTION = "com.facebook.stand_in.DESCRIPTION";
    /** Photo extra: a Parcelable ArrayList of the photos' Bitmaps. */
    public static final String EXTRA_PHOTOS = "com.facebook.stand_in.PHOTOS";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed, result code " + resultCode));
            }
        });
    }

    /**
     * A fixed answer: both content kinds always count as showable here, whereas the SDK checks
     * whether the device can show a dialog for that kind.
     */
    public boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE)
                .putExtra(EXTRA_TITLE, content.getContentTitle())
                .putExtra(EXTRA_URL, content.getContentUrl())
                .putExtra(EXTRA_IMAGE_URL, content.getImageUrl())
                .putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        activity.startActivityForResult(new Intent(ACTION_SHARE).putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps), REQUEST_CODE);
    }
}
