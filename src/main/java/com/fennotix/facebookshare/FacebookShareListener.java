/*
 * Keeps an activity and declares the native callback that receives a share result: 0 for success,
 * 1 for cancel, 2 for error.
 */
package com.fennotix.facebookshare;

import android.app.Activity;

public class FacebookShareListener
{
    final static String TAG = "FacebookShareListener";
    private Activity m_activity;

    public FacebookShareListener(Activity activity)
    {
        m_activity = activity;
    }

    public static native void nativeNotifyShareResult(int state);
}
