/*
 * Robolectric tests of the ads bridges driven by a config that a local HTTP server hands out. The
 * server starts once per class and answers each request to /platConfig with CONFIG; before each
 * test a fresh activity is built, the bridges are initialised and the test waits for the config's
 * last attribute to reach the game. The tests check reported attributes and ad states, ordered
 * showing with fallback, and ad-order parsing.
 */
package t4.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennotix.admob.AdmobManip;
import com.fennotix.adsutils.AdsUtilsManip;
import com.fennotix.facebookads.FacebookAdsManip;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import t4.common.T4Activity;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    // The Facebook interstitial's placement is not of Facebook's form, so it never loads.
    static final String CONFIG = "{\"data\":["
            + "{\"type\":5,\"id\":1,\"ad_load_mode\":0,\"delay\":2,\"refresh\":0,\"request_delay\":0,\"banner_open\":1,"
            + "\"inter_open\":1,\"video_open\":1,\"ad_show_rate\":3,\"plat_id\":\"\",\"banner_id\":\"10_1\","
            + "\"inter_id\":\"inter\",\"medium_id\":\"10_2\",\"video_id\":\"10_3\"},"
            + "{\"type\":5,\"id\":2,\"ad_load_mode\":0,\"delay\":2,\"refresh\":600,\"request_delay\":0,\"banner_open\":1,"
            + "\"inter_open\":1,\"video_open\":1,\"ad_show_rate\":3,\"plat_id\":\"ca-app-pub-1~1\",\"banner_id\":\"ca-app-pub-1/1\","
            + "\"inter_id\":\"ca-app-pub-1/2\",\"medium_id\":\"ca-app-pub-1/3\",\"video_id\":\"ca-app-pub-1/4\"},"
            + "{\"type\":1,\"id\":1,\"ad_order\":\"facebook.inter>admob.inter\"},"
            + "{\"type\":1,\"id\":2,\"ad_order\":\"facebook.video>\"},"
            + "{\"type\":2,\"sizeType\":0,\"posType\":0,\"width\":0,\"height\":0,\"left\":0,\"top\":0,\"right\":0,"
            + "\"bottom\":0,\"show\":1,\"desc\":\"BANNER_BOTTOM\"},"
            + "{\"type\":4,\"ad_show_rate\":4,\"rate_time\":60}]}";
    static HttpServer server;
    /**
     * Method and body of each request the server gets; static and never cleared, so entry 0 is the
     * first request of the whole class run.
     */
    static final List<String> requests = new ArrayList<>();

    @BeforeClass
    public static void serveConfig() throws Exception {
        // Loopback port 8078; a backlog of 0 lets the system choose its default, and creation
        // throws if the port is taken.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8078), 0);
        server.createContext("/platConfig", exchange -> {
            // Recorded before the reply is sent, so the request is in the list by the time the
            // config can reach the bridges.
            requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's start: the bridges' init, then the config from the platform server. */
    @Before
    public void start() throws Exception {
        // setup runs onCreate, so the bridges already hold the activity when their init calls
        // come.
        Robolectric.buildActivity(T4Activity.class).setup();
        AdmobManip.init();
        FacebookAdsManip.init();
        AdmobManip.permission();
        GameShadows.received.clear();
        // This name becomes the partner field of the posted request, as the first test checks.
        AdsUtilsManip.setPackageName("t4.common");
        AdsUtilsManip.init("127.0.0.1", "jigsaw");
        // The config arrives off the main thread; this polls every 50 ms, up to 100 times (5 s),
        // for RATE_TIME, then idle runs the main-looper work it posted.
        for (int i = 0; i < 100 && !GameShadows.received.contains("attr RATE_TIME=60"); i++)
            Thread.sleep(50);
        idle();
    }

    @Test
    public void configIsAppliedFromThePlatformServer() {
        assertEquals("POST {\"version\":0,\"id\":2,\"partner\":\"t4.common\"}", requests.get(0));
        List<String> got = GameShadows.received;
        assertTrue(got.containsAll(List.of("attr AD_EDGE=3", "attr BANNER_BOTTOM=1001", "attr RATE_TIME=60",
                "admob 1,1,0", "admob 2,1,0", "facebook 2,1,0")));
        // The type 4 entry's ad_show_rate of 4 is reported as AD_EDGE=4 just before its rate_time
        // of 60.
        assertEquals("attr AD_EDGE=4", got.get(got.indexOf("attr RATE_TIME=60") - 1));
        assertEquals(1, FacebookAdsManip.isBannerLoadedById(1001));
        assertEquals(0, FacebookAdsManip.checkADState());
    }

    @Test
    public void adsShowInOrderAndFallBack() {
        // Facebook's interstitial can't show: AdMob's does.
        assertEquals(1, AdsUtilsManip.showAD(1));
        idle();
        assertTrue(GameShadows.received.contains("admob 1,0,0"));
        AdsUtilsManip.finishShowAD(1, 2);
        assertEquals(1, AdsUtilsManip.ifFinish());

        assertEquals(1, AdsUtilsManip.showAD(2));
        idle();
        assertTrue(GameShadows.received.contains("facebook 2,50,0"));
        // The video is not back yet and nothing follows it.
        assertEquals(0, AdsUtilsManip.showAD(2));
        assertEquals(1, AdsUtilsManip.ifFinish());

        // Loading on demand, the game waits; Facebook's load error moves on to AdMob.
        FacebookAdsManip.initConfig(1, 2, "", "", "", "", 0, 1, 1, 1);
        GameShadows.received.clear();
        assertEquals(1, AdsUtilsManip.showAD(1));
        assertEquals(0, AdsUtilsManip.ifFinish());
        idle();
        assertTrue(GameShadows.received.contains("admob 1,0,0"));
        // Facebook's wait ended with its error: its time-out does not move the order on again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, AdsUtilsManip.ifFinish());
    }

    @Test
    public void adOrdersAreParsed() {
        // Expected parseMode results: 1 for an empty order, 0 when it starts with an ad, 2 when it
        // starts with '>'.
        assertEquals(1, AdsUtilsManip.parseMode(20, ""));
        assertEquals(0, AdsUtilsManip.parseMode(20, "admob.inter"));
        assertEquals(2, AdsUtilsManip.parseMode(20, ">admob.inter"));
        assertEquals(1, AdsUtilsManip.parseAdType(21, 1, "admob.inter"));
        // This parseMode sets order 20 for showAD below; the parseAdType calls after it leave that
        // order as it is.
        assertEquals(0, AdsUtilsManip.parseMode(20, "admob.video>facebook.inter"));
        assertEquals(2, AdsUtilsManip.parseAdType(20, 3, "admob"));
        assertEquals(3, AdsUtilsManip.parseAdType(20, 3, "unity.inter"));
        assertEquals(4, AdsUtilsManip.parseAdType(20, 3, "admob.banner"));
        // Order 20 is AdMob's video first: it shows.
        assertEquals(1, AdsUtilsManip.showAD(20));
        idle();
        assertTrue(GameShadows.received.contains("admob 2,50,0"));
    }
}
