// Stand-in for Google Mobile Ads' InterstitialAd: loads always fail, nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Ends in the listener's onAdFailedToLoad, posted to the main looper (the listener set by then gets it). */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Always false here, since every load fails.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
