// Stand-in for the Google Mobile Ads SDK's AdView: a plain View sized by its AdSize (a side of 0
// or less fills the space given) that loads on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final StandInAd<AdListener> ad = new StandInAd<>();
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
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

    public void destroy() {
        ad.destroy();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adSize == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        setMeasuredDimension(sideSize(adSize.width, widthSpec), sideSize(adSize.height, heightSpec));
    }

    private int sideSize(int dp, int spec) {
        if (dp <= 0) {
            return MeasureSpec.getSize(spec);
        }
        return resolveSize(Math.round(dp * getResources().getDisplayMetrics().density), spec);
    }
}
