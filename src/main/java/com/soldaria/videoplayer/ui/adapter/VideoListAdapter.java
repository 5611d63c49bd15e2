/*
 * Feeds a list of video items to a list widget as video_row views. setVideos swaps in a new list
 * and notifies observers. getView reuses a recycled row when it gets one and fills in name, size,
 * resolution and thumbnail. The row's position doubles as its id.
 */
package com.soldaria.videoplayer.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.ui.MainActivity;

import java.util.ArrayList;

/**
 * Rows of the video list, in the order of the list given to setVideos.
 */
public class VideoListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Starts empty, so getCount is 0 until setVideos is called.
     */
    private ArrayList<MainActivity.VideoItem> videos = new ArrayList<MainActivity.VideoItem>();

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setVideos(ArrayList<MainActivity.VideoItem> videos) {
        // The list is kept by reference. Changing it later without calling setVideos sends no
        // notification, and passing null makes the next getCount throw.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they don't stay with an item across setVideos.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Every field of a reused row is set again below, so no text from its previous item
        // remains.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.video_row, parent, false);
        }
        MainActivity.VideoItem video = videos.get(position);
        ((TextView) row.findViewById(R.id.videoName)).setText(video.name);
        ((TextView) row.findViewById(R.id.videoSize)).setText(video.size);
        ((TextView) row.findViewById(R.id.videoResolution)).setText(video.resolution);
        // A video that gave no frame has no thumbnail file; the loader then clears the image.
        ImageLoader.getInstance().displayImage(video.thumbnail == null ? null : "file://" + video.thumbnail,
                (ImageView) row.findViewById(R.id.videoThumbnail));
        return row;
    }
}
