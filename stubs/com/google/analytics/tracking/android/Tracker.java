/*
 * Stand-in for the analytics SDK (v2), which no registry serves: a tracker that logs each view and
 * event it is sent instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Analytics";
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendView(String screenName) {
        Log.i(TAG, trackingId + " view " + screenName);
    }
}
