package com.soldaria.videoplayer.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad ids and ad settings; the splash replaces these defaults with the remote config.
 */
public class AdConfig {

    public static String admobAppId = "YOUR_ADMOB_APP_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_ID";
    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String facebookNativeId = "YOUR_FACEBOOK_NATIVE_ID";
    public static String startAppDevId = "YOUR_STARTAPP_DEV_ID";
    public static String startAppAppId = "YOUR_STARTAPP_APP_ID";
    /** An interstitial is shown on every adInterval-th call of AdManager.rotateAds. */
    public static int adInterval = 3;
    public static boolean adsEnabled = true;
    /** Interstitials alternate between AdMob and Facebook when set, else AdMob shows them all. */
    public static boolean rotateAds = false;

    private final Context context;

    public AdConfig(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
