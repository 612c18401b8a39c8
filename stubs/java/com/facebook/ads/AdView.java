// Stand-in for the Audience Network SDK's AdView: a plain View sized by its AdSize that loads on
// the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final StandInAd<AdListener> ad;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.ad = new StandInAd<>(this, placementId);
        this.adSize = adSize;
    }

    public String getPlacementId() {
        return ad.placementId;
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        // No request goes out; only the placement id's form decides, whereas the SDK fetches an
        // ad.
        ad.load();
    }

    public void destroy() {
        ad.destroy();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(sideSize(adSize.width, widthSpec), sideSize(adSize.height, heightSpec));
    }

    private int sideSize(int dp, int spec) {
        if (dp <= 0) {
            return MeasureSpec.getSize(spec);
        }
        return resolveSize(Math.round(dp * getResources().getDisplayMetrics().density), spec);
    }
}
