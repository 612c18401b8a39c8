/*
 * Stand-in for TalkingData's ad tracking SDK (it can't be had here and its servers can't be
 * reached): each call is written to the log with its values, so what the game reported can be
 * read back.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channelId);
    }

    public static void onRegister(String accountId) {
        Log.i(TAG, "onRegister " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.i(TAG, "onLogin " + accountId);
    }

    public static void onCreateRole(String roleName) {
        Log.i(TAG, "onCreateRole " + roleName);
    }

    public static void onPay(String orderId, String currencyType, int amount, String paymentType, String iapId) {
        Log.i(TAG, "onPay order=" + orderId + " currency=" + currencyType + " amount=" + amount
                + " payment=" + paymentType + " item=" + iapId);
    }
}
