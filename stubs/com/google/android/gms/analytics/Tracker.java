/* Stand-in for Google Play services' Tracker, written for this project: only the members the app calls. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName = null;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs the hit with the tracking id and the screen name instead of sending it.
     */
    public void send(Map<String, String> params) {
        Log.d("Tracker", trackingId + " " + screenName + " " + params);
    }
}
