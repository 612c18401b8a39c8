/*
 * Owns one instance of each of the four receivers and registers them dynamically on a Context with
 * their intent filters, so they listen only between registerReceiver and unRegisterReceiver. Each
 * field doubles as a registered flag: non-null means that receiver is currently registered. The
 * platform tracks registrations per Context, so unRegisterReceiver needs the same Context that was
 * passed to registerReceiver.
 */
package t4.common.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ReceiverOper {
	static final String TAG = "ReceiverOper";
	private LockerReceiver mLockerReceiver;
	private NetReceiver mNetReceiver;
	private VolReceiver volReceiver;
	private PowReceiver powReceiver;

	/**
	 * Calling this twice adds nothing: each helper skips a receiver whose field is already set, so
	 * no receiver is registered a second time.
	 */
	public void registerReceiver(Context context) {
		registerLockReceiver(context);
		registerNetReceiver(context);
		registerVolumeReceiver(context);
		registerPowerReceiver(context);
	}

	/**
	 * Calling this before registering, or calling it twice, does nothing for any receiver whose
	 * field is null.
	 */
	public void unRegisterReceiver(Context context) {
		unRegisterLockReceiver(context);
		unRegisterNetReceiver(context);
		unRegisterVolumeReceiver(context);
		unRegisterPowerReceiver(context);
	}

	private void registerLockReceiver(Context context) {
		if (mLockerReceiver == null) {
			mLockerReceiver = new LockerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			// Priority orders receivers only when a broadcast is delivered in order; 999 puts this
			// one ahead of filters with lower priority.
			filter.setPriority(999);
			context.registerReceiver(mLockerReceiver, filter);
		}
	}

	private void registerNetReceiver(Context context) {
		if (mNetReceiver == null) {
			mNetReceiver = new NetReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mNetReceiver, filter);
		}
	}

	private void registerVolumeReceiver(Context context) {
		if (volReceiver == null) {
			volReceiver = new VolReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			context.registerReceiver(volReceiver, filter);
		}
	}
	private void registerPowerReceiver(Context context) {
		if (powReceiver == null) {
			powReceiver = new PowReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			context.registerReceiver(powReceiver, filter);
		}
	}

	private void unRegisterLockReceiver(Context context) {
		if (mLockerReceiver != null) {
			context.unregisterReceiver(mLockerReceiver);
			// Clearing the field lets a later registerReceiver create and register a fresh
			// receiver.
			mLockerReceiver = null;
		}
	}

	private void unRegisterNetReceiver(Context context) {
		if (mNetReceiver != null) {
			context.unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
	}

	private void unRegisterVolumeReceiver(Context context) {
		if (volReceiver != null) {
			context.unregisterReceiver(volReceiver);
			volReceiver = null;
		}
	}
	private void unRegisterPowerReceiver(Context context) {
		if (powReceiver != null) {
			context.unregisterReceiver(powReceiver);
			powReceiver = null;
		}
	}

}
