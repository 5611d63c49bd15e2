/*
 * Robolectric tests that drive MainActivity against a fake MediaStore provider registered under
 * MediaStore.AUTHORITY. Each test fills or replaces the provider's static cursor before building
 * the activity. setUp makes AsyncTasks run on the calling thread, so the video scan has finished
 * by the time setup() returns. One test instead collects the tasks in a list, to hold scans back
 * and run them by hand. Row contents are read back through the adapter's getView, and started
 * intents through the activity's shadow.
 */
package com.soldaria.videoplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaria.videoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The video list as the app runs it, over MediaStore's videos given by a provider here. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Stands in for the phone's MediaStore: the videos of the test in query order. */
    public static class Videos extends ContentProvider {
        /**
         * Static so that setUp and each test can fill or replace the rows before the activity
         * queries them. The provider instance itself is created by Robolectric.
         */
        public static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection and sort order, so the activity always sees the
            // rows in the order they were added.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filled only once cancelledScanStartsAgainOnResume swaps in tasks::add as the executor; each
     * entry is one queued scan.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs each AsyncTask's work inline, so the list is already filled when the activity's
        // setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        // SIZE holds strings here, which is the column type the assertions below depend on.
        Videos.rows = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
        // 1536 bytes is expected to show as "1.5 KB" (1536 / 1024), and 5242880 bytes as "5 MB" (5
        // × 1048576).
        Videos.rows.addRow(new Object[] {1, "/sdcard/DCIM/a.mp4", "a.mp4", "1536", 640, 360});
        Videos.rows.addRow(new Object[] {2, "/sdcard/Movies/b.mkv", "b.mkv", "5242880", 1920, 1080});
        // A zero-sized video with no dimensions, which must still get a row.
        Videos.rows.addRow(new Object[] {3, "/sdcard/Movies/empty.mp4", "empty.mp4", "0", 0, 0});
    }

    /**
     * Builds a fresh row view through the adapter with no view to recycle, then returns the text
     * of the TextView with the given id.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsVideosLastRowFirst() {
        String path = "/sdcard/Movies/b.mkv";
        // Metadata and a frame are registered only for b.mkv, so only that video can get a
        // thumbnail file.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "192");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "108");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame sits at 1000000 µs, which is 1 s, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(192, 108, Bitmap.Config.ARGB_8888));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.videoList);

        assertEquals("Videos", activity.getActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingData).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Rows come out in reverse of the order they were added: position 0 is the third row
        // added, empty.mp4.
        assertEquals("empty.mp4", rowText(list, 0, R.id.videoName));
        assertEquals("0", rowText(list, 0, R.id.videoSize));
        assertEquals("b.mkv", rowText(list, 1, R.id.videoName));
        assertEquals("5 MB", rowText(list, 1, R.id.videoSize));
        assertEquals("1920x1080", rowText(list, 1, R.id.videoResolution));
        assertEquals("1.5 KB", rowText(list, 2, R.id.videoSize));
        assertEquals("640x360", rowText(list, 2, R.id.videoResolution));
        // activity.videos follows the same reversed order, so index 1 is b.mkv and index 0 is
        // empty.mp4, which has no registered frame.
        assertTrue(new File(activity.videos.get(1).thumbnail).isFile());
        assertNull(activity.videos.get(0).thumbnail);
    }

    @Test
    public void rowWithoutSizeShowsZero() {
        // Added last, so this row shows at position 0; a null size is expected to display as "0".
        Videos.rows.addRow(new Object[] {4, "/sdcard/c.mp4", "c.mp4", null, 0, 0});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0", rowText(activity.findViewById(R.id.videoList), 0, R.id.videoSize));
    }

    @Test
    public void noVideosLeavesListEmpty() {
        // An empty cursor with the same columns; no adapter is ever set, yet the loading view must
        // still end up hidden.
        Videos.rows = new MatrixCursor(Videos.rows.getColumnNames());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(((ListView) activity.findViewById(R.id.videoList)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingData).getVisibility());
    }

    @Test
    public void tapOpensPlayerWithThatVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.videoList);
        // Position 1 is b.mkv because the list order is reversed.
        list.performItemClick(null, 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/Movies/b.mkv", intent.getStringExtra("url"));
        assertEquals("b.mkv", intent.getStringExtra("title"));
    }

    @Test
    public void downloadItemOpensSystemDownloads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Index 0 is the downloads item of the menu inflated by onCreateOptionsMenu.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelledScanStartsAgainOnResume() {
        // Scans are only queued here, so the first scan is still pending when the activity stops.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.videoList);

        controller.pause().stop();
        // Lets main-looper work posted during pause and stop run before the activity restarts.
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().start().resume();
        // A count of two means the resume queued a second scan alongside the first, which was
        // never run.
        assertEquals(2, tasks.size());
        // Runs only the newer scan; the list filling from it shows that this scan alone is enough.
        tasks.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());

        // A finished list is kept: stopping and resuming again starts no new scan.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, tasks.size());
    }
}
