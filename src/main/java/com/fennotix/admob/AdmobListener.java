/*
 * Holds an Activity and declares nativeNotifyAdState, a native hook that reports an ad state,
 * platform type and ad type.
 */
package com.fennotix.admob;

import android.app.Activity;

public class AdmobListener{

	static final String TAG = "Admob";
	private Activity m_activity;
	public native static void nativeNotifyAdState(int state, int plat_type, int ad_type);


	public AdmobListener(Activity activity) {
		m_activity = activity;
	}

}
