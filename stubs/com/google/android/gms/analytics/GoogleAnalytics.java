/* Stand-in for Google Play services' GoogleAnalytics, written for this project: only the members the app calls. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Nothing is sent anywhere: trackers only log their hits.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance = null;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    // No session is kept, so activity starts and stops are not recorded.
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
