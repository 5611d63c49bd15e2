package com.soldaria.videoplayer.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFileUtil {

    private static final Pattern DRIVE_ID = Pattern.compile("(?:/file/d/|[?&]id=)([\\w-]+)");

    /**
     * Writes a frame of the video to the app's cache as a JPEG and gives its path, or null when
     * the video gives no frame.
     */
    public static String createThumbnail(Context context, String path, String name) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Hands the download to DownloadManager; the file is saved as title in public folder dir. */
    public static void downloadVideo(Activity activity, String dir, String title, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationInExternalPublicDir(dir, title);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Turns a Drive share link (".../file/d/ID/..." or "...id=ID") into its direct download link; a
     * link without an id is given back as it is.
     */
    public static String extractVideoUrl(Activity activity, String url) {
        Matcher id = DRIVE_ID.matcher(url);
        return id.find() ? "https://drive.google.com/uc?export=download&id=" + id.group(1) : url;
    }
}
