// Stand-in for the Google Mobile Ads SDK's banner sizes.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
