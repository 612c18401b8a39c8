// Stand-in for the Audience Network SDK's AdSettings: addTestDevice only logs.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        Log.i(StandInAd.TAG, "AdSettings.addTestDevice(" + deviceIdHash + ")");
    }
}
