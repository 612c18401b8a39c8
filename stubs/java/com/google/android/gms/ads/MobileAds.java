// Stand-in for the Google Mobile Ads SDK's MobileAds: initialize only logs; each
// getRewardedVideoAdInstance call gives a new rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // Only logs, where the SDK sets itself up; nothing here needs setting up before loads.
        Log.i(StandInAd.TAG, "MobileAds.initialize(" + applicationId + ")");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on every call, unlike the SDK, which hands out one shared instance.
        return new StandInRewardedVideoAd();
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        private static final RewardItem REWARD = new RewardItem() {
        };
        private final StandInAd<RewardedVideoAdListener> ad = new StandInAd<>();

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            ad.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            ad.load(adUnitId, RewardedVideoAdListener::onRewardedVideoAdLoaded,
                    l -> l.onRewardedVideoAdFailedToLoad(StandInAd.ERROR_CODE_NO_FILL));
        }

        @Override
        public void show() {
            ad.show(RewardedVideoAdListener::onRewardedVideoAdOpened,
                    RewardedVideoAdListener::onRewardedVideoStarted,
                    RewardedVideoAdListener::onRewardedVideoCompleted,
                    l -> l.onRewarded(REWARD),
                    RewardedVideoAdListener::onRewardedVideoAdClosed);
        }

        // Nothing plays in the background, so there is nothing to pause or resume.
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            ad.destroy();
        }
    }
}
