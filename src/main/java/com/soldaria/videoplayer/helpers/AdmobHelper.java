/*
 * Adds a standard AdMob banner with the configured unit id to the admobViewContainer inside a
 * given root view. Nothing is added when ads are off.
 */
package com.soldaria.videoplayer.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldaria.videoplayer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobHelper {

    /** Puts an AdMob banner into root's admobViewContainer when ads are on. */
    public static void loadBannerAd(Context context, View root) {
        if (!AdConfig.adsEnabled) {
            return;
        }
        // The AdView is built from the given context, so it lives as long as that screen.
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.admobBannerId);
        ((ViewGroup) root.findViewById(R.id.admobViewContainer)).addView(adView);
        // Size and unit id are set above, before loadAd, as AdMob requires. The root must contain
        // admobViewContainer, or adding the view throws NullPointerException.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
