// Stand-in for the Google Mobile Ads SDK's banner: a plain placeholder view; it logs the ad unit
// id it would show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("AdMob ad");
        setTextColor(0xFF212121);
        setBackgroundColor(0xFFFFE082);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner " + adUnitId);
    }
}
