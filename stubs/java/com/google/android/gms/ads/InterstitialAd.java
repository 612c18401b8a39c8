// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads on the main looper; show() plays
// onAdOpened then onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final StandInAd<AdListener> ad = new StandInAd<>();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ad.load(adUnitId, AdListener::onAdLoaded, l -> l.onAdFailedToLoad(StandInAd.ERROR_CODE_NO_FILL));
    }

    public void show() {
        ad.show(AdListener::onAdOpened, AdListener::onAdClosed);
    }
}
