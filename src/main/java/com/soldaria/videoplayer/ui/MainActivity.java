/*
 * Lists the device's video files from the MediaStore and opens the chosen one in ProPlayer.
 * onCreate starts a LoadVideosTask. Its background step runs loadVideos to fill the shared videos
 * list, and its UI-thread step builds the adapter and click handler from that same list. onStop
 * cancels the task, and onCancelled sets reloadOnResume so the next onResume starts a fresh load;
 * a task that already finished is left alone. The options menu adds a Download item that opens the
 * system downloads screen.
 */
package com.soldaria.videoplayer.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.VPlayerApplication;
import com.soldaria.videoplayer.helpers.AdmobHelper;
import com.soldaria.videoplayer.helpers.AdManager;
import com.soldaria.videoplayer.helpers.BaseActivity;
import com.soldaria.videoplayer.helpers.FacebookAds;
import com.soldaria.videoplayer.ui.adapter.VideoListAdapter;
import com.soldaria.videoplayer.util.VideoFileUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {	
	
	String logTag = "MainActivity";
	RelativeLayout mainLayout;
	ListView videoList;
	ProgressBar loadingProgress;
	LoadVideosTask loadTask;
	VPlayerApplication app;	
	private Cursor cursor;
	private int columnIndex;	
	String[] projection = new String[] { MediaStore.Video.Media.DATA,
			MediaStore.Video.Thumbnails.VIDEO_ID };	
	VideoListAdapter videoAdapter;
	/**
	 * Set by onCancelled and cleared by every new LoadVideosTask, so onResume reloads only after
	 * an interrupted load.
	 */
	Boolean reloadOnResume = false;
	
	/**
	 * Stays null until a query returns at least one row; showVideos checks this before building
	 * the adapter.
	 */
	ArrayList<VideoItem> videos = null;
	
	public class VideoItem {
		public String path;
		public String name;
		public String size;
		public String resolution;
		public String thumbnail;
	}
	
	/**
	 * Runs on the LoadVideosTask worker thread. It walks the cursor from its last row to its
	 * first, so the list holds rows in reverse of the query's default order. Each row becomes a
	 * VideoItem with a formatted size, a WIDTHxHEIGHT string and a thumbnail from VideoFileUtil.
	 * With zero rows, videos keeps its previous value.
	 */
	private void loadVideos() {
		
		System.gc();
		
		String[] proj = {
	            MediaStore.Video.Media._ID,
	            MediaStore.Video.Media.DATA,
	            MediaStore.Video.Media.DISPLAY_NAME,
	            MediaStore.Video.Media.SIZE,
	            MediaStore.Video.Media.WIDTH,
	            MediaStore.Video.Media.HEIGHT
	        };
		
		cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                null, null, null);
		
		int count = cursor.getCount();
		
		if (count > 0) {	
			videos = new ArrayList<VideoItem>();		
			// Turns the row count into the last row index; the loop ends after row 0.
			count--;
			while(count >= 0) {
				VideoItem vi = new VideoItem();
				cursor.moveToPosition(count);
	            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);            
	            vi.path = cursor.getString(columnIndex);	            
	            
	            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				vi.name = cursor.getString(columnIndex);
				
				columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				// A null SIZE reads as 0.
				long s = cursor.getLong(columnIndex);
				vi.size = formatSize(s);										
				
				columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
				vi.resolution = cursor.getString(columnIndex);
				columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
				// For example, WIDTH 1920 and HEIGHT 1080 give "1920x1080".
				vi.resolution += "x" + cursor.getString(columnIndex);
		        
		        vi.thumbnail = VideoFileUtil.createThumbnail(this, vi.path, vi.name);
				
		        videos.add(vi);
		        count--;
			}
		}
		cursor.close();
	}
	
	/**
	 * Picks the unit from the base-1024 logarithm, then scales the size. For 1536,
	 * log10(1536)/log10(1024) is about 1.06, truncated to 1, so 1536/1024 gives "1.5 KB"; 1023
	 * gives "1,023 B". Zero or negative sizes return "0" before log10 is taken.
	 */
	public String formatSize(long size) {
		if(size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

		
	public class LoadVideosTask extends AsyncTask<String, Void, Boolean>	{
		private Activity activity;
		
		/**
		 * Runs on the creating (UI) thread, so the progress bar is visible before the background
		 * load begins.
		 */
		public LoadVideosTask(Activity activity) {
		    this.activity = activity;
		    loadingProgress.setVisibility(View.VISIBLE);
		    reloadOnResume = false;
		}
		
		protected Boolean loadVideosInBackground(String... params)
		{
			// load videos
			loadVideos();
			return true;
		}
		
		/**
		 * Runs on the UI thread after the load. List positions index straight into videos because
		 * the adapter is built from that same list, and the "url" and "title" extras are the ones
		 * ProPlayer's onCreate reads.
		 */
		protected void showVideos(Boolean result) {
			loadingProgress.setVisibility(View.GONE);
			if(videos != null && videos.size() > 0) {
				videoAdapter = new VideoListAdapter(activity);				
				videoAdapter.setVideos(videos);			
				videoList.setAdapter(videoAdapter);
				videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent i = new Intent(MainActivity.this, ProPlayer.class);
						i.putExtra("url", videos.get(position).path);
						i.putExtra("title", videos.get(position).name);
						startActivity(i);
					}				
				});
			}
		}		
		
		/**
		 * Reached only when cancel lands before the task completes; the flag makes the next
		 * onResume start a new load.
		 */
		@Override
		protected void onCancelled() {
			reloadOnResume = true;
			super.onCancelled();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			return loadVideosInBackground(params);
		}
		
		protected void onPostExecute(Boolean result) {
			showVideos(result);
		}
		
	}
	
	public void openDownloads() {
    	Intent i = new Intent();
		i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(i);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.frm_main);
		captureRootView();
		AdmobHelper.loadBannerAd(getApplicationContext(), rootView);
		FacebookAds.loadFacebookBanner(getApplicationContext(), rootView);
		AdManager.rotateAds(getApplicationContext());
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		videoList = (ListView) findViewById(R.id.videoList);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingData);
		app = (VPlayerApplication) getApplication();
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setTitle("Videos");
		
		loadTask = new LoadVideosTask(MainActivity.this);
		loadTask.execute();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected finds this item by its title text, so both strings must change
        // together.
        MenuItem item = menu.add("Download");
        item.setIcon(R.drawable.download);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }	
	
	@Override
    public View onCreateView(View parent, String name, Context context,
            AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {		
		if(item.getTitle().toString().equals("Download")){
			openDownloads();
    	}
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		// Cancelling a finished task has no effect, so only an unfinished load is marked for
		// reload.
		loadTask.cancel(true);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Any previous task is cancelled before a new one starts, so two loads do not write videos
		// at once.
		if(reloadOnResume) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}			
			loadTask = new LoadVideosTask(MainActivity.this);
			loadTask.execute();
		}
		super.onResume();
	}
	
}
