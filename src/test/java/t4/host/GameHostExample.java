/*
 * Initialises every bridge in the order the game would, waits for the remote config to arrive as a
 * saved player attribute, then asks for prices, device state and two ads, printing each result.
 */
package t4.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.fennotix.ad_tracking.ad_tracking;
import com.fennotix.admob.AdmobManip;
import com.fennotix.adsutils.AdsUtilsManip;
import com.fennotix.device.Device;
import com.fennotix.facebookads.FacebookAdsManip;
import com.fennotix.facebooklogin.FacebookLoginManip;
import com.fennotix.facebookshare.FacebookShareManip;
import com.fennotix.googlelogin.GoogleLoginManip;
import com.fennotix.googlepay.GooglePayManip;
import com.fennotix.umeng.umeng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import t4.common.T4Activity;

/**
 * The README's start: launches T4Activity and plays the game's part, printing what the game gets
 * back ("game <- ..."). Needs the platConfig stand-in running on this machine
 * (java stubs/platconfig/PlatConfigServer.java). Run: mvn -B test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /**
     * Drains the main looper so posted bridge work and callbacks run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTheGame() throws Exception {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        System.out.println("started " + activity.getLocalClassName() + " of " + activity.getPackageName());
        // The Play billing service, as this machine has no Play Store.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"),
                new BillingServiceStandIn(activity, Map.of("gems_100", "$0.99")));

        // The inits follow the billing binding, so it is in place when GooglePayManip.init binds.
        umeng.init("umeng-app", "channel");
        ad_tracking.init("td-app", "channel");
        FacebookLoginManip.init();
        FacebookShareManip.init();
        GoogleLoginManip.init();
        GooglePayManip.pushChannelProductId(1, "gems_100");
        GooglePayManip.init("");
        AdmobManip.init();
        FacebookAdsManip.init();
        AdmobManip.permission();
        // The package name is set before AdsUtilsManip.init, whose first argument points it at the
        // config server on this machine.
        AdsUtilsManip.setPackageName(activity.getPackageName());
        AdsUtilsManip.init("127.0.0.1", "jigsaw");
        // Polls up to 100 times at 100 ms, about 10 s in all, because the config arrives off the
        // test thread; RATE_TIME=60 is the attribute this run waits for.
        for (int i = 0; i < 100 && !GameShadows.received.contains("attr RATE_TIME=60"); i++)
            Thread.sleep(100);
        assertTrue("no config came: is stubs/platconfig/PlatConfigServer.java running?",
                GameShadows.received.contains("attr RATE_TIME=60"));
        // Draining afterwards delivers whatever the config posted to the main looper.
        idle();

        GooglePayManip.queryProductPriceInfos();
        idle();
        System.out.println("language " + Device.getLanguage() + ", network state " + Device.getNetworkState());
        for (int id = 1; id <= 2; id++) {
            // Ids 1 and 2 go through AdsUtilsManip, draining after each so callbacks print in
            // order.
            System.out.println("showAD(" + id + ") -> " + AdsUtilsManip.showAD(id));
            idle();
        }
    }
}
