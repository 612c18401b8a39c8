/*
 * Reloads each banner marked shown whose load code is above 0, the same rule the timer in
 * AdmobManip.bannerReload applies, reading the maps through the package-level getters.
 */
package com.fennotix.admob;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Map;

class BannerReloadRunnable
        implements Runnable
{
    public void run() {
        // Does nothing until the first mode 3 interstitial load has succeeded. m_map_ad is read
        // without a null check, so loadAD must have run.
        if (AdmobManip.m_loadInter_inited == 0) {
            return;
        }

        for (Map.Entry<Integer, AdView> entry : AdmobManip.m_map_ad.entrySet()) {
            int id = entry.getKey();
            AdView banner_ad = entry.getValue();
            int show = AdmobManip.getMapState().get(id);
            Log.e("Admob", "bannerReload by timer check id = " + id + ", show = " + show);
            int loadstate = AdmobManip.getMapIsload().get(id);
            if ((show == 1) && (loadstate > 0)) {
                Log.e("Admob", "bannerReload by timer.");
                banner_ad.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
