// Stand-in for Facebook Audience Network's interstitial: it shows nothing and logs the placement id
// it would show.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
    }

    public boolean show() {
        Log.i("FacebookAds", "interstitial " + placementId);
        return true;
    }
}
