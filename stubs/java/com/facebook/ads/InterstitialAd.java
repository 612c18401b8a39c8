// Stand-in for the Audience Network SDK's InterstitialAd: loads on the main looper; show() plays
// onInterstitialDisplayed, onLoggingImpression, then onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final StandInAd<InterstitialAdListener> ad;

    public InterstitialAd(Context context, String placementId) {
        ad = new StandInAd<>(this, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public boolean show() {
        return ad.show(l -> l.onInterstitialDisplayed(this),
                l -> l.onLoggingImpression(this),
                l -> l.onInterstitialDismissed(this));
    }

    public void destroy() {
        ad.destroy();
    }
}
