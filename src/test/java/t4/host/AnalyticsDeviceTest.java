/*
 * Checks the analytics and device bridges under Robolectric. Each test sets up T4Activity, calls
 * the static bridge methods as the game would, then reads the outcome from log messages under one
 * tag, from Device's return values, or from GameShadows.received. Broadcast tests drain the main
 * looper so the activity's receivers run before the log is read.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fennotix.ad_tracking.ad_tracking;
import com.fennotix.device.Device;
import com.fennotix.umeng.umeng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDeviceTest {

    /**
     * Gathers the message text of every ShadowLog entry for one tag, in logged order; the tests
     * match exact strings, so any change to the log format breaks them.
     */
    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void eventsWithArgumentsAndCounterReachUmeng() {
        Robolectric.buildActivity(T4Activity.class).setup();
        umeng.init("app", "channel");
        // Arguments pile up across sends: both Win and the Coins counter carry {level=3,
        // mode=daily}, and only clearArgs empties them, so Lose is logged with {}.
        umeng.appendArg("level", "3");
        umeng.appendArg("mode", "daily");
        assertEquals(2, umeng.argCount());
        umeng.sendArgsEventToUmeng("Win");
        // A counter event is logged as onEventValue with the same argument map, then value=25.
        umeng.sendArgsCounterEventToUmeng("Coins", 25);
        umeng.clearArgs();
        umeng.sendArgsEventToUmeng("Lose");
        List<String> events = logged("MobclickAgent");
        assertTrue(events.contains("onEvent Win {level=3, mode=daily}"));
        assertTrue(events.contains("onEventValue Coins {level=3, mode=daily} value=25"));
        assertTrue(events.contains("onEvent Lose {}"));
    }

    @Test
    public void adTrackingEventsReachTalkingData() {
        Robolectric.buildActivity(T4Activity.class).setup();
        ad_tracking.init("td", "channel");
        ad_tracking.onAccountRegister("u1");
        // onPay's five arguments appear in the log in call order as order, currency, amount,
        // payment and item.
        ad_tracking.onPay("order9", "USD", 199, "googleplay", "gems");
        List<String> events = logged("TalkingDataAppCpa");
        assertTrue(events.contains("onRegister u1"));
        assertTrue(events.contains("onPay order=order9 currency=USD amount=199 payment=googleplay item=gems"));
    }

    @Test
    public void deviceLanguageAndNetwork() {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        // Each row is language, country, expected result: zh_CN gives cn, zh_TW falls back to en,
        // and en and fr pass through as the language code.
        String[][] languages = {{"zh", "CN", "cn"}, {"zh", "TW", "en"}, {"en", "US", "en"}, {"fr", "FR", "fr"}};
        for (String[] l : languages) {
            Locale.setDefault(new Locale(l[0], l[1]));
            assertEquals(l[2], Device.getLanguage());
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives 1; a connected Wi-Fi network then gives 2, and a connected
        // mobile one gives 3.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, Device.getNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, Device.getNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, Device.getNetworkState());
        // The notice goes to the game's native side, which GameShadows.DeviceNative records as
        // networkChanged.
        Device.notifyNetworkStateChanged();
        assertTrue(GameShadows.received.contains("networkChanged"));
    }

    @Test
    public void systemBroadcastsBecomeEvents() {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        String[] actions = {Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT,
                ConnectivityManager.CONNECTIVITY_ACTION, "android.media.VOLUME_CHANGED_ACTION",
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED, "t4.UNRELATED"};
        // Eight actions are sent; the last must give no event, and the other seven must map in
        // order to the names below.
        for (String action : actions)
            activity.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (String line : logged("MobclickAgent"))
            if (line.startsWith("onEvent "))
                events.add(line.substring(8));
        assertEquals(List.of("Screen_Open", "Screen_Close", "Screen_Unlock", "Net_OK", "Volume_Change",
                "Power_On", "Power_Off"), events);
    }
}
