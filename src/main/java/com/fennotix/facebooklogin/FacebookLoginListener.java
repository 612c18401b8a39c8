/*
 * Declares the native callbacks that carry Facebook login results, ad state, friend IDs and
 * profile picture URLs into native code.
 */
package com.fennotix.facebooklogin;

import android.app.Activity;

public class FacebookLoginListener
{
    final static String TAG = "xxxxxxx FacebookLoginListener";
    private Activity m_activity;

    public FacebookLoginListener(Activity activity)
    {
        m_activity = activity;
    }

    /**
     * FacebookLoginManip sends state 0 on success, 1 on cancel and 2 on error, with empty name and
     * ID for the last two.
     */
    public static native void nativeNotifyLoginResult(String userName, int state, String userID);
    public static native void nativeNotifyAdState(int id, int type, int state);
    public static native void nativeNotifyAddFriend(String FriendID);
    public static native void nativeNotifyProfileUrl(String userID, int offsetX, String url);
    
}
