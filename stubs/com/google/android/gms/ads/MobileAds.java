// Stand-in for the Google Mobile Ads SDK: no ad service is reached; it logs the app id it is
// started with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("AdMob", "initialized " + applicationCode);
    }
}
