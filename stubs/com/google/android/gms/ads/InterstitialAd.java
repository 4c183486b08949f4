/* Stand-in for Google Play services' InterstitialAd, written for this project: only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.purchase.InAppPurchaseListener;

/**
 * No ad is ever served: every load fails with "no fill", which is told to the listener set at
 * that time on the main thread, as the real one reports it later.
 */
public class InterstitialAd {

    private AdListener adListener = null;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // No purchase is ever offered, so the listener is never called.
    public void setInAppPurchaseListener(InAppPurchaseListener listener) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The real one throws without an ad unit id; this doesn't.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                // 3 is ERROR_CODE_NO_FILL.
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    // Never loaded, so there is nothing to show.
    public void show() {
    }
}
