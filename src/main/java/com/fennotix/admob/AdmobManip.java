/*
 * Static bridge between a game activity and the Google Mobile Ads SDK for banners, one
 * interstitial and one rewarded video. Nothing loads until permission() has set the phone-state
 * flag and initAds has run, either from initConfig or from the 4-second fallback started by init;
 * initAds creates the interstitial and rewarded objects once. Banners are AdViews placed in an
 * overlay RelativeLayout and tracked in three id-keyed maps: the view, the wanted visibility and
 * the load result. Interstitial and rewarded progress is kept in two integer state codes. Each
 * finished load and each close is reported to the game through m_admob_listener on the GL thread,
 * and most SDK calls are posted to the UI thread.
 */
package com.fennotix.admob;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fennotix.adsutils.AdsUtilsManip;
import com.fennotix.facebookads.FacebookAdsManip;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import t4.common.T4Activity;

public class AdmobManip {
    /**
     * Set by setActivity and used both as the ads context and to post to the UI and GL threads, so
     * it must be set before init or any load.
     */
    static T4Activity m_activity;
    static final String TAG = "Admob";
    /**
     * Receives each report as (ad type, state, 0). Type 1 is the interstitial and type 2 the
     * rewarded video, and the state uses the codes listed beside interstitial_ad_state.
     */
    static AdmobListener  m_admob_listener;
    private static final int RC_GET_AUTH_CODE = 9003;

    /**
     * 0 preloads the interstitial at init and after every close. 1 loads it only when showAD asks
     * and then waits up to m_delay seconds. 3 loads on demand the first time, then preloads after
     * each close as mode 0 does.
     */
    private static int LOAD_AD_MODE = 0;
    /**
     * Only permission() sets this to 1. While it is 0, initialization, banners and showAD do
     * nothing.
     */
    private static int m_READ_PHONE_STATE = 0;
    /**
     * 0 means not initialized. 1 means initialization was asked for before permission() and is
     * left to it. 2 means initAds has run, and every later initAds call returns at once.
     */
    private static int m_needInitAds = 0;
    /**
     * Seconds to wait before retrying a failed interstitial or rewarded load; 0 turns retries off.
     */
    private static int DELAY_REQUEST = 0;
    /**
     * Set by initConfig. A 0 here and in the two flags below blocks loads and shows of that ad
     * kind.
     */
    private static int BANNER_PERMISSION = 1;
    private static int INTER_PERMISSION = 1;
    private static int VIDEO_PERMISSION = 1;
    /**
     * All three handlers run on the main looper. m_handler carries the show timeout from delay(),
     * the other two carry load retries, and m_video_handler also carries the init fallback.
     */
    private static Handler m_handler = new Handler(Looper.getMainLooper());
    private static Handler m_inter_handler = new Handler(Looper.getMainLooper());
    private static Handler m_video_handler = new Handler(Looper.getMainLooper());

    private static int m_banner_state = 0;
    private static int interstitial_ad_state = 0; //0开始，1拉取成功， 2正在显示 3离开应用 5广告领奖励    10失败 100加载中 30中途退出 50成功领取
    private static int reward_ad_state = 0;       //0开始，1拉取成功， 2正在显示 3离开应用 5广告领奖励    10失败 100加载中 30中途退出 50成功领取
    private static ViewGroup.LayoutParams m_lp;
    /**
     * Full-window overlay created by init that holds every banner. newBanner adds views to it and
     * loadAD removes replaced ones.
     */
    private static RelativeLayout m_layout;
    private static int m_screenWidth;
    private static int m_screenHeight;
    /**
     * 1 while the game waits for an interstitial it asked to show. A finished load in modes 1 and
     * 3 then shows the ad, and the delay() timeout acts only while this is still 1. Shows, closes,
     * failures and cancelADShow clear it.
     */
    private static int m_inter_show = 0;
    /**
     * Banner refresh period in seconds; 0 means none.
     */
    private static int m_refresh;
    private static Timer m_timer;
    /**
     * Seconds delay() waits for an on-demand interstitial before the game is told to go on.
     */
    private static int m_delay = 2;
    /**
     * Time in ms at which the interstitial opened, for the 5-second check in onAdClosed; reset to
     * 0 after each close.
     */
    private static long exitTime = 0;
    /**
     * Becomes 1 at the first interstitial load in mode 3 and never goes back, so until then mode 3
     * behaves like mode 1. It has package access because BannerReloadRunnable reads it.
     */
    static int m_loadInter_inited = 0;
    private static int m_loadReward_inited = 0;

    /**
     * Reference resolution for banner margins; newBanner converts margins to pixels as screen size
     * over these values.
     */
    static final int GAME_WIDTH = 720;
    static final int GAME_HEIGHT = 1280;

    /**
     * initConfig replaces each of these IDs when it is given a non-empty string. Type 2 banners
     * use ADMOB_MEDIUM_BANNER and every other banner type uses ADMOB_BANNER.
     */
    private static String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
    private static String ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000001";            //Banner
    private static String ADMOB_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000002";   //插页式
    private static String ADMOB_VIDEO = "ca-app-pub-0000000000000000/0000000003";          //视频
    private static String ADMOB_MEDIUM_BANNER = "ca-app-pub-0000000000000000/0000000004";  //Banner
    private static AdView m_adView;
    private static AdView m_adMoney;
    private static AdView m_adExit;
    /**
     * Banner views keyed by caller-chosen id. loadAD replaces entries, but the shown code never
     * removes one.
     */
    static Map<Integer,AdView> m_map_ad;
    private static Map<Integer,Integer> m_map_state; //控制是否show的状态
    private static Map<Integer,Integer> m_map_isload; //0未加载，1加载成功，2加载失败，3曾经加载成功后又加载失败
    private static int m_id;
    private static int m_banner_money = 0;
    private static int m_banner_exit = 0;

    /**
     * Created once by initInterstitialAd and reused for every load and show.
     */
    private static InterstitialAd m_interAd;
    static RewardedVideoAd m_rewardAd;

    /**
     * These two getters give BannerReloadRunnable the same maps the timer reload reads.
     */
    static Map<Integer,Integer> getMapState() {
        return m_map_state;
    }

    static Map<Integer,Integer> getMapIsload() {
        return m_map_isload;
    }

    /**
     * Returns 0 while banners are blocked, otherwise the id passed in. Ids must be positive
     * because 0 means "not found" in the lookups below. Reusing an id replaces the earlier banner,
     * which leaves the layout and is destroyed.
     */
    public static int loadAD(int id,int admob_type,int pos,int w,int h,int left,int top,int right,int bottom,int showstate)
    {
        Log.d(TAG, "google loadAD 1");
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0)
            return 0;

        // The three maps are created together on the first banner. Most banner methods read them
        // without a null check, so loadAD must run first. They are also read on the UI thread while
        // the game's thread adds banners, and m_map_ad is filled last, so every id found in it has
        // its state.
        if(m_map_ad == null) {
            m_map_state = new ConcurrentHashMap<Integer,Integer>();
            m_map_isload = new ConcurrentHashMap<Integer,Integer>();
            m_map_ad = new ConcurrentHashMap<Integer,AdView>();
        }
        // The maps are filled before the post, so showBannerById or isBannerLoadedById can use the
        // id as soon as loadAD returns, even before newBanner has run.
        final AdView ad = new AdView(m_activity);
        m_map_state.put(id,showstate);
        // A reused id starts again at 0, so the new view cannot inherit the old view's load
        // result.
        AdmobManip.setLoadById(id,0);
        // put hands back the view that held this id before, and that view is removed and destroyed
        // on the UI thread.
        final AdView old_ad = m_map_ad.put(id,ad);
        AdmobManip.m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if(old_ad != null) {
                    m_layout.removeView(old_ad);
                    old_ad.destroy();
                }
                AdmobManip.newBanner(ad,admob_type,pos,w,h,left,top,right,bottom);
            }
        });
        return id;
    }
    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity init enter1");
        m_activity = activity;
    }
    /**
     * No state check here; showAD calls it only when reward_ad_state is 1, and initRewardAd must
     * have created m_rewardAd.
     */
    public static void showRewardAD(){
        if(VIDEO_PERMISSION == 0)
            return;
        m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                m_rewardAd.show();
            }
        });
    }
    /**
     * Called from the load-failure callback, so a failing interstitial is retried every
     * DELAY_REQUEST seconds until a load succeeds or permission is withdrawn.
     */
    public static void interLoadDelay(){
        if(INTER_PERMISSION == 0 || DELAY_REQUEST==0)
            return;
        m_inter_handler.postDelayed(new Runnable(){
            public void run(){
                loadInterstitial();
                Log.e(TAG, "loadInterstitial delay!");
            }

        }, DELAY_REQUEST * 1000L);
    }
    /**
     * The same retry for the rewarded video, using the same delay.
     */
    public static void videoLoadDelay(){
        if(VIDEO_PERMISSION == 0 || DELAY_REQUEST==0)
            return;
        m_video_handler.postDelayed(new Runnable(){
            public void run(){
                loadRewardedVideoAd();
                Log.e(TAG, "loadRewardedVideoAd delay!");
            }

        }, DELAY_REQUEST * 1000L);
    }
    /**
     * Fallback that runs initAds 4000 ms after init if nothing has initialized by then; it uses
     * whatever IDs are set at that moment. Without permission it only marks the request as pending
     * so permission() performs it.
     */
    public static void initAdsDelay(){
        if(m_needInitAds==2)
            return;
        m_video_handler.postDelayed(new Runnable(){
            public void run(){
                m_activity.runOnUiThread(new Runnable(){
                    public void run(){
                        if( m_READ_PHONE_STATE==0){
                            m_needInitAds = 1;
                            return;
                        }
                        // Checked again because initConfig or permission() may have initialized
                        // during the wait.
                        if(m_needInitAds==2)
                            return;
                        Log.e(TAG, "wait for node response!");
                        initAds();
                    }
                });
            }

        }, 4000);
    }
    /**
     * Returns 1 when a load was started and 0 when interstitials are blocked or a load is already
     * in flight. Setting 100 before the post makes a second call in the meantime return 0, so only
     * one load runs at a time; m_interAd must already exist.
     */
    public static int loadInterstitial(){
        if(INTER_PERMISSION == 0 || interstitial_ad_state==100)
            return 0;
        interstitial_ad_state = 100;
        m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // In mode 1, and in mode 3 before the first success, loads serve a waiting show,
                // so each one also starts the show timeout.
                if(LOAD_AD_MODE==1 || (LOAD_AD_MODE==3 && m_loadInter_inited ==0)) {
                    delay();
                }
                m_interAd.loadAd(new AdRequest.Builder().build());
            }
        });
        return 1;
    }
    /**
     * The waiting flag is cleared first, so a pending timeout from delay() does nothing while the
     * ad is on screen.
     */
    public static void showInterstitial() {
        if(INTER_PERMISSION == 0)
            return;
        m_inter_show = 0;
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                m_interAd.show();
            }
        });
    }
    /**
     * Returns 2 when mode 1 or 3 shows a ready interstitial. Returns 1 when mode 0 shows one, when
     * a rewarded video is shown, or when mode 1 or 3 starts an on-demand load. Otherwise returns
     * 0. Example: in mode 1 with state 10 after a failure, the flag is set and loadInterstitial
     * returns 1; the ad then shows from onAdLoaded, or the game goes on after m_delay seconds.
     */
    public static int showAD(int typeads ){
        Log.d(TAG, "google showAD 1, TYPE = " + typeads);
        if(m_READ_PHONE_STATE == 0)
            return 0;
        if(LOAD_AD_MODE==1 &&  typeads == 1){
            if(INTER_PERMISSION == 0)
                return 0;
            if (m_interAd != null) {
                if( interstitial_ad_state == 1){
                    showInterstitial();
                    return 2;
                }else{
                    Log.d(TAG, "m_interAd is Loading!");
                    m_inter_show = 1;
                    return loadInterstitial();
                }
            }else{
                Log.d(TAG, "m_interAd is not exist!");
                return 0;
            }
        }else if(LOAD_AD_MODE==3 &&  typeads == 1) {
            if (INTER_PERMISSION == 0)
                return 0;
            if (m_interAd != null) {
                Log.d(TAG, "m_interAd is Loading!");
                if( m_loadInter_inited == 0){
                    m_inter_show = 1;
                    return loadInterstitial();
                } else {
                    if (interstitial_ad_state == 1) {
                        showInterstitial();
                        return 2;
                    }
                }
            }
            return 0;
        }else if( typeads==2 && m_rewardAd != null){
            Log.d(TAG, "m_rewardAd is Loaded!");
            if(VIDEO_PERMISSION == 0)
                return 0;
            if( reward_ad_state == 1){
                showRewardAD();
                return 1;
            }
        } else if( typeads==1 && m_interAd != null && interstitial_ad_state == 1) {
            Log.d(TAG, "m_interAd is Loaded!");
            if (INTER_PERMISSION == 0)
                return 0;
            showInterstitial();
            return 1;
        }else{
            Log.d(TAG, "m_interAd is not Loaded!");
        }
        Log.d(TAG, "m_interAd = " + m_interAd);
        Log.d(TAG, "interstitial_ad_state = " + interstitial_ad_state);
        Log.d(TAG, "google showAD 2");
        return 0;
    }
    /**
     * Reads only the cached codes and returns 1 just for state 1, meaning loaded and not yet
     * shown. Any type other than 1 or 2 accepts either ad.
     */
    public static int checkADState(int typeads){
        Log.d(TAG, "google checkADState 1, TYPE = " + typeads);
        if( typeads==1){ //插页式
            if( interstitial_ad_state == 1){
                return 1;
            }
        }else if(typeads == 2){//视频
            if( reward_ad_state == 1){
                return  1;
            }
        }else{  //全部
            if( interstitial_ad_state == 1 || reward_ad_state == 1){
                return  1;
            }
        }
        return 0;
    }
    public static int bannerState(){
        return m_banner_state;
    }
    /**
     * Reverse lookup by reference in a linear scan. It returns 0 when the view is no longer in the
     * map, as after loadAD replaced it.
     */
    public static int getIdByAd(AdView ad){
        for (Map.Entry<Integer, AdView> entry : m_map_ad.entrySet()){
            int id = entry.getKey();
            AdView ad_tmp = entry.getValue();
            if(ad_tmp == ad){
                return id;
            }
        }
        return 0;
    }
    /**
     * Gives the stored show flag, or 0 for a view that is not in the map.
     */
    public static int getStateByAd(AdView ad){
        int id = getIdByAd(ad);
        if(id > 0 &&  m_map_state.get(id)!=null )
            return m_map_state.get(id); //if show
        return 0;
    }
    /**
     * Ids of 0 or below are ignored, so callbacks from replaced views, which look up id 0, change
     * nothing.
     */
    public static void setLoadById(int m_id,int loadstate){
        if(m_id > 0)
            m_map_isload.put(m_id, loadstate);
    }
    /**
     * Gives the load code from the map comment (0 to 3), or 0 while banners are blocked or the
     * view is unknown.
     */
    public static int isBannerLoaded(AdView ad){
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0)
            return 0;
        int id = getIdByAd(ad);
        if(id > 0 && m_map_isload.get(id) !=null )
            return m_map_isload.get(id); //if show
        return 0;
    }
    /**
     * The same lookup keyed by id. It also returns 0 before the first loadAD has created the maps.
     */
    public static int isBannerLoadedById(int id){
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0)
            return 0;
        if(id > 0 && m_map_ad !=null && m_map_isload.size() > 0 && m_map_isload.get(id)!=null)
            return m_map_isload.get(id);
        return 0;
    }
    /**
     * Stores the period in seconds and restarts the timer through bannerReload.
     */
    public static void setBannerRefresh(int refresh) {
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0)
            return;
        m_refresh = refresh;
        bannerReload();
    }
    /**
     * Each call replaces the running Timer, and onDestroy stops it. Only banners marked shown
     * that have had at least one load attempt (state above 0) are reloaded.
     */
    public static void bannerReload() {
        // m_refresh is in seconds and must be positive, because Timer rejects a period of zero or
        // less; 0 means no refresh.
        if(BANNER_PERMISSION == 0 || m_refresh <= 0)
            return;
        if(m_timer != null)
            m_timer.cancel();
        // Keeping the new timer in m_timer lets the next call or onDestroy cancel it.
        Timer timer = new Timer();
        m_timer = timer;
        TimerTask task = new TimerTask() {
            public void run() {
                // Timer runs its tasks on its own thread, so the loop is posted to the UI thread,
                // where AdView.loadAd is called.
                m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // No banner has been loaded yet.
                        if(BANNER_PERMISSION == 0 || m_map_ad == null)
                            return;
                        for (Map.Entry<Integer, AdView> entry : m_map_ad.entrySet()) {
                            int id = entry.getKey();
                            AdView banner_ad = entry.getValue();
                            int show = m_map_state.get(id);
                            Log.e(TAG, "bannerReload by timer check id = " + id+", show = "+ show);
                            int loadstate = m_map_isload.get(id);
                            if (show == 1 && loadstate > 0) {
                                Log.e(TAG, "bannerReload by timer.");
                                banner_ad.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    }
                });
            }
        };
        // For example, 30 gives a first run after 30000 ms and then one every 30000 ms.
        timer.scheduleAtFixedRate(task, m_refresh * 1000, m_refresh * 1000);
    }

    /**
     * Returns 1 once the change is queued, even when the id has no banner; the UI-thread step then
     * ignores it. With showbytime 1, showing a banner that has had a load result also fetches a
     * fresh ad each time.
     */
    public static int showBannerById(int id,int show,int showbytime){
        Log.d(TAG, "AdMob showBannerById, id = "+id+", show = "+show);
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0 || id==0)
            return 0;
        if(m_map_ad == null) {
            return 0;
        }
        if(m_map_ad.size()==0){
            Log.d(TAG, "m_map_ad.size() == 0");
            return 0;
        }

        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                AdView banner_ad = m_map_ad.get(id);
                if(banner_ad == null)
                    return;
                int loadstate = m_map_isload.get(id);
                if (show == 1 && loadstate > 0 && showbytime==1) {
                    Log.e(TAG, "bannerReload by display.");
                    banner_ad.loadAd(new AdRequest.Builder().build());
                }
                showBanner(banner_ad,show);
                // Saved so a later onAdLoaded applies the same visibility.
                m_map_state.put(id, show);
            }
        });
        return 1;
    }

    /**
     * Shows the banner only when its AdMob load code is exactly 1 and the Facebook banner with the
     * same id is not loaded. Code 3, loaded once and then failed, hides it. Example: AdMob 1 and
     * Facebook 1 give INVISIBLE, so the Facebook banner for that id takes precedence.
     */
    protected static  void showBanner (AdView banner_ad,int show ){
        if(banner_ad == null)
            return;
        int id = getIdByAd(banner_ad);
        Log.d(TAG, "AdMob showBanner, id = "+id+", show = "+show);
        if(show == 1 && AdmobManip.isBannerLoadedById(id) ==1 && FacebookAdsManip.isBannerLoadedById(id) != 1) {
            banner_ad.setEnabled(true);
            banner_ad.setVisibility(View.GONE);
            banner_ad.setVisibility(View.VISIBLE);
        }
        else {
            banner_ad.setEnabled(false);
            banner_ad.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Stops the banner refresh and destroys banners only. Each destroy is wrapped on its own so one
     * failure does not skip the rest.
     */
    public static void onDestroy() {
        Log.d(TAG,"AdMob onDestroy start");
        if(m_READ_PHONE_STATE == 0)
            return;
        if(m_timer != null)
            m_timer.cancel();
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No banner was ever loaded.
                if(m_map_ad == null)
                    return;
                for (Map.Entry<Integer, AdView> entry : m_map_ad.entrySet()) {
                    AdView banner_ad = entry.getValue();
                    try {
                        banner_ad.destroy();
                    }catch (Exception e)
                    {
                        Log.e(TAG,e.getMessage());
                    }
                }
            }
        });
        Log.d(TAG,"AdMob onDestroy finish");
    }
    public static void init() {
//        底层node不响应，延时拉去广告
        Log.d(TAG,"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx init enter");

        // Screen size must be known before newBanner scales margins, so init has to run before
        // loadAD.
        DisplayMetrics dm = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_screenWidth = dm.widthPixels;
        m_screenHeight = dm.heightPixels;
        Log.d(TAG,"m_screenWidth X m_screenHeight:  "+m_screenWidth+"X"+m_screenHeight);

        // The overlay fills the window on top of the game's content, so RelativeLayout rules can
        // place banners anywhere.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_layout = new RelativeLayout(m_activity);
                m_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                m_activity.addContentView(m_layout, m_lp);
            }
        });
        initAdsDelay();
    }
    /**
     * Settings and permissions take effect at once. A non-empty ID replaces the current one and an
     * empty string keeps it; null cannot be passed because equals is called on each string. The
     * interstitial ID counts only if this runs before initAds, since initInterstitialAd reads it
     * once. The video ID is read on every load and the banner IDs on every newBanner.
     */
    public static void initConfig(int LOAD_MODE,int delay,String ADMOB_ID_tmp,String ADMOB_BANNER_tmp,String ADMOB_INTERSTITIAL_tmp,String ADMOB_MEDIUM_BANNER_tmp,String ADMOB_VIDEO_tmp,int req_delay,int banner_permission_tmp,int inter_permission_tmp,int video_permission_tmp){
        LOAD_AD_MODE = LOAD_MODE;
        DELAY_REQUEST = req_delay;
        BANNER_PERMISSION = banner_permission_tmp;
        INTER_PERMISSION  = inter_permission_tmp;
        VIDEO_PERMISSION = video_permission_tmp;
        if(!ADMOB_ID_tmp.equals(""))
            ADMOB_ID = ADMOB_ID_tmp;
        if(!ADMOB_BANNER_tmp.equals(""))
            ADMOB_BANNER = ADMOB_BANNER_tmp;
        if(!ADMOB_INTERSTITIAL_tmp.equals(""))
            ADMOB_INTERSTITIAL = ADMOB_INTERSTITIAL_tmp;
        if(!ADMOB_VIDEO_tmp.equals(""))
            ADMOB_VIDEO = ADMOB_VIDEO_tmp;
        if(!ADMOB_MEDIUM_BANNER_tmp.equals(""))
            ADMOB_MEDIUM_BANNER = ADMOB_MEDIUM_BANNER_tmp;
        m_delay = delay;
        // Without permission, initialization waits for permission(); with it, initAds runs unless
        // it has already run.
        if(m_READ_PHONE_STATE==0){
            m_needInitAds = 1;
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG,"initAds after initConfig");
                initAds();
            }
        });
    }
    /**
     * Call this when the game holds the phone-state permission. It also runs an initialization
     * that initConfig or the fallback left pending.
     */
    public static void permission(){
        m_READ_PHONE_STATE = 1;
        if(m_needInitAds==1) {
            m_needInitAds = 0;
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    initAds();
                }
            });
        }

    }
    /**
     * Marking 2 before initializing makes this run only once, even if initConfig, permission() and
     * the fallback all call it. The rewarded video is set up before the interstitial.
     */
    public static void initAds() {
        if(m_READ_PHONE_STATE == 0)
            return;
        if(m_needInitAds==2)
            return;
        m_needInitAds = 2;
        Log.d(TAG,"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx initAds");
        MobileAds.initialize(m_activity, ADMOB_ID);
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRewardAd();
                initInterstitialAd();
            }
        });
    }
    /**
     * Starts a banner that is still at code 0, which is how banners that newBanner did not load,
     * when Facebook banners are permitted, get their first request. Banners that already have a
     * result are left to the timer and showBannerById.
     */
    public static void loadBannerByID(int id){
        if(m_READ_PHONE_STATE == 0 || BANNER_PERMISSION==0)
            return;
        AdView banner_ad = m_map_ad.get(id);
        if(banner_ad == null)
            return;
        int loadstate = m_map_isload.get(id);
        if(loadstate == 0)
            banner_ad.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Called on the UI thread by loadAD, and m_layout must already exist. Margins are in game
     * units and are scaled per axis with integer division. Example: on a 1080x1920 screen, left 72
     * becomes 72*1080/720 = 108 px and top 100 becomes 100*1920/1280 = 150 px.
     */
    public static void newBanner(final AdView ad,int admob_type,int pos,int w,int h,int left,int top,int right,int bottom) {
        if(ad == null) {
            Log.d(TAG,"newBanner ad == null");
            return;
        }
        {
            Log.d(TAG,"newBanner ADMOB_BANNER = " + ADMOB_BANNER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int new_left = left * m_screenWidth / GAME_WIDTH;
            int new_right = right * m_screenWidth / GAME_WIDTH;
            int new_top = top * m_screenHeight / GAME_HEIGHT;
            int new_bottom = bottom * m_screenHeight / GAME_HEIGHT;
            //admob_type 0：standard_banner  1：大条幅  2：矩形 3：全尺寸横幅 4：页首横幅 其他：自定义尺寸
            //pos 标记display的位置 0：底部居中 1：居中 2：顶部居中 其他：按边距定位

            switch(admob_type){
                case 0:
                    ad.setAdSize(AdSize.BANNER);
                    ad.setAdUnitId(ADMOB_BANNER);
                    break;
                case 1:
                    ad.setAdSize(AdSize.LARGE_BANNER);
                    ad.setAdUnitId(ADMOB_BANNER);
                    break;
                case 2:
                    // A custom size is used only when both sides are positive, while the default
                    // case takes w and h as given.
                    if(w>0&&h>0)
                        ad.setAdSize(new AdSize(w, h));
                    else
                        ad.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    ad.setAdUnitId(ADMOB_MEDIUM_BANNER);
                    Log.d(TAG,"ADMOB_MEDIUM_BANNER = " + ADMOB_MEDIUM_BANNER);
                    break;
                case 3:
                    ad.setAdSize(AdSize.FULL_BANNER);
                    ad.setAdUnitId(ADMOB_BANNER);
                    break;
                case 4:
                    ad.setAdSize(AdSize.LEADERBOARD);
                    ad.setAdUnitId(ADMOB_BANNER);
                    break;
                default:
                    ad.setAdSize(new AdSize(w, h));
                    ad.setAdUnitId(ADMOB_BANNER);
                    break;
            }
            Log.d(TAG,"ADMOB_BANNER = " + ADMOB_BANNER);
            // Positions 0 to 2 anchor the banner and use only the side margins. Any other value
            // places it by all four scaled margins from the layout's top-left.
            if(pos==0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(new_left,0,new_right,0); //（int left, int top, int right, int bottom）
            }else if(pos==1){
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.setMargins(new_left,0,new_right,0);
            }else if(pos==2){
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.setMargins(new_left,0,new_right,0);
            }else{
                Log.d(TAG,"new_left = " + new_left + ", new_right = " +new_right + ", new_top = " +new_top + ", new_bottom = " +new_bottom );
                lp.setMargins(new_left,new_top,new_right,new_bottom);
            }
            m_layout.addView(ad,lp);
            // When Facebook banners are permitted, the view is only added here and loadBannerByID
            // must start its first load.
            if(FacebookAdsManip.isBannerPermission()==0) {
                ad.loadAd(new AdRequest.Builder().build());
            }
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The load result is recorded first so showBanner's check sees 1, and then the
                    // stored show flag decides visibility, so a banner asked to show before it
                    // loaded appears now.
                    m_activity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            Log.d(TAG, "AdMob banner onAdLoaded");
                            AdmobManip.setLoadById(getIdByAd(ad),1);

                            int state = getStateByAd(ad);
                            showBanner(ad,state);
                        }
                    });
                }
                @Override
                public void onAdFailedToLoad(int error) {
                    Log.d(TAG, "AdMob banner onAdFailedToLoada! errorCode = "+error+"");
                    int id = getIdByAd(ad);
                    // A banner that has loaded before gets 3 rather than 2, so the timer reload,
                    // which accepts any state above 0, still covers it. A replaced view has id 0
                    // and no state.
                    if(m_map_isload.get(id) != null && m_map_isload.get(id) == 1)  //如果曾经成功过，只打标记
                        AdmobManip.setLoadById(id,3);
                    else //如果从来都没成功过
                        AdmobManip.setLoadById(id,2);
                }
                @Override
                public void onAdOpened() {
                    Log.d(TAG, "AdMob banner onAdOpened");
                }
                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "AdMob banner onAdLeftApplication");
                }
                @Override
                public void onAdClosed() {
                    Log.d(TAG, "AdMob banner onAdClosed");
                }
            });
        }
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult enter.");
    }
    /**
     * Clearing the flag makes a pending timeout do nothing and stops a later load in mode 1 or 3
     * from showing the ad.
     */
    public static void cancelADShow(){
        m_inter_show = 0;
    }
    /**
     * Each call posts its own timeout and earlier ones are not cancelled, so any of them may fire
     * while the flag is 1.
     */
    public static void delay() {
        m_handler.postDelayed(new Runnable(){
            public void run(){
                if(m_inter_show == 1) {
                    // The game goes on without this ad, so a late load must not show it.
                    m_inter_show = 0;
                    AdsUtilsManip.continueShowAD();
                }
            }

        }, m_delay * 1000L);
    }

    /**
     * Creates the single interstitial and its listener. In mode 0 the first load starts here;
     * other modes wait for showAD.
     */
    public static void initInterstitialAd() {
        if(INTER_PERMISSION == 0 || m_READ_PHONE_STATE == 0)
            return;
        Log.d(TAG,"Admob initInterstitialAd start ADMOB_INTERSTITIAL = " + ADMOB_INTERSTITIAL);
        m_interAd = new InterstitialAd(m_activity);
        m_interAd.setAdUnitId(ADMOB_INTERSTITIAL);
        m_interAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // In mode 1 every load, and in mode 3 only the first, reports finishShowAD(1,2)
                // and shows the ad if the game is still waiting. Later mode 3 loads only mark the
                // ad ready.
                if(LOAD_AD_MODE==1){
                    AdsUtilsManip.finishShowAD(1,2);
                    if(m_inter_show == 1){
                        showInterstitial();
                    }
                } else  if(LOAD_AD_MODE==3 && m_loadInter_inited==0){
                    m_loadInter_inited = 1;
                    AdsUtilsManip.finishShowAD(1,2);
                    if(m_inter_show == 1){
                        showInterstitial();
                    }
                }
                Log.d(TAG,"Admob initInterstitialAd onAdLoaded 1");
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        interstitial_ad_state = 1;
                        Log.d(TAG,"Admob initInterstitialAd onAdLoaded 2");
                        m_admob_listener.nativeNotifyAdState(1,1,0);
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Lets a waiting show continue at once instead of waiting for the delay() timeout,
                // which the cleared flag disarms.
                interstitial_ad_state = 10;
                m_inter_show = 0;
                if(LOAD_AD_MODE==1 || (LOAD_AD_MODE==3 && m_loadInter_inited ==0)) {
                    AdsUtilsManip.continueShowAD();
                }
                interLoadDelay();
                Log.d(TAG, "AdMob InterstitialAd onAdFailedToLoad error = " + errorCode);
            }
            @Override
            public void onAdOpened(){
                interstitial_ad_state = 2;
                Log.d(TAG, "AdMob InterstitialAd onAdOpened");
                // Start time for the 5-second check in onAdClosed.
                exitTime = System.currentTimeMillis();
            }
            @Override
            public void onAdLeftApplication() {
                interstitial_ad_state = 3;
                Log.d(TAG, "AdMob InterstitialAd onAdLeftApplication");
            }
            @Override
            public void onAdClosed(){
                Log.d(TAG,"AdMob InterstitialAd onAdClosed 1");
                m_inter_show = 0;
                // The snapshot is taken before the reload below sets 100, so the report reflects
                // how this ad ended.
                final int state_tmp = interstitial_ad_state;
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.d(TAG,"AdMob InterstitialAd onAdClosed 2 state_tmp = " + state_tmp);
                        // A close is reported as 30 when the ad stayed open more than 5 s or the
                        // user left the app, and as 0 otherwise. Example: opened at 10000 ms and
                        // closed at 16000 ms gives 6000 > 5000 and 30; a close at 13000 ms without
                        // leaving gives 0.
                        if(exitTime >0 && ((System.currentTimeMillis() - exitTime) >5 *1000)){
                            m_admob_listener.nativeNotifyAdState(1,30,0);
                        }else if(state_tmp == 3) {    //离开应用后关闭
                            m_admob_listener.nativeNotifyAdState(1,30,0);
                        }else{
                            m_admob_listener.nativeNotifyAdState(1,0,0);
                        }
                        // A preload that started since the close keeps its 100.
                        if(interstitial_ad_state != 100)
                            interstitial_ad_state = 0;
                        exitTime = 0;
                    }
                });
                // Mode 1 does not reload here; its next load comes from showAD.
                if(LOAD_AD_MODE==0 || (LOAD_AD_MODE==3 && m_loadInter_inited ==1))
                    loadInterstitial();
            }
        });
        if(LOAD_AD_MODE==0)
            loadInterstitial();
        Log.d(TAG,"Admob initInterstitialAd end");
    }
    /**
     * Uses the same single-load rule as loadInterstitial. ADMOB_VIDEO is read on each call, so a
     * later initConfig value applies to the next load.
     */
    private static void loadRewardedVideoAd() {
        if(VIDEO_PERMISSION == 0 ||  m_READ_PHONE_STATE == 0 || reward_ad_state ==100)
            return;
        reward_ad_state = 100;
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                m_rewardAd.loadAd(ADMOB_VIDEO,new AdRequest.Builder().build());
            }
        });
    }
    /**
     * Sets up the rewarded ad and starts its first load at once in every mode, and it reloads
     * right after each close.
     */
    public static void initRewardAd() {
        if(VIDEO_PERMISSION == 0 ||  m_READ_PHONE_STATE == 0)
            return;
        Log.d(TAG,"initVideoAd start ADMOB_VIDEO = " + ADMOB_VIDEO);
        if(ADMOB_VIDEO=="")
            return;
        m_rewardAd = MobileAds.getRewardedVideoAdInstance(m_activity);
        m_rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG,"onRewardedVideoAdLoaded 1");
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.d(TAG,"onRewardedVideoAdLoaded 2");
                        reward_ad_state = 1;
                        m_admob_listener.nativeNotifyAdState(2,1,0);
                    }
                });
            }

            public void onRewarded(RewardItem rewardItem) {
                Log.d(TAG, "onRewarded");
                // Code 5 marks the reward as earned, and onRewardedVideoAdClosed reports it as 50.
                reward_ad_state = 5;
            }

            public void onResume() {
                m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        m_rewardAd.resume(m_activity);
                    }
                });
                Log.d(TAG, "onResume");
            }

            public void onPause() {
                m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        m_rewardAd.pause(m_activity);
                    }
                });
                Log.d(TAG, "onPause");
            }

            public void onDestroy() {
                m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        m_rewardAd.destroy(m_activity);
                    }
                });
                Log.d(TAG, "onDestroy");
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                reward_ad_state = 10;
                videoLoadDelay();
                Log.d(TAG,"onRewardedVideoAdFailedToLoad"+ errorCode);
            }

            public void onRewardedVideoAdLeftApplication(){
                // A reward already earned stays earned.
                if(reward_ad_state != 5)
                    reward_ad_state = 3;
                Log.d(TAG,"onRewardedVideoAdLeftApplication");
            }

            public void onRewardedVideoAdOpened() {
                reward_ad_state = 2;
                Log.d(TAG,"onRewardedVideoAdOpened");
            }

            public void onRewardedVideoStarted() {
                Log.d(TAG,"onRewardedVideoStarted");
            }

            public void onDisplayButtonClicked(View view) {

            }


            public void onRewardedVideoAdClosed() {
                Log.d(TAG,"onRewardedVideoAdClosed state 1 ");
                // The snapshot is taken before loadRewardedVideoAd sets 100, so 3 is reported as
                // 30, 5 as 50 and anything else as 0.
                final int state_tmp = reward_ad_state;
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.d(TAG,"onRewardedVideoAdClosed state 2 = " + state_tmp);
                        if(  state_tmp== 3) {    //离开应用
                            m_admob_listener.nativeNotifyAdState(2,30,0);
                        }else if(state_tmp == 5) {    //获得奖励
                            m_admob_listener.nativeNotifyAdState(2,50,0);
                        } else{
                            m_admob_listener.nativeNotifyAdState(2,0,0);
                        }
                        // The reload that started since the close keeps its 100.
                        if(reward_ad_state != 100)
                            reward_ad_state = 0 ;
                    }
                });
                loadRewardedVideoAd();
            }
            public void onRewardedVideoCompleted() {
                Log.d(TAG,"onRewardedVideoCompleted");
            }
        });
        loadRewardedVideoAd();
        Log.d(TAG,"Admob initInterstitialAd end");
    }
}
