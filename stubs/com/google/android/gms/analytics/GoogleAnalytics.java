// Stand-in for Google Analytics: no report leaves the app; it logs what it is asked to do.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "tracker " + trackingId);
        return new Tracker();
    }

    public void enableAutoActivityReports(Application application) {
        Log.i("GoogleAnalytics", "auto activity reports for " + application.getPackageName());
    }
}
