// Stand-in for the Facebook SDK: no Facebook service is reached; it logs what it is started with.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void setApplicationId(String applicationId) {
        Log.i("FacebookSdk", "application id " + applicationId);
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized");
    }
}
