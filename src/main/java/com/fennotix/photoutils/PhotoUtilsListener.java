/*
 * Holds an activity and declares the static native callback that the photo code uses to send an
 * event id, tag and string.
 */
package com.fennotix.photoutils;

import android.app.Activity;

public class PhotoUtilsListener {
    private Activity m_activity;

    public static native void nativeNotifySendMsg(final int eventId, final int tag, final String param);

    static final String TAG = "PhotoUtils";

    public PhotoUtilsListener(Activity activity){
        m_activity = activity;
    }

}
