/*
 * Adds a Facebook banner, 50 dp high, with the configured placement id to the
 * facebookViewContainer inside a given root view. Nothing is added when ads are off.
 */
package com.soldaria.videoplayer.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldaria.videoplayer.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookAds {

    /** Puts a Facebook banner into root's facebookViewContainer when ads are on. */
    public static void loadFacebookBanner(Context context, View root) {
        if (!AdConfig.adsEnabled) {
            return;
        }
        AdView adView = new AdView(context, AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        ((ViewGroup) root.findViewById(R.id.facebookViewContainer)).addView(adView);
        // The root must contain facebookViewContainer, or adding the view above throws
        // NullPointerException before any load.
        adView.loadAd();
    }
}
