// Stand-in helper for the Audience Network SDK stand-ins (not in the real SDK): holds one ad's
// placement id, listener and loaded flag, answers loads and plays shows on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.regex.Pattern;

final class StandInAd<L extends AdListener> {
    interface Callback<L> {
        void call(L listener);
    }

    static final String TAG = "FbAdsStandIn";
    /** The error code of every failed load: no fill. */
    static final int ERROR_CODE_NO_FILL = 1001;
    private static final Pattern PLACEMENT_ID = Pattern.compile("\\d+_\\d+");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Ad ad;
    final String placementId;
    L listener;
    private boolean loaded;

    StandInAd(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    /** Answers in a later main-looper message: onAdLoaded if the id has the form digits_digits, else onError. */
    void load() {
        final boolean ok = placementId != null && PLACEMENT_ID.matcher(placementId).matches();
        handler.post(() -> {
            loaded = ok;
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, new AdError(ERROR_CODE_NO_FILL,
                        "No fill: placement id \"" + placementId + "\" is not of the form <digits>_<digits>"));
            }
        });
    }

    boolean isLoaded() {
        return loaded;
    }

    /** Plays a loaded ad through and returns true; returns false and does nothing if none is loaded. */
    @SafeVarargs
    final boolean show(Callback<L>... steps) {
        if (!loaded) {
            Log.w(TAG, "show() without a loaded ad, ignored: " + placementId);
            return false;
        }
        loaded = false;
        play(steps, 0);
        return true;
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
