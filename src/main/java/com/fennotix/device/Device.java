/*
 * Static bridge between the Android activity and native code: it reports the device language as a
 * short code and the network state as an integer, and forwards network-change notifications to a
 * native method. setActivity must run before getNetworkState, which reads the connectivity service
 * through the stored activity.
 */
package com.fennotix.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

public class Device
{
    static Activity m_activity;

    static public void setActivity(Activity activity)
    {
        m_activity = activity;
    }
    
    static public void init()
    {
    }
    
    /**
     * Gives "cn" for Chinese with country CN in any of the three casings checked, "en" for Chinese
     * in other regions and for English, and otherwise the default locale's language code as
     * returned. For example, zh-TW gives "en" and fr gives "fr". If the first locale read throws,
     * the initial "cn" is returned.
     */
    static public String getLanguage()
    {
        String tmpLanguage = "cn";
        
        try
        {
            tmpLanguage = Locale.getDefault().getLanguage();
            if (tmpLanguage.equals("zh"))
            {
                String tmpCountry = Locale.getDefault().getCountry();
                Log.d("getLanguage", "tmpCountry="+tmpCountry);
                if(tmpCountry.equals("CN") || tmpCountry.equals("cn") || tmpCountry.equals("Cn"))
                {
                    tmpLanguage = "cn";
                }
                else
                {
                    tmpLanguage = "en";
                }
            }
            else if (tmpLanguage.equals("en") || tmpLanguage.equals("EN") || tmpLanguage.equals("En"))
            {
                tmpLanguage = "en";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return tmpLanguage;
    }
    
    /**
     * Returns 1 when no active network exists or it is not connected, 2 when the active network is
     * Wi-Fi, and 3 for any other connected type, such as mobile data.
     */
    static public int getNetworkState()
    {
        ConnectivityManager cm = (ConnectivityManager) m_activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected())
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                Log.d("drow", "getNetworkState state = 2");
                return 2;
            }
            else
            {
                Log.d("drow", "getNetworkState state = 3");
                return 3;
            }
        }
        else
        {
            Log.d("drow", "getNetworkState state = 1");
            return 1;
        }
    }
    
    /**
     * Calls straight into the native handler on the caller's thread; no state is read or changed
     * here.
     */
    static public void notifyNetworkStateChanged()
    {
        onNetworkStateChanged();
    }

    static public native void onNetworkStateChanged();
}
