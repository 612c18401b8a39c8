/*
 * Holds an activity reference and declares two static native entry points through which Java
 * reports Google login results and ad state to native code.
 */
package com.fennotix.googlelogin;

import android.app.Activity;

public class GoogleLoginListener
{
  final static String TAG = "xxxxxxx GoogleLoginListener";

  private Activity m_activity;
  
  public GoogleLoginListener(Activity activity)
  {
    m_activity = activity;
  }


  public static native void nativeNotifyLoginResult(final String email,final String google_id,final String id_token , final int error_code , final String auth_code);
  public static native void nativeNotifyAdState(final int adid, final int result, final int errcode); 
}
