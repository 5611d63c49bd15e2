// Stand-in for Facebook Audience Network's banner: a plain placeholder view; it logs the placement
// id it would show.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setText("Facebook ad");
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF3B5998);
    }

    public void loadAd() {
        Log.i("FacebookAds", "banner " + placementId);
    }
}
