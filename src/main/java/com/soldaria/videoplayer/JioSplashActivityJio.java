/*
 * Runs the splash screen and loads the app's remote settings before the main screen opens.
 * onCreate starts the ripple and slide-in text animations and records the first-launch time once.
 * If a network is available it starts ConfigLoadTask, which downloads a JSON config on a
 * background thread into public static fields of this class and of AdConfig, then fetches the app
 * icon from one of those fields. On the main thread, onPostExecute initializes the Facebook,
 * AdMob, analytics and OneSignal SDKs from those statics and posts LaunchMainRunnable, which
 * replaces this screen with MainFirstActivityJio. Without a network, the offline dialog is shown
 * instead.
 */
package com.soldaria.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.soldaria.videoplayer.Main.MainFirstActivityJio;
import com.soldaria.videoplayer.helpers.AdConfig;
import com.soldaria.videoplayer.helpers.AdManager;
import com.soldaria.videoplayer.helpers.AnalyticsHelper;
import com.soldaria.videoplayer.helpers.BaseActivity;
import com.facebook.FacebookSdk;
import com.onesignal.OneSignal;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class JioSplashActivityJio extends BaseActivity {

    private static Context appContext;
    private AdConfig configHelper;
    JioRippleBackground rippleBackground;
    Handler handler;

    /**
     * These initial values stay in effect until ConfigLoadTask overwrites them, and remain if the
     * download fails before reaching the assignments.
     */
    public static String appVersion  = "1.0";
    public static String jioAccountName = "Sample+Apps+Studio";
    public static String updateUrl = "market://details?id=", projectNumber = "YOUR_PROJECT_NUMBER";
    public static String newAppFlag = "false";
    public static String appName, appIconUrl, appDescription, appLinkUrl;
    /**
     * Null until the icon download succeeds; BitmapFactory.decodeStream also gives null for data
     * it cannot decode.
     */
    public static Bitmap appIconBitmap;
    /**
     * Stays 0 until the config's user count is parsed.
     */
    public static int appUserCount;
    public static String screenshot1, screenshot2, screenshot3, screenshot4, screenshot5;
    public static String oneSignalAppId = "YOUR_ONESIGNAL_APP_ID";
    public static String deviceModel;
    private TextView topTextView, bottomTextView;
    private static Animation slideAnimation;

    /**
     * Both animate methods share the single static slideAnimation field, so after onCreate it
     * refers to the bottom animation; each listener clears the animation it is given.
     */
    private static void animateTopIn(View view) {
        // Loading the animation needs appContext, which onCreate assigns before calling either
        // helper.
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_top_fast);
        view.startAnimation(slideAnimation);
        // The listener is attached in the same main-thread step as startAnimation, before any
        // frame is drawn, so the end callback is not missed.
        slideAnimation.setAnimationListener(new TopAnimationEndListener(view));
    }

    private static void animateBottomIn(View view) {
        slideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new BottomAnimationEndListener(view));
    }

    /**
     * Shows the offline dialog; confirming closes the splash, so the app exits without reaching
     * the main screen.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // Touching outside does not dismiss the dialog, which leaves the OK button as the way out
        // that this code provides.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitleText("OOps!")
                .setContentText("Network Not Available! Please Check your Internet Connection!!")
                .setConfirmText("OK")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        finish();

                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Stored statically so the static animate helpers can load resources; it holds the
        // application context, not this activity.
        appContext = getApplicationContext();
        deviceModel = android.os.Build.MODEL;
        rippleBackground = (JioRippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        topTextView = (TextView) findViewById(R.id.texTop);
        bottomTextView = (TextView) findViewById(R.id.textBottom);
        // Only the bottom text is set here; the top text comes from the layout.
        bottomTextView.setText("VPlayer");
        animateTopIn(topTextView);
        animateBottomIn(bottomTextView);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The contains check keeps later launches from overwriting the stored value, so "first"
        // keeps the time of the first launch. It is formatted as year-month-day hour:minute:second
        // in the device's default time zone.
        if (!prefs.contains("first")) {
            String dateString;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = sdf.format(calendar.getTime());
            editor.putString("first", dateString);
            // commit writes synchronously, so the timestamp is on disk before the network check
            // below runs.
            editor.commit();
        }

        handler = new Handler();
        // AdConfig is built with this activity, and its network check alone decides between
        // loading the config and showing the offline dialog.
        configHelper = new AdConfig(JioSplashActivityJio.this);
        if (configHelper.isNetworkConnected()) {
            new ConfigLoadTask().execute();
        } else {
            showNoNetworkDialog();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class ConfigLoadTask extends AsyncTask<Void, Void  ,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... v) {
            try {

                // readLine strips line terminators, so the builder holds the whole response on one
                // line; JSON parsing does not need them.
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL("https://config.example/JsonFile/VPlayer.json");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // No charset is given, so the platform default is used, which is UTF-8 on
                    // Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    urlConnection.disconnect();
                    String body = builder.toString();
                    if (body != null) {
                        JSONObject json = new JSONObject(builder.toString());

                        // Keys are read in order with get calls. A missing or mistyped key throws
                        // JSONException after the earlier fields were already overwritten, which
                        // leaves a mix of downloaded and default values.
                        JioSplashActivityJio.appVersion = json.getString("Jio_App_Version");
                        JioSplashActivityJio.jioAccountName = json.getString("Jio_App_Accname");
                        JioSplashActivityJio.projectNumber = json.getString("Jio_ProNumid");
                        JioSplashActivityJio.oneSignalAppId = json.getString("Jio_OSAppid");
                        JioSplashActivityJio.updateUrl = json.getString("Jio_UpdateApp_Url");
                        JioSplashActivityJio.newAppFlag = json.getString("Jio_NewApp");
                        JioSplashActivityJio.appName = json.getString("Jio_AppName");
                        JioSplashActivityJio.appIconUrl = json.getString("Jio_AppIcon");
                        JioSplashActivityJio.appDescription = json.getString("Jio_AppDesc");
                        JioSplashActivityJio.appLinkUrl = json.getString("Jio_AppLink");
                        JioSplashActivityJio.appUserCount = json.getInt("Jio_AppUser");
                        JioSplashActivityJio.screenshot1 = json.getString("Jio_ss1");
                        JioSplashActivityJio.screenshot2 = json.getString("Jio_ss2");
                        JioSplashActivityJio.screenshot3 = json.getString("Jio_ss3");
                        JioSplashActivityJio.screenshot4 = json.getString("Jio_ss4");
                        JioSplashActivityJio.screenshot5 = json.getString("Jio_ss5");
                        // The same response also supplies the ad identifiers in AdConfig that
                        // onPostExecute passes to the ad SDKs.
                        AdConfig.admobAppId = json.getString("Jio_Admob_Appid");
                        AdConfig.admobBannerId = json.getString("Jio_Admob_bannerid");
                        AdConfig.admobInterstitialId = json.getString("Jio_Admob_Fullid");
                        AdConfig.facebookAppId = json.getString("Jio_FBAppid");
                        AdConfig.facebookBannerId = json.getString("Jio_FBBannerid");
                        AdConfig.facebookInterstitialId = json.getString("Jio_FBFullid");
                        AdConfig.facebookNativeId = json.getString("Jio_FbNativeid");
                        AdConfig.startAppDevId = json.getString("Jio_StartApp_Devid");
                        AdConfig.startAppAppId = json.getString("Jio_StartApp_Appid");
                        // getInt and getBoolean also accept numeric or "true"/"false" strings in
                        // the JSON, and throw for anything else.
                        AdConfig.adInterval = json.getInt("Jio_ads_count");
                        AdConfig.adsEnabled = json.getBoolean("Jio_ads_enable");
                        AdConfig.rotateAds = json.getBoolean("Jio_ads_visaversa");
                    } else {
                        Log.e("Update", "Couldn't get any data from the url");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                URL url = null;
                try {
                    // The icon address comes from the config just parsed, so this step runs only
                    // after a successful parse.
                    url = new URL(JioSplashActivityJio.appIconUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    // The icon is fetched in the same background run, so appIconBitmap is already
                    // set, or left null, before onPostExecute runs.
                    InputStream iconStream = url.openConnection().getInputStream();
                    JioSplashActivityJio.appIconBitmap = BitmapFactory.decodeStream(iconStream);
                    iconStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Every path returns null, and onPostExecute runs either way. SDK setup and the move
            // to the main screen therefore go ahead with whatever the static fields hold, even
            // after a failed download.
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            //Initialize the Facebook SDK
            FacebookSdk.setApplicationId(AdConfig.facebookAppId);
            FacebookSdk.sdkInitialize(JioSplashActivityJio.this.getApplicationContext());
            //Initialize the Admob SDK
            com.google.android.gms.ads.MobileAds.initialize(JioSplashActivityJio.this.getApplicationContext(), AdConfig.admobAppId);
            //Initialize analytics
            AnalyticsHelper.init(getApplicationContext());
            // A zero delay still posts to the main-thread queue, so the launch runs only after
            // this method returns, that is, after OneSignal is initialized and the tags are sent
            // below.
            handler.postDelayed(new LaunchMainRunnable(), 0);
            //Initialize OneSignal
            OneSignal.init(JioSplashActivityJio.this.getApplicationContext(),projectNumber,oneSignalAppId);
            JSONObject jsonObject = new JSONObject();

            try {
                // The tag key is the app_name string resource and its value is the package name.
                jsonObject.put(getResources().getString(R.string.app_name), getPackageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("JSON", "http://config.example/JsonFile/VPlayer.json");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both tags go out in one call; a tag whose put failed is simply missing from the
            // object.
            OneSignal.sendTags(jsonObject);
        }
    }

    class LaunchMainRunnable implements Runnable {
         @Override
         public void run() {
             // The ad rotation runs before the main screen is started.
             AdManager.rotateAds(JioSplashActivityJio.this.getApplicationContext());
             Intent intent = new Intent(JioSplashActivityJio.this, MainFirstActivityJio.class);
             startActivity(intent);
             // finish removes the splash from the back stack, so pressing back on the main screen
             // does not return here.
             finish();
        }

    }

    /**
     * As a static nested class, the listener holds only the view and no reference to the activity.
     */
    static class TopAnimationEndListener implements Animation.AnimationListener
    {
        final View view;

        TopAnimationEndListener(View view) {

            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Detaching the listener breaks the link from the animation to the view. This matters
            // because the static slideAnimation field can keep the animation alive after the
            // screen closes.
            animation.setAnimationListener(null);
            // Clearing the animation returns the view to its laid-out state once the slide
            // finishes.
            this.view.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // no-op
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // no-op

        }
    }

    /**
     * Behaves exactly like TopAnimationEndListener and is used for the bottom text.
     */
    static class BottomAnimationEndListener implements Animation.AnimationListener
    {
        final View view;

        BottomAnimationEndListener(View view) {

            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Dropping the listener releases the view that the static slideAnimation would
            // otherwise reach through it.
            animation.setAnimationListener(null);
            this.view.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // no-op
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // no-op

        }
    }

}
