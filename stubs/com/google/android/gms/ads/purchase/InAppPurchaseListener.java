/* Stand-in for Google Play services' InAppPurchaseListener, written for this project: only the members the app calls. */
package com.google.android.gms.ads.purchase;

public interface InAppPurchaseListener {

    void onInAppPurchaseRequested(InAppPurchase inAppPurchase);
}
