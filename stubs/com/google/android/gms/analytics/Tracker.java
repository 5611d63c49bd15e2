// Stand-in for a Google Analytics tracker: it logs the settings it is given.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
    public void enableExceptionReporting(boolean enable) {
        Log.i("GoogleAnalytics", "exception reporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i("GoogleAnalytics", "advertising id collection " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i("GoogleAnalytics", "auto activity tracking " + enabled);
    }
}
