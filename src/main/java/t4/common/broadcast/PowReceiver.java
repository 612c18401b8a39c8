/*
 * Maps charger connect and disconnect broadcasts to "Power_On" and "Power_Off" analytics events
 * and logs each one; any other action does nothing.
 */
package t4.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennotix.umeng.umeng;

public class PowReceiver extends BroadcastReceiver {
	/**
	 * Shares the "ReceiverOper" tag so the logs of all these receivers appear under one filter.
	 */
	static final String TAG = "ReceiverOper";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			umeng.sendEventToUmeng("Power_On");
			Log.d(TAG, "PowReceiver onRecieve on.");
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			umeng.sendEventToUmeng("Power_Off");
			Log.d(TAG, "PowReceiver onRecieve off.");
		}
	}
}
