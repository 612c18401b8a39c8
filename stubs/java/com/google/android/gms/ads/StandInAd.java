// Stand-in helper for the Google Mobile Ads SDK stand-ins (not in the real SDK): holds one ad's
// listener and loaded flag, answers loads and plays shows on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.regex.Pattern;

final class StandInAd<L> {
    interface Callback<L> {
        void call(L listener);
    }

    static final String TAG = "GmsAdsStandIn";
    /** The error code of every failed load: no fill. */
    static final int ERROR_CODE_NO_FILL = 3;
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private final Handler handler = new Handler(Looper.getMainLooper());
    L listener;
    private boolean loaded;

    /** Answers in a later main-looper message: onLoaded if the id has AdMob's form, else onFailed. */
    void load(String adUnitId, final Callback<L> onLoaded, final Callback<L> onFailed) {
        final boolean ok = adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
        handler.post(() -> {
            loaded = ok;
            if (listener != null) {
                (ok ? onLoaded : onFailed).call(listener);
            }
        });
    }

    /** Plays a loaded ad through; does nothing if no ad is loaded. */
    @SafeVarargs
    final void show(Callback<L>... steps) {
        if (!loaded) {
            Log.w(TAG, "show() without a loaded ad, ignored");
            return;
        }
        loaded = false;
        play(steps, 0);
    }

    /** Each step is its own main-looper message, posted once the step before it has run. */
    private void play(final Callback<L>[] steps, final int i) {
        handler.post(() -> {
            if (listener != null) {
                steps[i].call(listener);
                if (i + 1 < steps.length) {
                    play(steps, i + 1);
                }
            }
        });
    }

    void destroy() {
        listener = null;
        loaded = false;
    }
}
