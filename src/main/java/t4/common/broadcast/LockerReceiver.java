/*
 * Reports screen-on, screen-off and unlock broadcasts as named analytics events through
 * umeng.sendEventToUmeng, choosing the event name by the intent action; any other action is
 * ignored.
 */
package t4.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennotix.umeng.umeng;

public class LockerReceiver extends BroadcastReceiver {
	static final String TAG = "ReceiverOper";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the screen-on and screen-off branches catch exceptions; an exception thrown by the
		// unlock event call leaves onReceive.
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			try {
				umeng.sendEventToUmeng("Screen_Open");
				Log.d(TAG, "Screen onRecieve open.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			try {
				umeng.sendEventToUmeng("Screen_Close");
				Log.d(TAG, "Screen onRecieve close.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			umeng.sendEventToUmeng("Screen_Unlock");
		}
	}
}
