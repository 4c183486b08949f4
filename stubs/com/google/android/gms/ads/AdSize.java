/* Stand-in for Google Play services' AdSize, written for this project: only the members the app calls. */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
