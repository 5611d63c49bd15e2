/*
 * Robolectric tests of ProPlayer, started either with url and title extras or with a VIEW intent.
 * Helpers build the activity, read the URI handed to the VideoView from its shadow, and read the
 * title, the times and the pause button's icon. Progress text and hiding controls depend on time,
 * so the tests idle the main looper for set spans. Error handling is driven by calling onError
 * directly.
 */
package com.soldaria.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.util.VideoFileUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The player as the list or another app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProPlayerTest {

    @Before
    public void runTasksInPlace() {
        // AsyncTask work runs in place, so whatever the player resolves in the background is set
        // before assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ProPlayer start(Intent intent) {
        return Robolectric.buildActivity(ProPlayer.class, intent).setup().get();
    }

    private static Intent extras(String url, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), ProPlayer.class).putExtra("url", url).putExtra("title", title);
    }

    private static String playing(ProPlayer player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    private static String text(ProPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int icon(ProPlayer player) {
        return shadowOf(((ImageButton) player.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsExtrasWithWorkingControls() {
        // The title is URL-decoded: "my%20clip.mkv" shows as "my clip.mkv".
        ProPlayer player = start(extras("/sdcard/Movies/b.mkv", "my%20clip.mkv"));
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("/sdcard/Movies/b.mkv", playing(player));
        assertEquals("my clip.mkv", text(player, R.id.txtTitle));

        // Calls the prepare callback directly, as the VideoView would, and the loading view hides.
        player.onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.loadingVideo).getVisibility());
        // Each click toggles playback, and the icon shows the action the next click will take.
        player.findViewById(R.id.pause).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon(player));
        player.findViewById(R.id.pause).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon(player));

        video.seekTo(50000);
        // Fast-forward adds 15 s: 50000 becomes 65000.
        player.findViewById(R.id.ffwd).performClick();
        assertEquals(65000, video.getCurrentPosition());
        // 3725000 ms is 1 h 2 min 5 s, shown as "1:02:05". 65000 ms shows as "01:05" once the
        // progress poll runs within the 500 ms.
        shadowOf(video).setDuration(3725000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("01:05", text(player, R.id.time_current));
        assertEquals("1:02:05", text(player, R.id.time));
        // Rewind subtracts 5 s: 65000 becomes 60000.
        player.findViewById(R.id.rew).performClick();
        assertEquals(60000, video.getCurrentPosition());

        // Controls hide 7 s after the last touch while playing; a touch brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerControler).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.playerControler).getVisibility());
        // A single ACTION_DOWN is enough to show them again.
        player.onTouch(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.playerControler).getVisibility());
    }

    @Test
    public void closedPlayerStopsPollingProgress() {
        ActivityController<ProPlayer> controller = Robolectric.buildActivity(ProPlayer.class, extras("/sdcard/b.mkv", "b")).setup();
        ProPlayer player = controller.get();
        player.onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, a seek to 65000 and 500 ms of idling leave the time at "00:00", so
        // polling stopped with the activity.
        controller.pause().stop().destroy();
        ((VideoView) player.findViewById(R.id.videoView)).seekTo(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("00:00", text(player, R.id.time_current));
    }

    @Test
    public void titleShowsWhenMissingOrNotEscaped() {
        Intent noTitle = new Intent(RuntimeEnvironment.getApplication(), ProPlayer.class).putExtra("url", "/sdcard/b.mkv");
        // A missing title shows as empty text.
        assertEquals("", text(start(noTitle), R.id.txtTitle));
        Intent linkNoTitle = new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/v.mp4")).putExtra("from", "app");
        // A VIEW link without a title takes the title from its last path segment.
        assertEquals("v.mp4", text(start(linkNoTitle), R.id.txtTitle));
        // "100% fun" is not a valid escape and is shown as given.
        assertEquals("100% fun", text(start(extras("/sdcard/b.mkv", "100% fun")), R.id.txtTitle));
    }

    @Test
    public void shareOpensChooserAndBackCloses() {
        ProPlayer player = start(extras("/sdcard/Movies/b.mkv", "b.mkv"));
        player.findViewById(R.id.bntCustoms).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", shared.getType());
        assertEquals(Uri.parse("/sdcard/Movies/b.mkv"), shared.getData());

        // The back button finishes the player.
        player.findViewById(R.id.bntBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void viewIntentTakesTitleFromPath() {
        ProPlayer player = start(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a%20b.mp4")));
        // The title is decoded, but the URI handed to the VideoView keeps its escape.
        assertEquals("a b.mp4", text(player, R.id.txtTitle));
        assertEquals("file:///sdcard/a%20b.mp4", playing(player));
        // The download button shows for a VIEW intent.
        assertEquals(View.VISIBLE, player.findViewById(R.id.bntDownloading).getVisibility());
    }

    @Test
    public void viewIntentLinkDownloadsUnderDownload() {
        ProPlayer player = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/v.mp4")).putExtra("title", "Clip"));
        assertEquals("Clip", text(player, R.id.txtTitle));
        // One click queues one request, named by the title and saved under the public Download
        // folder.
        player.findViewById(R.id.bntDownloading).performClick();

        DownloadManager manager = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse("https://host/v.mp4"), request.getUri());
        assertEquals("Clip", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/Download/Clip"));
    }

    @Test
    public void driveLinkIsResolvedAndResolvedOnceMoreAfterError() {
        // A Drive share link is turned into its direct download link before it plays.
        ProPlayer player = start(extras("https://drive.google.com/file/d/AbC-12_x/view?usp=sharing", "drive"));
        assertEquals("https://drive.google.com/uc?export=download&id=AbC-12_x", playing(player));

        // The first error returns true and shows the loading view again, as the link is resolved
        // once more. The second error returns false and hides it.
        assertTrue(player.onError(null, 1, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.loadingVideo).getVisibility());
        assertFalse(player.onError(null, 1, 0));
        assertEquals(View.GONE, player.findViewById(R.id.loadingVideo).getVisibility());

        // Both Drive link forms give the same direct link. A link without an id comes back
        // unchanged.
        assertEquals("https://drive.google.com/uc?export=download&id=XyZ",
                VideoFileUtil.extractVideoUrl(player, "https://drive.google.com/open?id=XyZ&authuser=0"));
        assertEquals("https://drive.google.com/drive/my-drive",
                VideoFileUtil.extractVideoUrl(player, "https://drive.google.com/drive/my-drive"));
    }

    @Test
    public void encryptedLinkIsDecryptedAndPlayed() {
        // printf '%s' '"https:\/\/host\/v.mp4"' | openssl enc -aes-256-cbc -md md5 -salt -a -A -pass pass:YOUR_API_KEY
        // with '+' read as ' ', as form decoding leaves it.
        ProPlayer player = start(extras("GoogleDrive=U2FsdGVkX1 YVMLvI7ap3Fq90znj FIquCzMk2SPviBdVL1A7i/kFc0 /6339UlO", "v"));
        assertEquals("https://host/v.mp4", playing(player));
    }

    @Test
    public void undecryptableLinkEndsInErrorPath() {
        // The encrypted text is cut short, so decryption fails and the VideoView is given "no
        // play".
        ProPlayer player = start(extras("GoogleDrive=U2FsdGVkX1+YVMLvI7ap3Fq90znj", "v"));
        assertEquals("no play", playing(player));
        // An error then ends at once with no second try, and the loading view hides.
        assertFalse(player.onError(null, 1, 0));
        assertEquals(View.GONE, player.findViewById(R.id.loadingVideo).getVisibility());
    }
}
