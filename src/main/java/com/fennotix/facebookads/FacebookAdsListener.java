/*
 * Keeps an activity reference and declares the native callback that carries an ad's id, type,
 * state and prompt text into native code.
 */
package com.fennotix.facebookads;

import android.app.Activity;

public class FacebookAdsListener
{
    final static String TAG = "FacebookAds";
    private Activity m_activity;

    public FacebookAdsListener(Activity activity)
    {
        m_activity = activity;
    }

    public static native void nativeNotifyAdState(int id, int type, int state, String prompt);
}
