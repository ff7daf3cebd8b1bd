/*
 * Stand-in for the analytics SDK (v2), which no registry serves: the dispatcher. Hits are only
 * logged, so there is nothing to dispatch.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    private int dispatchPeriod;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public void dispatch() {
        Log.i("Analytics", "dispatch (period " + dispatchPeriod + "s)");
    }
}
