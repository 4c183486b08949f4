/* Stand-in for Google Play services' InAppPurchase, written for this project: only the members the app calls. */
package com.google.android.gms.ads.purchase;

public interface InAppPurchase {
}
