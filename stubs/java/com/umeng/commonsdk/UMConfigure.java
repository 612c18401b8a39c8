/*
 * Stand-in for Umeng's UMConfigure (the Umeng analytics SDK can't be had here and its servers
 * can't be reached): init is written to the log, so what the game reported can be read back.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
