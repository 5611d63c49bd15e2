package com.soldaria.videoplayer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.i;
import com.onesignal.af;
import com.onesignal.x;
import com.onesignal.y;

import java.util.Random;

import org.json.JSONObject;

/**
 * Process-wide setup: image loader, analytics tracker and OneSignal, all configured before any
 * activity is created.
 */
public class VPlayerApplication extends Application {
    public static String apiKey,signingSecret;
    private i tracker;
    private static e analytics;
    /**
     * randomIndex is set once per process in onCreate, with a value from 0 to 5.
     */
    public int randomIndex = 0, threshold = 89;

    public static void initImageLoader(Context context) {
        // Builds a custom configuration and initializes the image loader with it.
        e_2.a_2 config = new e_2.a_2(context);
        config.b(3);
        config.a(1);
        // Sizes in bytes: 5 * 1024 * 1024 = 5 MiB and 50 * 1024 * 1024 = 50 MiB.
        config.c(5 * 1024 * 1024);
        config.d(50 * 1024 * 1024);
        config.a();
        config.a(new c());
        config.f(500);
        config.a(g.FIFO);
        d_2.a().a(config.b());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called in attachBaseContext so that it runs before onCreate and the rest of the startup
        // code.
        android.support.c.a_2.a(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        randomIndex = new Random().nextInt(6);
        apiKey = "YOUR_API_KEY";
        signingSecret = "YOUR_SIGNING_SECRET";
        initImageLoader(getApplicationContext());
        analytics = e.a((Context) this);
        tracker = analytics.a("YOUR_TRACKING_ID");
        tracker.a(true);
        tracker.c(true);
        tracker.b(true);
        //Initialize OneSignal
        af.a(this).a(new NotificationOpenedHandler()).a(true).a();
    }

    /**
     * Logs the optional "customkey" value from the notification data and, for an action, the id of
     * the button that was pressed.
     */
    private class NotificationOpenedHandler implements af.f {

        @Override
        public void a(y result) {
            x.a_2 actionType = result.b.a;
            JSONObject data = result.a.d.f;

            // Notifications without additional data give null here, so the lookup is skipped.
            if (data != null) {
                // Passing null as the fallback makes an absent key distinguishable from an empty
                // value.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == x.a_2.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
        }
    }

}
