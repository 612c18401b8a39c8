/*
 * Forwards registration, login, role-creation and payment events to the TalkingDataAppCpa SDK
 * through static methods, logging each call. setActivity must run before init, because init hands
 * the stored Activity to the SDK along with the app id and channel id.
 */
package com.fennotix.ad_tracking;

import android.app.Activity;
import android.util.Log;

import com.tendcloud.appcpa.TalkingDataAppCpa;

public class ad_tracking {
	static Activity m_activity;  //当前activity对象
	static String m_app_id;  //TD分配的app_id
	static String m_channel_id;  //自定义的渠道号
	private static final String TAG = "fennotix.ad_tracking"; //设置log标志
	
	public static void setActivity(Activity activity) {
	   m_activity = activity;
    }

	/**
	 * Stores both ids in static fields and initialises the SDK with m_activity, which is still
	 * null if setActivity has not been called.
	 */
	public static void init(String std_app_id, String channel_id)
	{
       m_app_id = std_app_id;
       m_channel_id= channel_id;
       TalkingDataAppCpa.init(m_activity, m_app_id, m_channel_id); 
	}

	//统计注册用户
	public static void onAccountRegister(final String account_id)
	{
		Log.d(TAG, "onAccountRegister enter");
        		 
       TalkingDataAppCpa.onRegister(account_id);
	}

	//统计登陆用户
	public static void onAccountLogin(final String account_id)
	{
		Log.d(TAG, "onAccountLogin enter");
        		 
       TalkingDataAppCpa.onLogin(account_id);
	}

	//统计创建角色
    public static void onCreateRole(final String role_name)
	{
		Log.d(TAG, "onCreateRole enter");
        		 
       TalkingDataAppCpa.onCreateRole(role_name);
	}

	//统计充值
	public static void onPay(final String orderID, final String currencyType, final int currencyAmount, final String paymentType, final String IAPID)
	{
		Log.d(TAG, "onPay enter");
        		 
       TalkingDataAppCpa.onPay(orderID, currencyType, currencyAmount, paymentType, IAPID);
	}



	
}
