/*
 * Wraps the Audience Network SDK for a game activity, managing banners by id, one interstitial and
 * one rewarded video, all through static state. The game calls setActivity first, then initConfig,
 * which stores placement ids, modes and permission flags and runs initAD on the UI thread, or
 * init, which reads the screen size and schedules initAD after four seconds; m_ad_inited lets only
 * the first of these build the SDK objects. Banner requests go loadAD, newBanner, the AdView
 * listener, then addBannerToLayout and showBanner, with each request kept as an ADData in m_map_ad
 * and an AdmobManip banner of the same id used as a fallback. Interstitial and video progress is
 * tracked as integer codes in ad_stat and m_video_state, and results reach the game through
 * SendADResult, called from the GL thread. SDK calls are posted to the UI thread, while timeouts
 * and retries go through main-looper Handlers.
 */
package com.fennotix.facebookads;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fennotix.admob.AdmobManip;
import com.fennotix.adsutils.AdsUtilsManip;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import t4.common.T4Activity;

public class FacebookAdsManip {

    final static String TAG = "FacebookAds";
    /**
     * Set through setActivity before any other call, since the methods post SDK work to its UI
     * thread and listener results to its GL thread.
     */
    static T4Activity m_activity;  //t4activity

    static FacebookAdsListener m_facebook_ads_listener;  //listener

    // 游戏设计分辨率，用于换算banner边距
    final static int GAME_HEIGHT = 1280;
    /**
     * addBannerToLayout scales margins from this 720x1280 design space to the real screen; for
     * example, left 360 on a 1080-pixel-wide screen becomes 360 * 1080 / 720 = 540 pixels.
     */
    final static int GAME_WIDTH = 720;


    /**
     * initConfig replaces an id only when given a non-empty one; the interstitial and rewarded
     * video read theirs once when initAD builds them, while banners read theirs at each loadAD.
     */
    private static String FACEBOOK_BANNER = "FACEBOOK_BANNER_PLACEMENT_ID";
    private static String FACEBOOK_INTERSTITIAL = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    private static String FACEBOOK_MEDIUM_BOX = "FACEBOOK_MEDIUM_BOX_PLACEMENT_ID";
    private static String FACEBOOK_VIDEO = "FACEBOOK_VIDEO_PLACEMENT_ID";

    //fb definition
    private static RelativeLayout m_layout;
    /**
     * Keyed by the caller's banner id; newBanner replaces an existing entry and destroys its view,
     * and the banner callbacks and refresh timer walk it on the UI thread.
     */
    private static Map<Integer, ADData> m_map_ad = new HashMap<>(); //多banner
    /**
     * Filled by init from the display metrics; while they are 0, every scaled margin in
     * addBannerToLayout also comes out 0.
     */
    private static int m_screenWidth = 0;
    private static int m_screenHeight = 0;


    /**
     * Created by initInterstitialAD; showInterstitial and loadInterstitial call it directly, so
     * initAD must have run with INTER_PERMISSION 1 before they are used.
     */
    private static InterstitialAd interstitialAd; //插屏广告
    /**
     * Set at impression and cleared when the dismiss result is sent; a dismiss more than 5000 ms
     * after it reports 30.
     */
    private static long showTime = 0; //显示插屏时间
    private static RewardedVideoAd rewardedVideoAd; //激励视频广告
    private static int m_refresh = 0; //自动刷新时间，单位秒
    /**
     * Its TimerTask runs on the Timer's own thread, so each banner reload is posted back to the UI
     * thread.
     */
    private static Timer m_timer; //刷新banner的定时器

    /**
     * Used only in mode 3: the first successful interstitial load sets it to 1, after which mode 3
     * stops waiting on loads and behaves much like mode 0, preloading after each dismiss and
     * showing only a ready ad.
     */
    static private int m_loadAD_inited = 0;
    /**
     * Seconds before a failed interstitial or video load is retried; 0 turns these retries off.
     */
    static private int DELAY_REQUEST = 0;

    /**
     * On/off flags, 1 until initConfig says otherwise; 0 makes the matching public methods return
     * early, with 0 where they return a value.
     */
    static private int BANNER_PERMISSION = 1;
    static private int INTER_PERMISSION = 1;
    static private int VIDEO_PERMISSION = 1;

    /**
     * 100 blocks a second loadInterstitial until onAdLoaded or onError replaces it.
     */
    static private int ad_stat = 0; //0: stand by, 1: loaded, 2: displayed, 3: clicked, 4: impression logged,100:loading
    /**
     * 0 preloads at init and after each dismiss, and showAD shows only a ready ad; 1 loads on
     * demand when showAD finds none ready and shows it when it arrives, under a delay() timeout; 3
     * behaves like 1 until the first load succeeds, then like 0. Other values take showAD's
     * default branch but get no preloading.
     */
    static private int LOAD_AD_MODE = 0; //插屏加载模式
    /**
     * 1 while the game waits for an on-demand interstitial; onAdLoaded shows the ad only while it
     * is still 1, and delay(), onError, cancelADShow, showInterstitial and the dismiss handler
     * clear it.
     */
    static private int m_inter_show = 0; //显示插屏
    static String fb_id = "";
    /**
     * Seconds used both by the interstitial wait timeout in delay() and by the banner fallback in
     * bannerLoadDelay.
     */
    static private int m_delay = 2; //delay time
    /**
     * 100 blocks new loads until onError (10) or onAdLoaded (1) replaces it; the close handler
     * resets it to 0 after sending the result.
     */
    static private int m_video_state = 0;  //0: stand by, 1: loaded, 3: clicked, 5: video end, 10: load failed, 100: loading
    // 是否走过初始化
    static private int m_ad_inited = 0;
    /**
     * Main-looper handlers for delayed work: the interstitial timeout, banner fallback, load
     * retries and the four-second fallback init, so each posted task runs on the UI thread.
     */
    static private Handler m_handler = new Handler(Looper.getMainLooper());
    static private Handler m_banner_handler = new Handler(Looper.getMainLooper());
    static private Handler m_inter_handler = new Handler(Looper.getMainLooper());
    static private Handler m_video_handler = new Handler(Looper.getMainLooper());

    /**
     * 插屏是否已加载: 1已加载，0未加载
     */
    public static int checkADState() {
        // Reports 1 only for ad_stat 1; displayed, clicked, impression-logged, loading and failed
        // states all give 0.
        Log.e(TAG, "checkADState");
        if (ad_stat == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 开始显示Interstitial
     */
    public static void showInterstitial() {
        if (INTER_PERMISSION == 0)
            return;

        // Cleared before showing so a delay() timeout that fires later does not call
        // continueShowAD for an ad that is already on screen.
        m_inter_show = 0;

        // show() must run on the UI thread; the listener's onInterstitialDisplayed then moves
        // ad_stat to 2.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();

            }
        });
    }

    public static int loadInterstitial() {
        if (INTER_PERMISSION == 0)
            return 0;
        // Returns 0 when disabled or already loading, 1 when a load is started; ad_stat becomes
        // 100 at once on the caller's thread, so a second call made before the UI task runs is
        // still refused.
        if (ad_stat == 100)
            return 0;
        ad_stat = 100;
        m_activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                /**
                 * 超过一定时间没有成功拉起广告，执行后续流程
                 */
                if (LOAD_AD_MODE == 1) {
                    // delay() is armed before every load in the waiting modes, including retries
                    // from interLoadDelay, but it does nothing unless m_inter_show is still 1 when
                    // it fires.
                    delay();
                } else if (LOAD_AD_MODE == 3 && m_loadAD_inited == 0) {
                    delay();
                }
                Log.e(TAG, "interstitialAd.loadAd()");
                interstitialAd.loadAd();

            }

        });

        return 1;
    }

    public static void delay() {
        // m_delay秒后仍在等待显示插屏，则继续后续流程
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_inter_show == 1) {
                    // The game goes on without this ad, so a late load must not show it.
                    m_inter_show = 0;
                    AdsUtilsManip.continueShowAD();
                    Log.e(TAG, "fb timeout!");
                }
            }
        }, m_delay * 1000L);
    }

    public static void bannerLoadDelay(final int id) {
        // m_delay秒后加载同id的admob banner
        m_banner_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdmobManip.loadBannerByID(id);
                Log.e(TAG, "fb banner timeout!");
            }
        }, m_delay * 1000L);
    }

    public static void interLoadDelay() {
        // Called from the interstitial onError; loadInterstitial still refuses if another load
        // started in the meantime.
        if (DELAY_REQUEST == 0 || INTER_PERMISSION == 0)
            return;

        m_inter_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
                Log.e(TAG, "loadInterstitial delay!");
            }
        }, DELAY_REQUEST * 1000L);
    }

    public static void videoLoadDelayS(final int delay) {
        // Takes its own delay instead of DELAY_REQUEST, so the reload after a video closes happens
        // even when retries are off.
        if (VIDEO_PERMISSION == 0)
            return;

        m_video_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();
                Log.e(TAG, "loadRewardedVideoAd delay " + delay + " seconds!");
            }
        }, delay * 1000L);
    }

    public static void videoLoadDelay() {
        // Called from the video onError; with DELAY_REQUEST 0 a failed video stays at state 10
        // until another load is requested.
        if (DELAY_REQUEST == 0 || VIDEO_PERMISSION == 0)
            return;

        m_video_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedVideoAd();
                Log.e(TAG, "loadRewardedVideoAd delay!");
            }
        }, DELAY_REQUEST * 1000L);
    }


    /**
     * 显示广告
     *
     * @param type 2:激励视频，其他:插屏
     */
    public static int showAD(int type) {
        // Returns 0 when nothing is shown or started, 1 for a video or for a default-mode
        // interstitial shown at once, 2 for a ready interstitial shown in mode 1 or 3, and for an
        // on-demand load the value loadInterstitial returns.
        Log.e(TAG, "showAD");
        if (type == 2) {
            if (VIDEO_PERMISSION == 0)
                return 0;
            // Asks the SDK object directly rather than m_video_state; rewardedVideoAd exists only
            // after initRewardAD has run.
            if (rewardedVideoAd.isAdLoaded()) {
                showRewardedVideoAd();
                return 1;
            } else {
                return 0;
            }
        } else {
            if (LOAD_AD_MODE == 1) {
                if (INTER_PERMISSION == 0)
                    return 0;
                if (ad_stat == 1) {
                    showInterstitial();
                    return 2;
                } else {
                    // Example: mode 1 with ad_stat 100 sets the flag, loadInterstitial returns 0
                    // and the caller gets 0, yet the load already in flight still shows the ad
                    // when onAdLoaded sees the flag.
                    m_inter_show = 1;
                    return loadInterstitial();
                }
            } else if (LOAD_AD_MODE == 3) {
                // Before mode 3's first success, every request waits on a fresh load; afterwards
                // only a ready ad is shown and nothing is loaded here.
                if (m_loadAD_inited == 0) {
                    m_inter_show = 1;
                    return loadInterstitial();
                } else {
                    if (ad_stat == 1) {
                        showInterstitial();
                        return 2;
                    } else {
                        return 0;
                    }
                }
            } else {
                if (ad_stat == 1 && INTER_PERMISSION == 1) {
                    showInterstitial();
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * 退出游戏接口.
     */
    public static void exit() {
        Log.e(TAG, "exit");
        // Goes through T4Activity.getInstance() rather than m_activity.
        T4Activity.getInstance().promptExit();
    }

    /**
     * 打开链接接口.
     *
     * @param name 链接
     */
    public static void adLink(String name) {
        Log.e(TAG, "adLink");
        T4Activity.getInstance().linkTo(name);
    }

    /**************************************basic******************************************/

    // 传递T4Activity
    public static void setActivity(T4Activity t4activity) {
        // Must come before init, initConfig and any load or show, since they all post work through
        // m_activity.
        m_activity = t4activity;
    }


    public static void onDestroy() {
        // The timer is cancelled on the caller's thread at once, while the SDK objects are
        // destroyed later on the UI thread; rewardedVideoAd is set to null, but interstitialAd and
        // the banner entries stay referenced after destroy.
        if (m_timer != null)
            m_timer.cancel();
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "fb onDestroy start");
                if (interstitialAd != null)
                    interstitialAd.destroy();

                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }


                for (Map.Entry<Integer, ADData> entry : m_map_ad.entrySet()) {
                    ADData value = entry.getValue();
                    value.view.destroy();
                }

                Log.d(TAG, "fb onDestroy finish");

            }
        });
    }

    /**
     * 刷新时间 表示adview将不会被创建 而只是刷新adview中内容 单位（秒）
     *
     * @param time
     */
    public static void setBannerRefresh(int time) {
        // Calling it again restarts the schedule with the new period; a time of 0 is stored, but
        // bannerReload then returns before cancelling, so a running timer keeps its old period.
        if (BANNER_PERMISSION == 0)
            return;

        m_refresh = time;
        bannerReload();
    }

    /**
     * 取消等待显示插屏
     */
    public static void cancelADShow() {
        // With the flag cleared, a late onAdLoaded in mode 1 or 3 does not show the ad and delay()
        // does not call continueShowAD.
        m_inter_show = 0;
    }

    public static void bannerReload() {
        // Timer rejects a period of 0 or less, so 0 means no refresh.
        if (BANNER_PERMISSION == 0 || m_refresh <= 0)
            return;

        // Only the latest timer runs, and onDestroy stops it.
        if (m_timer != null)
            m_timer.cancel();
        Timer timer = new Timer();
        m_timer = timer;
        // Example: m_refresh 30 gives a first run after 30000 ms and then one every 30000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                m_activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again on each tick because initConfig may turn banners off after
                        // the timer was scheduled.
                        if (BANNER_PERMISSION == 0)
                            return;

                        for (Map.Entry<Integer, ADData> entry : m_map_ad.entrySet()) {
                            ADData value = entry.getValue();
                            Log.e(TAG, "bannerReload by timer check id = " + value.id + ", show = " + value.show);

                            // loaded values 2 and 3 also pass the > 0 test, so banners meant to be
                            // visible are retried on each tick after a failed load too; banners
                            // never loaded (0) are skipped.
                            if (value.show == 1 && value.loaded > 0) {
                                Log.e(TAG, "bannerReload by timer.");
                                value.view.loadAd();
                            }
                        }
                    }
                });
            }
        }, m_refresh * 1000, m_refresh * 1000);
    }

    public static void initAD() {
        // Both callers, initConfig and the initAdsDelay fallback, run this on the UI thread, and
        // the flag lets only the first build the SDK objects and the layout.
        if (m_ad_inited == 1)
            return;
        m_ad_inited = 1;
        Log.e(TAG, "AdSettings start, activity: " + m_activity);
        AudienceNetworkAds.initialize(m_activity);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AdSettings.addTestDevice("TEST_DEVICE_HASH");

        // Permission flags and placement ids must be set before this point; ones set later do not
        // create the interstitial or video.
        if (INTER_PERMISSION == 1)
            initInterstitialAD();

        if (VIDEO_PERMISSION == 1)
            initRewardAD();

        /***********************************************FB_BANNER**********************************************************/
        m_layout = new RelativeLayout(m_activity);
        // A full-screen layout over the activity content; addBannerToLayout places each banner in
        // it, so initAD must run before banners load.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_activity.addContentView(m_layout, params);
        /***********************************************FB_BANNER**********************************************************/
    }

    public static void init() {
        // Reads the screen size for banner margin scaling, then arms the fallback init in case
        // initConfig does not arrive.
        DisplayMetrics metrics = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        m_screenWidth = metrics.widthPixels;
        m_screenHeight = metrics.heightPixels;

        initAdsDelay();
    }

    public static void initAdsDelay() {
        // Checked here to skip posting when already initialized, and again when the 4000 ms task
        // runs, since initConfig may have run initAD in the meantime.
        if (m_ad_inited == 1)
            return;
        // The task already runs on the main looper, so the inner runOnUiThread executes its body
        // directly.
        m_video_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (m_ad_inited == 1)
                            return;
                        Log.e(TAG, "wait for node response!");
                        initAD();
                    }
                });
            }
        }, 4 * 1000);
    }

    /**
     * An empty id keeps the current placement; medium_id sets the medium box placement.
     * request_delay becomes DELAY_REQUEST, the retry delay in seconds, and the rest are on/off
     * flags.
     */
    public static void initConfig(int load_ad_mode, int delay, String banner_id, String inter_id, String medium_id, String video_id, int request_delay, int b_permission, int i_permission, int v_permission) {
        LOAD_AD_MODE = load_ad_mode;

        // The ids are compared with equals, so a null id throws NullPointerException.
        if (!banner_id.equals(""))
            FACEBOOK_BANNER = banner_id;

        if (!inter_id.equals(""))
            FACEBOOK_INTERSTITIAL = inter_id;

        if (!video_id.equals(""))
            FACEBOOK_VIDEO = video_id;

        if (!medium_id.equals(""))
            FACEBOOK_MEDIUM_BOX = medium_id;


        // All fields are set before initAD is posted, so a first initAD sees them; if initAD
        // already ran, these only change flags, timing and the banner ids used by later loads.
        m_delay = delay;
        DELAY_REQUEST = request_delay;
        BANNER_PERMISSION = b_permission;
        INTER_PERMISSION = i_permission;
        VIDEO_PERMISSION = v_permission;

        m_activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initAD();
            }
        });

    }

    public static int isBannerPermission() {
        return BANNER_PERMISSION;
    }


    public static int loadAD(final int id, final int type, final int position, final int width, final int height, final int left, final int top, final int right, final int bottom, final int show) {


        Log.e(TAG, "FB loadAD begin.");
        // Returns the given id, or 0 when banners are off; the ADData is filled on the caller's
        // thread and the AdView is built on the UI thread.
        if (BANNER_PERMISSION == 0)
            return 0;
        final ADData adData = new ADData();
        adData.left = left;
        adData.top = top;
        adData.right = right;
        adData.bottom = bottom;
        adData.posType = position;
        adData.id = id;
        // Stored as the wish to show; showBanner still keeps the view hidden until it has loaded.
        adData.show = show;

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type 0 is a 320x50 banner on FACEBOOK_BANNER, 2 a 250-high rectangle on
                // FACEBOOK_MEDIUM_BOX, and any other type a custom AdSize from width and height on
                // FACEBOOK_BANNER.
                AdSize as = AdSize.BANNER_320_50;
                String banner_id = FACEBOOK_BANNER;
                switch (type) {
                    case 0:
                        as = AdSize.BANNER_320_50;
                        break;
                    case 2:
                        banner_id = FACEBOOK_MEDIUM_BOX;
                        as = AdSize.RECTANGLE_HEIGHT_250;
                        break;
                    default:
                        as = new AdSize(width, height);
                        break;
                }
                Log.d(TAG, "FB loadAD 2, id = " + id + ", banner_id = " + banner_id);
                newBanner(adData, banner_id, as);
            }
        });
        return id;
    }

    public static void newBanner(final ADData adData, String banner_id, AdSize adsize) {
        // Runs on the UI thread, posted there by loadAD, because it creates views and edits the
        // layout.
        Log.e(TAG, "newBanner");
        AdView ad = new AdView(m_activity, banner_id, adsize);
        adData.view = ad;

        final int id = adData.id;
        // A second loadAD with the same id replaces the earlier banner, which leaves the layout.
        ADData old_ad = m_map_ad.put(id, adData);
        if (old_ad != null) {
            m_layout.removeView(old_ad.view);
            old_ad.view.destroy();
        }
        Log.e(TAG, "FB loadAD 3 m_map_ad size = " + m_map_ad.size());
        ad.loadAd();
        bannerLoadDelay(id);

        ad.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // loaded 1 becoming 3 means a banner that had loaded failed on a later reload;
                // anything else becomes 2, a banner that has not loaded failing;
                // isBannerLoadedById reports these codes.
                if (adData.loaded == 1) {
                    adData.loaded = 3;
                } else {
                    adData.loaded = 2;
                }
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Only a banner meant to be visible falls back: if the AdmobManip banner
                        // of the same id reports 1 it is shown and this one hidden; when it
                        // reports 3, the swap happens only if this banner has not loaded (2), so a
                        // banner that loaded earlier is left as it is.
                        if (adData.show == 1) {
                            AdmobManip.loadBannerByID(id);
                            if (AdmobManip.isBannerLoadedById(id) == 1) {
                                if (AdmobManip.showBannerById(id, 1, 0) == 1) {
                                    showBanner(adData, 0);
                                }
                            } else if (AdmobManip.isBannerLoadedById(id) == 3) {
                                if (adData.loaded == 2) {
                                    if (AdmobManip.showBannerById(id, 1, 0) == 1) {
                                        showBanner(adData, 0);
                                    }
                                }
                            }
                        }
                    }
                });


                Log.e(TAG, "FB BannerAD ad t! =========== id = " + id);
                Log.e(TAG, "FB BannerAD Error: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "loadAd onAdLoaded! =========== show = " + adData.show);
                        // loaded is set before showBanner because showBanner shows only loaded 1.
                        adData.loaded = 1;

                        // The add2layout flag adds the view once, so later reloads from the timer
                        // or showBannerById only refresh its content.
                        addBannerToLayout(adData);
                        showBanner(adData, adData.show);
                        // With this banner visible, AdmobManip.showBannerById is called with show
                        // 0 for the same id so the fallback does not sit beside it.
                        if (adData.show == 1) {
                            AdmobManip.showBannerById(id, 0, 0);
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e(TAG, "FB BannerAD ad onAdClicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e(TAG, "FB BannerAD ad onLoggingImpression!");
            }
        });

    }

    /**
     * 是否加载广告成功
     *
     * @param id
     * @return 1：加载成功 2/3：加载失败 0：无加载过
     */
    public static int isBannerLoadedById(int id) {
        // Returns adData.loaded as it stands: 1 loaded, 2 failed without an earlier success, 3
        // failed after one; id 0 and unknown ids give 0.
        if (BANNER_PERMISSION == 0)
            return 0;

        if (m_map_ad == null)
            return 0;

        if (id == 0 || m_map_ad.size() == 0)
            return 0;

        ADData adData = m_map_ad.get(id);
        if (adData == null) {
            return 0;
        }

        return adData.loaded;

    }

    public static void addBannerToLayout(final ADData adData) {
        // Called from onAdLoaded on the UI thread; a view already added is skipped, so the scaled
        // position is fixed by the first successful load.
        if (adData == null || adData.view == null)
            return;

        if (adData.add2layout > 0) {
            return;
        }

        // Example: on a 1080x1920 screen, top 100 becomes 100 * 1920 / 1280 = 150 and right 20
        // becomes 20 * 1080 / 720 = 30; integer division drops fractions.
        int left = adData.left * m_screenWidth / GAME_WIDTH;
        int top = adData.top * m_screenHeight / GAME_HEIGHT;
        int right = adData.right * m_screenWidth / GAME_WIDTH;
        int bottom = adData.bottom * m_screenHeight / GAME_HEIGHT;

        int position = adData.posType;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Positions 0, 1 and 2 anchor bottom, centre and top and use only the left and right
        // margins; any other value uses all four scaled margins from the top.
        if (position == 0) {
            // MATCH_PARENT has the value -1, the same as RelativeLayout.TRUE, so it switches the
            // rule on.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(left, 0, right, 0);
        } else if (position == 1) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(left, 0, right, 0);
        } else if (position == 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(left, 0, right, 0);
        }
        // 左上为原点，按边距定位
        else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
            Log.d(TAG, "left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
            params.setMargins(left, top, right, bottom);
        }

        Log.e(TAG, "adview placement = " + adData.view.getPlacementId());
        m_layout.addView(adData.view, params);
        adData.add2layout = 1;
    }

    /**
     * 显示或隐藏banner
     *
     * @param id      banner id
     * @param show    1显示，0隐藏
     * @param refresh 显示时为1则重新加载
     */
    public static int showBannerById(int id, int show, int refresh) {
        // Returns 1 once the id has a view, even if it has not loaded; the visibility change
        // happens later on the UI thread.
        if (BANNER_PERMISSION == 0)
            return 0;

        Log.e(TAG, "FB showBannerById, id = " + id + ", show = " + show);

        //判断id合法性
        if (id == 0 || m_map_ad == null)
            return 0;

        if (m_map_ad.size() == 0) {
            Log.e(TAG, "m_map_ad.size() == 0");
            return 0;
        }

        final ADData adData = m_map_ad.get(id);

        if (adData == null) {
            return 0;
        }

        final AdView ad = adData.view;
        if (ad == null) {
            return 0;
        }

        // Stored at once so onAdLoaded and the refresh timer, which read adData.show, follow the
        // latest request even before the posted task runs.
        adData.show = show;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "show == " + adData.show);
                if (show == 1) {
                    // refresh 1 reloads the existing AdView's content; the same view stays in the
                    // layout.
                    if (refresh == 1) {
                        ad.loadAd();
                        Log.e(TAG, "banner reload by display");
                    }
                }
                showBanner(adData, show);
            }
        });
        return 1;
    }

    protected static void showBanner(ADData adData, int show) {
        if (BANNER_PERMISSION == 0)
            return;

        AdView ad = adData.view;
        Log.e(TAG, "showBanner, show = " + show);
        try {
            if (show == 1) {
                // A banner whose last load failed (2 or 3) is left as it is, so one already
                // visible stays visible.
                if (adData.loaded != 1)
                    return;
                ad.setVisibility(View.VISIBLE);
                Log.e(TAG, "ad.setVisibility(View.VISIBLE)");
            } else {
                // GONE also frees the banner's space in the layout.
                ad.setVisibility(View.GONE);
                Log.e(TAG, "ad.setVisibility(View.INVISIBLE)");
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /***********************************************REWARD**********************************************************/
    private static void loadRewardedVideoAd() {
        // The 100 state is set on the UI thread after loadAd is called; onError and onAdLoaded
        // move it to 10 or 1, which lets the next load through.
        if (VIDEO_PERMISSION == 0)
            return;

        if (m_video_state == 100)
            return;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "rewardedVideoAd.loadAd()");
                rewardedVideoAd.loadAd();
                m_video_state = 100;
            }

        });
    }

    private static void showRewardedVideoAd() {
        // Reached from showAD only after isAdLoaded(); the close and reward results come from the
        // listener.
        Log.e(TAG, "showRewardedVideoAd, m_video_state = " + m_video_state);
        if (VIDEO_PERMISSION == 0)
            return;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
    }

    public static void initRewardAD() {
        if (VIDEO_PERMISSION == 0)
            return;
        Log.e(TAG, "initRewardAD 1");
        if (FACEBOOK_VIDEO == "")
            return;

        Log.e(TAG, "initRewardAD FACEBOOK_VIDEO = " + FACEBOOK_VIDEO);

        // Built once from FACEBOOK_VIDEO as it stands when initAD runs; the listener below drives
        // m_video_state and sends the results.
        rewardedVideoAd = new RewardedVideoAd(m_activity, FACEBOOK_VIDEO);

        // Set the ad listener for the rewarded video ad view
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                m_video_state = 10;
                // Retries after DELAY_REQUEST seconds when retries are on.
                videoLoadDelay();
                Log.e(TAG, "Rewarded video ad failed to load(" + error.getErrorCode() + "): " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                m_activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        m_video_state = 1;
                        SendADResult(2, 1);
                    }
                });
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
                // A click after completion keeps the reward.
                if (m_video_state != 5)
                    m_video_state = 3;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                Log.d(TAG, "Rewarded video completed!");
                m_video_state = 5;
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the video
                // by closing the app, or closing the end card.
                Log.d(TAG, "Rewarded video ad closed! m_video_state = " + m_video_state);
                // Prepares the next video one second after close, independent of DELAY_REQUEST.
                videoLoadDelayS(1);
                m_activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A click before completion sends 30. Completion sends 50, and anything
                        // else sends 0.
                        if (m_video_state == 3) {
                            SendADResult(2, 30);
                        } else if (m_video_state == 5) {
                            SendADResult(2, 50);
                        } else {
                            SendADResult(2, 0);
                        }
                        // Reset after the result is sent so a click or completion does not carry
                        // over to the next video.
                        m_video_state = 0;
                    }
                });

            }
        });

        loadRewardedVideoAd();
    }

    public static void SendADResult(final int type, final int result) {
        // In this file, type 1 is the interstitial and 2 the rewarded video; result 1 means
        // loaded, 30 and 50 are rewarded close outcomes, and 0 a close without reward.
        FacebookAdsListener.nativeNotifyAdState(type, result, 0, "");
    }

    public static void SendADResultWithMsg(final int result, final String msg) {
        // Always reports as type 1, carrying msg as the extra text.
        FacebookAdsListener.nativeNotifyAdState(1, result, 0, msg);

    }

    public static void initInterstitialAD() {
        if (INTER_PERMISSION == 0)
            return;
        Log.d(TAG, "FB interstitialAd enter FACEBOOK_INTERSTITIAL = " + FACEBOOK_INTERSTITIAL);
        // Built once from FACEBOOK_INTERSTITIAL as it stands when initAD runs; only mode 0 starts
        // loading here, and the other modes load from showAD.
        interstitialAd = new InterstitialAd(m_activity, FACEBOOK_INTERSTITIAL);

        // 插屏广告监听
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                ad_stat = 2;
                Log.e(TAG, "FB Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed 1.");

                // Captured before loadInterstitial sets ad_stat to 100, so the GL task can still
                // tell whether the ad was clicked (3).
                final int state_temp = ad_stat;
                // Mode 0, and mode 3 after its first success, preload the next ad as soon as one
                // is dismissed.
                if (LOAD_AD_MODE == 0 || (LOAD_AD_MODE == 3 && m_loadAD_inited == 1)) {
                    loadInterstitial();
                }
                m_inter_show = 0;

                m_activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Interstitial ad dismissed state_temp = " + state_temp);

                        // Example: impression at t and dismiss at t+6000 gives 30; dismiss at
                        // t+3000 without a click gives 0, and with a click (state 3) gives 30.
                        if (showTime > 0 && (System.currentTimeMillis() - showTime) > 5000) {
                            Log.e(TAG, "Interstitial ad return 30-1.");
                            SendADResult(1, 30);
                        } else if (state_temp == 3) {
                            Log.e(TAG, "Interstitial ad return 30-2.");
                            SendADResult(1, 30);
                        } else {
                            Log.e(TAG, "Interstitial ad return 0.");
                            SendADResult(1, 0);
                        }

                        ad_stat = 0;
                        showTime = 0;
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // In the modes where the game waits on a load, a failure must let the flow
                // continue, or it stays blocked until the delay() timeout, which the cleared
                // flag disarms.
                m_inter_show = 0;
                if (LOAD_AD_MODE == 1) {
                    AdsUtilsManip.continueShowAD();
                } else if (LOAD_AD_MODE == 3) {
                    if (m_loadAD_inited == 0) {
                        AdsUtilsManip.continueShowAD();
                    }
                }

                // Retries after DELAY_REQUEST seconds when retries are on.
                interLoadDelay();

                final int error_code = adError.getErrorCode();
                ad_stat = 0;
                Log.e(TAG, "FB Interstitial ad failed to load(" + error_code + "): " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e(TAG, "FB Interstitial ad is loaded and ready to be displayed 1!");
                // ad_stat becomes 1 only when this GL task runs, while the waiting-show path below
                // runs at once on the callback's thread.
                m_activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "FB Interstitial ad is loaded and ready to be displayed 2!");
                        ad_stat = 1;
                        SendADResult(1, 1);
                    }
                });

                // In the waiting modes the game's flow resumes through finishShowAD and, if it is
                // still waiting, the ad is shown at once; mode 3 also records its first success in
                // m_loadAD_inited, which switches it to preloading.
                if (LOAD_AD_MODE == 1) {
                    AdsUtilsManip.finishShowAD(1, 1);
                    if (m_inter_show == 1) {
                        showInterstitial();
                    }
                } else if (LOAD_AD_MODE == 3 && m_loadAD_inited == 0) {
                    m_loadAD_inited = 1;
                    AdsUtilsManip.finishShowAD(1, 1);
                    if (m_inter_show == 1) {
                        showInterstitial();
                    }
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                ad_stat = 3;
                Log.d(TAG, "FB Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                ad_stat = 4;
                Log.d(TAG, "FB Interstitial ad impression logged!");

                // The 5-second rule in onInterstitialDismissed counts from the impression, not
                // from onInterstitialDisplayed.
                showTime = System.currentTimeMillis();
            }
        });

        // load插屏广告
        Log.d(TAG, "FB interstitialAd.loadAd()");
        if (LOAD_AD_MODE == 0) {
            loadInterstitial();
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; nothing is passed on to the ad SDK.
        Log.d(TAG, "onActivityResult enter.");
    }
}
