/*
 * Sets up process-wide libraries when the app process starts: multidex in attachBaseContext, then
 * in onCreate the image loader, a Google Analytics tracker and OneSignal with a handler for opened
 * notifications. It also fills the static apiKey and signingSecret fields and picks randomIndex.
 */
package com.soldaria.videoplayer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;

import java.util.Random;

import org.json.JSONObject;

public class VPlayerApplication extends Application {
    public static String apiKey,signingSecret;
    private Tracker tracker;
    private static GoogleAnalytics analytics;
    public int randomIndex = 0, threshold = 89;

    /**
     * Uses one worker thread at priority 3 and a 5 MB memory cache (5*1024*1024 = 5,242,880
     * bytes). The disk cache is 50 MB, capped at 500 files named by MD5 hash, and tasks run first
     * in, first out. Denying multiple sizes keeps one decoded size per image in memory.
     */
    public static void initImageLoader(Context context) {
        // Builds a custom configuration and initializes the image loader with it.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.threadPoolSize(1);
        config.memoryCacheSize(5 * 1024 * 1024);
        config.diskCacheSize(50 * 1024 * 1024);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheFileCount(500);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are installed before any
        // of their classes are loaded.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // nextInt(6) yields 0 to 5 inclusive.
        randomIndex = new Random().nextInt(6);
        apiKey = "YOUR_API_KEY";
        signingSecret = "YOUR_SIGNING_SECRET";
        initImageLoader(getApplicationContext());
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("YOUR_TRACKING_ID");
        // Exception reporting, advertising-id collection and automatic activity tracking are all
        // switched on for the tracker.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        //Initialize OneSignal
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationOpenedHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();
    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            if (data != null) {
                // optString with a null fallback returns null when "customkey" is absent, so
                // nothing is logged in that case.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            // ActionTaken means an action button was pressed, not the notification body, so only
            // then is a button id logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }
    }

}
