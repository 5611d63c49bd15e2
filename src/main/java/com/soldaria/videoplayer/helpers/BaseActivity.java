package com.soldaria.videoplayer.helpers;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens: keeps the content view, in which the ad helpers find their
 * containers.
 */
public class BaseActivity extends Activity {

    protected View rootView;

    protected void captureRootView() {
        rootView = findViewById(android.R.id.content);
    }
}
