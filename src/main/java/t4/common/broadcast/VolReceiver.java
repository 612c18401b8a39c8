/*
 * Turns a volume-change broadcast into a "Volume_Change" umeng event plus a debug log line.
 */
package t4.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennotix.umeng.umeng;

public class VolReceiver extends BroadcastReceiver {
	/**
	 * Shares ReceiverOper's tag, so both classes' logs filter together.
	 */
	static final String TAG = "ReceiverOper";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the volume change that ReceiverOper registers for is reported.
		if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
			umeng.sendEventToUmeng("Volume_Change");
			Log.d(TAG, "VolReceiver onRecieve.");
		}
	}
}
