// Stand-in for the Audience Network SDK's AudienceNetworkAds: initialize only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i(StandInAd.TAG, "AudienceNetworkAds.initialize");
    }
}
