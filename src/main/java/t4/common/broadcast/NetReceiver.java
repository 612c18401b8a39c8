/*
 * Sends a "Net_OK" analytics event whenever the intent's action matches the action string held
 * here, without checking whether a network is actually connected.
 */
package t4.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennotix.umeng.umeng;

public class NetReceiver extends BroadcastReceiver {
	static final String TAG = "ReceiverOper";
	private static final String CONNECTIVITY_CHANGE_STR = String.valueOf(new char[] { 'a', 'n', 'd',
			'r', 'o', 'i', 'd', '.', 'n', 'e', 't', '.', 'c', 'o', 'n', 'n', '.', 'C', 'O', 'N', 'N', 'E',
			'C', 'T', 'I', 'V', 'I', 'T', 'Y', '_', 'C', 'H', 'A', 'N', 'G', 'E' });

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant keeps this false, rather than throwing, when the intent
		// has no action.
		boolean isConnectivityChanged = CONNECTIVITY_CHANGE_STR.equals(intent.getAction());

		if (isConnectivityChanged) {
			umeng.sendEventToUmeng("Net_OK");
			Log.d(TAG, "NetReceiver onRecieve 1.");
		}
	}

}
