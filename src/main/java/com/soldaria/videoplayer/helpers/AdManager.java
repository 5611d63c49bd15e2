/*
 * Decides on each call whether to show an interstitial. The counters are static, so they hold
 * across all callers for the life of the process. Every adInterval-th call loads and shows an ad:
 * from AdMob, or, when rotateAds is set, from AdMob and Facebook in turn.
 */
package com.soldaria.videoplayer.helpers;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

/**
 * Counts the app's ad opportunities and shows an interstitial on every AdConfig.adInterval-th one.
 */
public class AdManager {

    private static int calls = 0, shown = 0;

    public static void rotateAds(Context context) {
        // The short-circuit skips ++calls while ads are off, so those calls don't advance the
        // count. With adInterval 3, calls 3, 6, 9 go on. An adInterval of 0 throws
        // ArithmeticException here.
        if (!AdConfig.adsEnabled || ++calls % AdConfig.adInterval != 0) {
            return;
        }
        // shown only advances when rotation is on. The first rotated show sees 0 (AdMob), the next
        // sees 1 (Facebook).
        if (AdConfig.rotateAds && shown++ % 2 == 1) {
            InterstitialAd facebookAd = new InterstitialAd(context, AdConfig.facebookInterstitialId);
            facebookAd.loadAd();
            facebookAd.show();
        } else {
            com.google.android.gms.ads.InterstitialAd admobAd = new com.google.android.gms.ads.InterstitialAd(context);
            admobAd.setAdUnitId(AdConfig.admobInterstitialId);
            admobAd.loadAd(new AdRequest.Builder().build());
            admobAd.show();
        }
    }
}
