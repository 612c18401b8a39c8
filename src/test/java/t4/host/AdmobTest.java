package t4.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennotix.admob.AdmobManip;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    static final String UNIT = "ca-app-pub-1000000000000001/200000000";
    T4Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        AdmobManip.init();
        AdmobManip.permission();
        GameShadows.received.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void config(int mode) {
        AdmobManip.initConfig(mode, 2, "ca-app-pub-1000000000000001~1", UNIT + "1", UNIT + "2", UNIT + "3", UNIT + "4", 0, 1, 1, 1);
        idle();
    }

    /** What the game got since the last look. */
    static void assertReceived(String... calls) {
        assertEquals(Arrays.asList(calls), GameShadows.received);
        GameShadows.received.clear();
    }

    /** A private field of a class (owner) or an object, such as the listener an SDK ad was given. */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static void runTasks(int count) {
        for (int i = 0; i < count; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void interstitialAndRewardedVideoInEachLoadMode() throws Exception {
        config(0);
        assertReceived("admob 2,1,0", "admob 1,1,0");
        assertEquals(1, AdmobManip.checkADState(1));
        assertEquals(1, AdmobManip.showAD(2));
        idle();
        assertReceived("admob 2,50,0", "admob 2,1,0");
        assertEquals(1, AdmobManip.showAD(1));
        idle();
        assertReceived("admob 1,0,0", "admob 1,1,0");
        // Closed more than 5 s after it opened: 30.
        AdmobManip.showAD(1);
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        idle();
        assertReceived("admob 1,30,0", "admob 1,1,0");
        // Rewarded, then the user leaves the app from the ad: the reward stands.
        AdmobManip.showAD(2);
        runTasks(4);
        ((RewardedVideoAdListener) field(field(field(AdmobManip.class, "m_rewardAd"), "ad"), "listener")).onRewardedVideoAdLeftApplication();
        runTasks(2);
        assertReceived("admob 2,50,0");
        idle();
        assertReceived("admob 2,1,0");

        // Mode 1 shows a loaded ad at once, then loads on demand and shows when it arrives.
        config(1);
        assertEquals(2, AdmobManip.showAD(1));
        idle();
        assertReceived("admob 1,0,0");
        assertEquals(0, AdmobManip.checkADState(1));
        assertEquals(1, AdmobManip.showAD(1));
        idle();
        assertReceived("admob 1,1,0", "admob 1,0,0");
        // A cancelled wait loads without showing.
        assertEquals(1, AdmobManip.showAD(1));
        AdmobManip.cancelADShow();
        idle();
        assertReceived("admob 1,1,0");

        AdmobManip.showAD(1);
        idle();
        GameShadows.received.clear();
        // A load slower than the wait (0 s here): the game goes on, and the late ad is not shown.
        AdmobManip.initConfig(1, 0, "ca-app-pub-1000000000000001~1", UNIT + "1", UNIT + "2", UNIT + "3", UNIT + "4", 0, 1, 1, 1);
        assertEquals(1, AdmobManip.showAD(1));
        idle();
        assertReceived("admob 1,1,0");

        // Mode 3 loads on demand the first time, then preloads.
        config(3);
        assertEquals(1, AdmobManip.showAD(1));
        idle();
        assertReceived("admob 1,1,0", "admob 1,0,0", "admob 1,1,0");
        assertEquals(2, AdmobManip.showAD(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannersAreScaledShownAndHidden() {
        config(0);
        AdmobManip.init();
        idle();
        assertEquals(7, AdmobManip.loadAD(7, 0, 9, 0, 0, 36, 64, 0, 0, 1));
        // Facebook banners are on, so the AdMob banner waits to be asked for.
        idle();
        assertEquals(0, AdmobManip.isBannerLoadedById(7));
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        AdView banner = (AdView) overlay.getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(54, 96), Arrays.asList(lp.leftMargin, lp.topMargin));
        AdmobManip.loadBannerByID(7);
        idle();
        assertEquals(1, AdmobManip.isBannerLoadedById(7));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, AdmobManip.showBannerById(7, 0, 0));
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
