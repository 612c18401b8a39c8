/*
 * Forwards analytics calls to the SDK as static methods that all use one stored activity, so
 * setActivity must come before init and before any event. appendArg and clearArgs build one shared
 * key-value map, which both args event methods send until it is cleared. onPause and onResume pass
 * the activity's pause and resume to the SDK's session tracking.
 */
package com.fennotix.umeng;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class umeng {

    private static final String TAG = "umeng";

    static Activity m_activity;
    static String m_app_id ;
    static String m_channel_id ;

    /**
     * Shared by every args event until clearArgs. appendArg with an existing key replaces that
     * key's value.
     */
    static HashMap<String, String>  m_umeng_args = new HashMap<String, String>();



    public static void setActivity(Activity activity){
        m_activity = activity;
    }

    public static void init( String app_id, String channel_id ){

        m_app_id = app_id;
        m_channel_id = channel_id;

        UMConfigure.init(
                m_activity, m_app_id, m_channel_id,
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onPause() {
        MobclickAgent.onPause(m_activity);
    }

    public static void onResume() {
        MobclickAgent.onResume(m_activity);
    }

    public static void sendEventToUmeng( String str )
    {
            Log.d(TAG, "sendEventToUmeng event =" + str);
            MobclickAgent.onEvent(m_activity, str);
    }

    public static void sendArgsEventToUmeng( String str )
    {
            Log.d(TAG, "sendArgsEventToUmeng event =" + str);
            MobclickAgent.onEvent(m_activity, str, m_umeng_args);
    }

    public static void sendArgsCounterEventToUmeng( String str, int counter )
    {
            Log.d(TAG, "sendArgsCounterEventToUmeng event =" + str + "counter="+counter);
            // counter is sent as the event's numeric value along with the shared args.
            MobclickAgent.onEventValue(m_activity, str, m_umeng_args, counter);
    }

    public static void clearArgs( )
    {
        Log.d(TAG, "clearArgs");
        m_umeng_args.clear();
    }

    public static void appendArg( String key, String value )
    {
        Log.d(TAG, "appendArg ="+key + "value="+value);
        m_umeng_args.put(key,value);
    }

    public static int argCount( )
    {
        Log.d(TAG, "argCount ="+m_umeng_args.size());
        return m_umeng_args.size();
    }

}
