/*
 * Stand-in for Umeng's MobclickAgent (the Umeng analytics SDK can't be had here and its servers
 * can't be reached): each call is written to the log with its event, arguments and value, so what
 * the game reported can be read back.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> args) {
        Log.i(TAG, "onEvent " + eventId + " " + new TreeMap<String, String>(args));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> args, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + new TreeMap<String, String>(args) + " value=" + value);
    }
}
