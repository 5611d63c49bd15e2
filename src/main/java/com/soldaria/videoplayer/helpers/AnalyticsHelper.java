package com.soldaria.videoplayer.helpers;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

public class AnalyticsHelper {

    /** Turns on the automatic activity reports for the whole application. */
    public static void init(Context context) {
        GoogleAnalytics.getInstance(context).enableAutoActivityReports((Application) context.getApplicationContext());
    }
}
