/*
 * Robolectric tests of the app's start path: application setup, logging on notification opens, the
 * splash online and offline, and the first screen's button. A static block answers every https URL
 * from files in stubs/, or from servedConfig for .json names, so the splash reads a fixed config
 * without a network. Each test runs AsyncTask work in place, so the config load is done before
 * assertions run. Calls into the ad, analytics and push libraries are checked through the messages
 * ShadowLog records.
 */
package com.soldaria.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;
import com.soldaria.videoplayer.Main.MainFirstActivityJio;
import com.soldaria.videoplayer.helpers.AdConfig;
import com.soldaria.videoplayer.ui.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** App start, splash and first screen, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Served in place of the config host: stubs/VPlayer.json, or this text when set. */
    static String servedConfig;

    static {
        // The config host can't be reached here: https URLs are answered from stubs/ by file name.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            // setURLStreamHandlerFactory throws an Error if it is set twice in one JVM, which is
            // why it runs once, in the class initializer. Returning null for other protocols
            // leaves URL with its default handlers.
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        // Only the last path segment counts: any https path ending in VPlayer.json
                        // reads stubs/VPlayer.json.
                        String name = Paths.get(url.getPath()).getFileName().toString();
                        // servedConfig replaces only .json answers; images such as screenshots and
                        // the icon still come from stubs/.
                        return servedConfig != null && name.endsWith(".json")
                                ? new java.io.ByteArrayInputStream(servedConfig.getBytes())
                                : new FileInputStream("stubs/" + name);
                    }

                    // No connection is ever opened, so connect and disconnect have nothing to do.
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    @Before
    public void runTasksInPlace() {
        // Runs each AsyncTask's background work on the calling thread, so the splash's config load
        // finishes inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared before each test so a replaced config doesn't reach later tests.
        servedConfig = null;
    }

    private static boolean logged(String tag, String message) {
        // Needs an exact match of the whole message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void appStartSetsUpLoaderTrackerAndPush() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VPlayerApplication);
        // The launcher activity is the splash.
        assertEquals(JioSplashActivityJio.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertEquals("YOUR_API_KEY", VPlayerApplication.apiKey);
        // The application sets up the image loader before any screen uses it.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(logged("GoogleAnalytics", "tracker YOUR_TRACKING_ID"));
        assertTrue(logged("GoogleAnalytics", "exception reporting true"));
        assertTrue(logged("GoogleAnalytics", "advertising id collection true"));
        assertTrue(logged("GoogleAnalytics", "auto activity tracking true"));
        assertTrue(logged("OneSignal", "started"));
    }

    @Test
    public void openedNotificationLogsKeyAndButton() throws Exception {
        // An open carrying customkey and a button id logs both values under OneSignalExample.
        OneSignal.handleNotificationOpen(new JSONObject("{\"customkey\":\"promo\"}"), "play-button");
        assertTrue(logged("OneSignalExample", "customkey set with value: promo"));
        assertTrue(logged("OneSignalExample", "Button pressed with id: play-button"));

        ShadowLog.clear();
        // Null data, or data without customkey, with no button id logs nothing at all.
        OneSignal.handleNotificationOpen(null, null);
        OneSignal.handleNotificationOpen(new JSONObject("{\"other\":1}"), null);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());
    }

    @Test
    public void splashOnlineLoadsConfigAndOpensFirstScreen() {
        // setup() runs create, start and resume, which starts the config load.
        JioSplashActivityJio splash = Robolectric.buildActivity(JioSplashActivityJio.class).setup().get();

        assertEquals("VPlayer", ((TextView) splash.findViewById(R.id.textBottom)).getText().toString());
        // startRippleAnimation adds three views on its own, so more than two children shows that
        // it ran.
        assertTrue(((JioRippleBackground) splash.findViewById(R.id.content)).getChildCount() > 2);
        assertEquals("1.1", JioSplashActivityJio.appVersion);
        assertEquals(1000, JioSplashActivityJio.appUserCount);
        assertEquals("https://config.example/JsonFile/ss5.png", JioSplashActivityJio.screenshot5);
        assertNotNull(JioSplashActivityJio.appIconBitmap);
        // The config's values replace the AdConfig defaults.
        assertEquals("ca-app-pub-0000000000000000/2000000000", AdConfig.admobBannerId);
        assertEquals("200000000", AdConfig.startAppAppId);
        assertEquals(4, AdConfig.adInterval);
        assertTrue(AdConfig.adsEnabled && AdConfig.rotateAds);

        assertTrue(logged("FacebookSdk", "application id 100000000000000"));
        assertTrue(logged("FacebookSdk", "initialized"));
        assertTrue(logged("AdMob", "initialized ca-app-pub-0000000000000000~1000000000"));
        assertTrue(logged("GoogleAnalytics", "auto activity reports for com.soldaria.videoplayer"));
        assertTrue(logged("OneSignal", "init 00000000-0000-0000-0000-000000000001 project 123456789012"));
        assertTrue(logged("OneSignal",
                "tags {\"VPlayer\":\"com.soldaria.videoplayer\",\"JSON\":\"http:\\/\\/config.example\\/JsonFile\\/VPlayer.json\"}"));
        // Once the config is loaded, the splash opens the first screen and finishes itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFirstActivityJio.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The first launch's time is stored once and kept by later launches.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        String first = prefs.getString("first", null);
        // The stored time has the form year-month-day hour:minute:second.
        assertTrue(first.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // An older value is stored before a second launch, which must leave it as it is.
        prefs.edit().putString("first", "2020-01-01 00:00:00").commit();
        Robolectric.buildActivity(JioSplashActivityJio.class).setup();
        assertEquals("2020-01-01 00:00:00", prefs.getString("first", null));
    }

    @Test
    public void configWithMissingKeyKeepsLaterDefaultsAndGoesOn() throws Exception {
        // A copy of the stub with one key removed and the name changed.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/VPlayer.json"))));
        config.remove("Jio_ss1");
        config.put("Jio_AppName", "Partial");
        servedConfig = config.toString();
        // Values set beforehand show whether the splash wrote them.
        JioSplashActivityJio.screenshot1 = null;
        AdConfig.facebookBannerId = "YOUR_FACEBOOK_BANNER_ID";

        JioSplashActivityJio splash = Robolectric.buildActivity(JioSplashActivityJio.class).setup().get();

        // Keys read before the missing one are applied, while screenshot1 and facebookBannerId
        // keep the values set above. The splash still opens the first screen.
        assertEquals("Partial", JioSplashActivityJio.appName);
        assertNull(JioSplashActivityJio.screenshot1);
        assertEquals("YOUR_FACEBOOK_BANNER_ID", AdConfig.facebookBannerId);
        assertEquals(MainFirstActivityJio.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOfflineWarnsAndClosesOnOk() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes getActiveNetworkInfo return null, the offline case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        JioSplashActivityJio splash = Robolectric.buildActivity(JioSplashActivityJio.class).setup().get();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OOps!", dialog.getTitleText());
        // The dialog stays open and the splash waits for the user.
        assertFalse(splash.isFinishing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(splash.isFinishing());
        // OK closes the splash without starting any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstScreenButtonOpensVideoList() {
        MainFirstActivityJio first = Robolectric.buildActivity(MainFirstActivityJio.class).setup().get();
        // Clicking the button must start the video list.
        first.findViewById(R.id.btnVideos).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }
}
