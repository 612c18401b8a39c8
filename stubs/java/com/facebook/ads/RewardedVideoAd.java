// Stand-in for the Audience Network SDK's RewardedVideoAd: loads on the main looper; show() plays
// onLoggingImpression, onRewardedVideoCompleted, then onRewardedVideoClosed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final StandInAd<RewardedVideoAdListener> ad;

    public RewardedVideoAd(Context context, String placementId) {
        ad = new StandInAd<>(this, placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public boolean show() {
        return ad.show(l -> l.onLoggingImpression(this),
                RewardedVideoAdListener::onRewardedVideoCompleted,
                RewardedVideoAdListener::onRewardedVideoClosed);
    }

    public void destroy() {
        ad.destroy();
    }
}
