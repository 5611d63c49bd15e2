/*
 * Robolectric tests of banner placement and interstitial timing under AdConfig's settings. setUp
 * resets the static settings and installs an empty video provider, so MainActivity starts with no
 * rows. Ads are seen through log messages beginning "banner " and "interstitial ". AdManager's
 * counters are static and never reset, so each interval test first calls until one interstitial
 * shows, which lines up the count.
 */
package com.soldaria.videoplayer.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.ui.MainActivity;
import com.soldaria.videoplayer.ui.ProPlayer;
import com.soldaria.videoplayer.ui.VideoListTest;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Banners and interstitials as the remote config sets them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask work runs in place, so screen setup finishes inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(VideoListTest.Videos.class, MediaStore.AUTHORITY);
        // A cursor with only the DATA column and no rows gives an empty list.
        VideoListTest.Videos.rows = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA});
        // AdConfig fields are static and outlive each test, so they are set again here.
        AdConfig.adsEnabled = true;
        AdConfig.rotateAds = false;
        AdConfig.adInterval = 3;
    }

    @After
    public void adsBackOn() {
        // Turns ads back on after tests that switch them off.
        AdConfig.adsEnabled = true;
    }

    private static List<String> logs(String prefix) {
        return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix))
                .collect(Collectors.toList());
    }

    private static <T extends Activity> ViewGroup container(Class<T> screen, int id) {
        // Both extras are set so the same helper can start ProPlayer, which reads url and title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", "/sdcard/a.mp4").putExtra("title", "a");
        return Robolectric.buildActivity(screen, intent).setup().get().findViewById(id);
    }

    @Test
    public void bannersShowOnlyWhenAdsAreOn() {
        // The banners sit as the first child of their containers, on both the list and the player.
        assertTrue(container(MainActivity.class, R.id.admobViewContainer).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(container(MainActivity.class, R.id.facebookViewContainer).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(container(ProPlayer.class, R.id.admobViewContainer).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(logs("banner ").contains("banner " + AdConfig.admobBannerId));
        assertTrue(logs("banner ").contains("banner " + AdConfig.facebookBannerId));

        // With ads off, the helpers return before adding anything, so every container stays empty.
        AdConfig.adsEnabled = false;
        assertEquals(0, container(MainActivity.class, R.id.admobViewContainer).getChildCount());
        assertEquals(0, container(MainActivity.class, R.id.facebookViewContainer).getChildCount());
        assertEquals(0, container(ProPlayer.class, R.id.admobViewContainer).getChildCount());
    }

    /** Calls rotateAds until it shows an interstitial and gives the number of calls that took. */
    private int callsUntilInterstitial() {
        // Ten tries are enough for the intervals used here. -1 means none was shown, as when ads
        // are off.
        for (int calls = 1; calls <= 10; calls++) {
            int shown = logs("interstitial ").size();
            AdManager.rotateAds(app);
            if (logs("interstitial ").size() > shown) {
                return calls;
            }
        }
        return -1;
    }

    @Test
    public void interstitialOnEveryIntervalthCallFromAdmob() {
        // The first call only lines up the static counter, whatever earlier tests left in it. The
        // next two then each measure a full interval of 3.
        callsUntilInterstitial();
        assertEquals(3, callsUntilInterstitial());
        assertEquals(3, callsUntilInterstitial());
        // Without rotation, every interstitial uses the AdMob id.
        assertEquals(List.of("interstitial " + AdConfig.admobInterstitialId), logs("interstitial ").stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void rotatedInterstitialsAlternateNetworks() {
        AdConfig.rotateAds = true;
        // Three interstitials in a row alternate whatever the parity of the static shown counter,
        // so one of them is always Facebook.
        callsUntilInterstitial();
        callsUntilInterstitial();
        callsUntilInterstitial();
        List<String> shown = logs("interstitial ");
        assertTrue(shown.contains("interstitial " + AdConfig.facebookInterstitialId));
        assertNotEquals(shown.get(0), shown.get(1));
        assertNotEquals(shown.get(1), shown.get(2));
    }

    @Test
    public void noInterstitialWhenAdsAreOff() {
        AdConfig.adsEnabled = false;
        assertEquals(-1, callsUntilInterstitial());
    }

    @Test
    public void playerScreenAndButtonsCount() {
        // An interval of 1 makes every rotateAds call show an ad.
        AdConfig.adInterval = 1;
        Intent intent = new Intent(app, ProPlayer.class).putExtra("url", "/sdcard/a.mp4").putExtra("title", "a");
        ProPlayer player = Robolectric.buildActivity(ProPlayer.class, intent).setup().get();
        player.findViewById(R.id.ffwd).performClick();
        player.findViewById(R.id.rew).performClick();
        player.findViewById(R.id.pause).performClick();
        // Three clicks gave four ads, so starting the player made one more call.
        assertEquals(4, logs("interstitial ").size());
    }
}
