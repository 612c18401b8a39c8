package t4.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.RewardedVideoAdListener;
import com.fennotix.facebookads.FacebookAdsManip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void config(int mode) {
        FacebookAdsManip.initConfig(mode, 2, "10_1", "10_2", "10_3", "10_4", 0, 1, 1, 1);
        idle();
    }

    static void assertReceived(String... calls) {
        assertEquals(Arrays.asList(calls), GameShadows.received);
        GameShadows.received.clear();
    }

    @Test
    public void interstitialAndRewardedVideoInEachLoadMode() throws Exception {
        Robolectric.buildActivity(T4Activity.class).setup();
        FacebookAdsManip.init();
        GameShadows.received.clear();
        config(0);
        assertReceived("facebook 1,1,0", "facebook 2,1,0");
        assertEquals(1, FacebookAdsManip.checkADState());
        assertEquals(1, FacebookAdsManip.showAD(1));
        idle();
        assertReceived("facebook 1,0,0", "facebook 1,1,0");
        // Shown for more than 5 s: 30.
        FacebookAdsManip.showAD(1);
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        idle();
        assertReceived("facebook 1,30,0", "facebook 1,1,0");
        // The video rewards, and the next one loads a second later.
        assertEquals(1, FacebookAdsManip.showAD(2));
        idle();
        assertReceived("facebook 2,50,0");
        assertEquals(0, FacebookAdsManip.showAD(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertReceived("facebook 2,1,0");
        // A click on the ad after the video completed keeps the reward.
        FacebookAdsManip.showAD(2);
        AdmobTest.runTasks(2);
        ((RewardedVideoAdListener) AdmobTest.field(AdmobTest.field(AdmobTest.field(FacebookAdsManip.class, "rewardedVideoAd"), "ad"), "listener")).onAdClicked(null);
        idle();
        assertReceived("facebook 2,50,0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertReceived("facebook 2,1,0");

        // Mode 1 shows a loaded ad at once, then loads on demand and shows when it arrives.
        config(1);
        assertEquals(2, FacebookAdsManip.showAD(1));
        idle();
        assertReceived("facebook 1,0,0");
        assertEquals(1, FacebookAdsManip.showAD(1));
        idle();
        assertReceived("facebook 1,1,0", "facebook 1,0,0");
        // A cancelled wait loads without showing.
        assertEquals(1, FacebookAdsManip.showAD(1));
        FacebookAdsManip.cancelADShow();
        idle();
        assertReceived("facebook 1,1,0");

        FacebookAdsManip.showAD(1);
        idle();
        GameShadows.received.clear();
        // A load slower than the wait (0 s here): the game goes on, and the late ad is not shown.
        FacebookAdsManip.initConfig(1, 0, "", "", "", "", 0, 1, 1, 1);
        assertEquals(1, FacebookAdsManip.showAD(1));
        idle();
        assertReceived("facebook 1,1,0");

        // Mode 3 loads on demand the first time, then preloads.
        config(3);
        assertEquals(1, FacebookAdsManip.showAD(1));
        idle();
        assertReceived("facebook 1,1,0", "facebook 1,0,0", "facebook 1,1,0");
        assertEquals(2, FacebookAdsManip.showAD(1));
    }
}
