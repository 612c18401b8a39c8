/*
 * Keeps an Activity and declares nativeSavePlayerAttr, which hands a named integer attribute to
 * native code.
 */
package com.fennotix.adsutils;

import android.app.Activity;

public class AdsUtilsListener{

	static final String TAG = "FacebookAds";
	private Activity m_activity;

	public AdsUtilsListener(Activity activity) {
		m_activity = activity;
	}

	public native static void nativeSavePlayerAttr(String attr_name, int attr_value);

}
