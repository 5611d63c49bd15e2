/*
 * A full-screen video player that plays a URL passed by intent, either as "url"/"title" extras or
 * as the data of an ACTION_VIEW intent. onCreate works out the title and URL and decrypts links
 * carrying "GoogleDrive=". It then calls playSource, which either plays the URL directly or first
 * resolves a Google Drive page through ResolveDriveTask. Once the VideoView is prepared,
 * progressHandler refreshes the time labels and seek bar every 500 ms. Separately, showControls
 * posts message 1 to uiHandler so that PlayerHandler hides the controls after a timeout.
 * retryCount limits how many playback errors trigger another Drive resolution.
 */
package com.soldaria.videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.VPlayerApplication;
import com.soldaria.videoplayer.helpers.AdmobHelper;
import com.soldaria.videoplayer.helpers.AdManager;
import com.soldaria.videoplayer.helpers.BaseActivity;
import com.soldaria.videoplayer.util.AesDecrypter;
import com.soldaria.videoplayer.util.VideoFileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Formatter;
import java.util.Locale;

public class ProPlayer extends BaseActivity implements
		OnCompletionListener, OnErrorListener, OnPreparedListener, OnTouchListener, OnCheckedChangeListener
{

	private TextView durationText;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	private TextView currentTimeText;
	private TextView titleText;
	public boolean seeking;
	/**
	 * Remaining error retries. playSource sets 2 for Drive links and 0 otherwise, onPrepared
	 * resets it to 0, and onError decrements it before testing.
	 */
	int retryCount = 2;
	private LinearLayout controllerLayout;
	private RelativeLayout actionBar;
	private ImageButton backButton;
	private ImageButton shareButton;
	private ImageButton downloadButton;
	private ImageButton pauseButton;
	private ImageButton rewindButton;
	private ImageButton fastForwardButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ProgressBar loadingBar;
	private SeekBar seekBar;
	VPlayerApplication app;
	RelativeLayout adContainer;
	VideoView videoView;

	public boolean prepared = false;

	/**
	 * Receives the delayed hide message (what 1) posted by showControls.
	 */
	private Handler uiHandler = new PlayerHandler(this);

	private String videoUrl = "";
	private String videoTitle = "";
	/**
	 * Keeps the Drive page URL so onError can resolve it again.
	 */
	private String driveUrl = "";
	private String lastUrl = null;
	private boolean fromIntent = false;
	private boolean isViewAction = false;
	private boolean controlsVisible;

	/**
	 * Only what 1 has an effect; showControls also sends what 2, which falls into the empty
	 * default. The null check drops messages that arrive before videoView is bound.
	 */
	private static class PlayerHandler extends Handler
	{
		ProPlayer owner;

		PlayerHandler(ProPlayer owner)
		{
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg)
		{

			if (owner.videoView == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 1:
				owner.hideControls();
				break;

			default:
			}
		}
	}

	private OnClickListener backListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};
	private OnClickListener shareListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			if (videoView != null)
			{
				videoView.pause();
			}

			Uri uri = Uri.parse(videoUrl);
			Intent shareIntent = new Intent(Intent.ACTION_VIEW);
			shareIntent.putExtra("title", videoTitle);
			shareIntent.setDataAndType(uri, "video/*");
			startActivity(Intent.createChooser(shareIntent, videoTitle));
		}
	};

	private OnClickListener downloadListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			VideoFileUtil.downloadVideo(ProPlayer.this, "Download", videoTitle, videoUrl);
		}
	};

	private OnClickListener playPauseListener = new OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			AdManager.rotateAds(getApplicationContext());
			togglePlayPause();
			showControls(7 * 1000);
		}
	};

	private OnClickListener forwardListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			AdManager.rotateAds(getApplicationContext());
			if (videoView != null)
			{
				// Jumps 15 s ahead in milliseconds; the rewind listener goes 5 s back.
				videoView.seekTo(videoView.getCurrentPosition() + 15000);
				showControls(7 * 1000);

			}

		}
	};

	private OnClickListener rewindListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			AdManager.rotateAds(getApplicationContext());
			if (videoView != null)
			{
				videoView.seekTo(videoView.getCurrentPosition() - 5000);
				showControls(7 * 1000);
			}

		}
	};

	private SeekBar.OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
		{
			if (!fromuser || videoView == null)
			{
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			videoView.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar)
		{
			// Keeps the controls up for an hour while dragging. The seeking flag also stops
			// hideControls from acting until onStopTrackingTouch restores the 7 s timeout.
			showControls(60 * 60 * 1000);
			seeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar)
		{
			seeking = false;
			showControls(7 * 1000);
		}
	};

	/**
	 * A self-rescheduling loop: each message posts the next one 500 ms later. onPrepared starts it
	 * and onDestroy stops it by removing what 0. The seek bar's max and progress are in
	 * milliseconds, so onProgressChanged can pass progress straight to seekTo.
	 */
	private Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (videoView == null)
				return;

			int pos = videoView.getCurrentPosition();
			int dur = videoView.getDuration();
			currentTimeText.setText(formatTime(pos));
			durationText.setText(formatTime(dur));
			if (seekBar != null)
			{
				if (dur > 0)
				{
					seekBar.setProgress(pos);
					seekBar.setMax(dur);
				}
			}
			// Gives the buffered part in milliseconds; for example, a duration of 200000 at 40
			// percent buffered gives 80000.
			seekBar.setSecondaryProgress((int) (dur * videoView.getBufferPercentage() / 100f));

			updatePausePlay();
			sendEmptyMessageDelayed(0, 500);
		}
	};

	/**
	 * Clears formatBuilder first because the Formatter appends into it on every call. For example,
	 * 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 65000 ms
	 * gives "01:05". bindViews must have created the formatter before this is called.
	 */
	private String formatTime(int milli)
	{
		int sec = milli / 1000;
		int minutes = (sec / 60) % 60;
		int hours = sec / (60 * 60);
		int seconds = sec % 60;
		formatBuilder.setLength(0);

		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter
				.format("%02d:%02d", minutes, seconds).toString();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{

	}

	private void togglePlayPause()
	{

		if (videoView != null)
		{
			if (videoView.isPlaying())
			{
				videoView.pause();
			} else
			{
				videoView.start();
			}
			updatePausePlay();
		}
	}

	private void bindViews()
	{
		controllerLayout = (LinearLayout) findViewById(R.id.playerControler);
		loadingBar = (ProgressBar) findViewById(R.id.loadingVideo);
		pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(playPauseListener);
			pauseButton.setImageResource(R.drawable.ic_media_pause);
		}

		fastForwardButton = (ImageButton) findViewById(R.id.ffwd);
		if (fastForwardButton != null)
		{
			fastForwardButton.setOnClickListener(forwardListener);
		}

		rewindButton = (ImageButton) findViewById(R.id.rew);
		if (rewindButton != null)
		{
			rewindButton.setOnClickListener(rewindListener);
		}

		nextButton = (ImageButton) findViewById(R.id.next);
		// No listeners are attached to next and previous; they are only made invisible.
		if (nextButton != null)
		{
			nextButton.setVisibility(View.INVISIBLE);
		}

		prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setVisibility(View.INVISIBLE);
		}
		seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		if (seekBar != null)
		{
			seekBar.setOnSeekBarChangeListener(seekListener);
		}

		durationText = (TextView) findViewById(R.id.time);
		currentTimeText = (TextView) findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		actionBar = (RelativeLayout) findViewById(R.id.ActionBarControler);
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (ImageButton) findViewById(R.id.bntBack);
		if (backButton != null)
		{
			backButton.requestFocus();
			backButton.setOnClickListener(backListener);
		}

		shareButton = (ImageButton) findViewById(R.id.bntCustoms);
		if (shareButton != null)
		{
			shareButton.requestFocus();
			shareButton.setOnClickListener(shareListener);
		}

		downloadButton = (ImageButton) findViewById(R.id.bntDownloading);
		// Hidden by default; onCreate shows it again only for ACTION_VIEW intents that carry data.
		downloadButton.setVisibility(View.GONE);
		if (downloadButton != null)
		{
			downloadButton.requestFocus();
			downloadButton.setOnClickListener(downloadListener);
		}
	}

	/**
	 * Drive page links are resolved off the UI thread before playing and get two error retries;
	 * every other URL plays at once with none. driveUrl is copied from the videoUrl field rather
	 * than the argument; the two match because onCreate passes videoUrl.
	 */
	public void playSource(String url)
	{
		
		 if (url
				 .contains("https://drive.google.com/"))
		 { 
			 retryCount = 2; 
			 driveUrl = videoUrl;
			 (new ResolveDriveTask(ProPlayer.this, driveUrl)).execute();
		 }
		
		else{
			retryCount = 0;
			playUrl(url);
		}
		
	}
	
	/**
	 * Fetches a direct stream URL for sourceUrl through VideoFileUtil.extractVideoUrl on a worker
	 * thread. Back on the UI thread, it stores the result in videoUrl and plays it. The Boolean
	 * result is always true.
	 */
	public class ResolveDriveTask extends AsyncTask<String, Boolean, Boolean>
	{
		private Activity activity;
		String sourceUrl;
		String resolvedUrl;

		public ResolveDriveTask(Activity activity, String source)
		{
			this.activity = activity;
			this.sourceUrl = source;
		}

		protected Boolean resolveInBackground(String... params)
		{
			resolvedUrl = VideoFileUtil.extractVideoUrl(activity, sourceUrl);
			return true;
		}

		protected void onUrlResolved(Boolean result)
		{
			videoUrl = resolvedUrl;
			playUrl(videoUrl);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			return resolveInBackground(params);
		}

		protected void onPostExecute(Boolean result)
		{
			onUrlResolved(result);
		}

	}

	/**
	 * setVideoURI starts asynchronous preparation; onPrepared, onError or onCompletion then report
	 * the outcome.
	 */
	public void playUrl(String url)
	{
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();

	}

	/**
	 * Shows the controls, title bar and ad container, and leaves full-screen. Removing any pending
	 * what 1 before posting the new one means only the latest timeout hides the controls. A
	 * duration of 0 posts no new timeout and leaves any pending one in place.
	 */
	public void showControls(int duration)
	{
		controlsVisible = true;
		controllerLayout.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.VISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		updatePausePlay();
		uiHandler.sendEmptyMessage(2);
		Message msg = uiHandler.obtainMessage(1);
		if (duration != 0)
		{
			uiHandler.removeMessages(1);
			uiHandler.sendMessageDelayed(msg, duration);
		}
	}

	public void updatePausePlay()
	{
		if (pauseButton != null && videoView != null)
		{
			if (videoView.isPlaying())
			{
				pauseButton.setImageResource(R.drawable.ic_media_pause);
			} else
			{
				pauseButton.setImageResource(R.drawable.ic_media_play);
			}
		}
	}

	public boolean isControlsVisible()
	{
		return controlsVisible;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Keeps the controls up for six minutes after playback ends; hideControls would not hide
		// them anyway while the video is stopped.
		showControls(6 * 60 * 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_pro_player);
		captureRootView();
		AdmobHelper.loadBannerAd(getApplicationContext(), rootView);
		AdManager.rotateAds(getApplicationContext());
		app = (VPlayerApplication) getApplication();
		adContainer = (RelativeLayout) findViewById(R.id.admobViewContainer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
		bindViews();
		// Extras come from MainActivity's item click; an ACTION_VIEW intent with data, handled
		// below, overrides both the URL and the title.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			videoUrl = extras.getString("url", "");
			videoTitle = extras.getString("title", "");
		}

		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action) && intent != null)
		{
			if (intent.getData() != null)
			{
				videoUrl = intent.getData().toString();
				// The title comes from the "title" extra only for http or GoogleDrive URIs that
				// carry one. Otherwise it is the last path segment: ".../a%20b.mp4" gives
				// "a%20b.mp4", shown as "a b.mp4" after decoding.
				if ((videoUrl.contains("http") || videoUrl.contains("GoogleDrive")) && intent.getStringExtra("title") != null)
				{
					videoTitle = intent.getStringExtra("title");
				} else
				{
					videoTitle = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());
				}

				isViewAction = true;
				downloadButton.setVisibility(View.VISIBLE); 
			}
		}
		// The title may be URL-encoded. A malformed percent escape throws
		// IllegalArgumentException, and the raw title is shown instead.
		try
		{
			titleText.setText(URLDecoder.decode(videoTitle, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			titleText.setText(videoTitle);
		}
		
		// Encrypted Google Drive link: strip the prefix and decrypt the real URL
		if (videoUrl.contains("GoogleDrive="))
		{
			// Drops the first 12 characters, which is the length of "GoogleDrive=".
			videoUrl = videoUrl.substring(12);
			videoUrl = videoUrl.replace(" ", "+");

			try
			{
				videoUrl = AesDecrypter.decrypt(videoUrl, VPlayerApplication.apiKey);
			} catch (Exception e)
			{
				// On any decryption failure the URL becomes fixed text, so playSource still runs.
				videoUrl = "no play";
			}
			// Undoes JSON-style escaping in the decrypted text: "\/" becomes "/" and double quotes
			// are removed.
			videoUrl = videoUrl.replace("\\/", "/");
			videoUrl = videoUrl.replace("\"", "");
		}
		
				
		if (videoUrl != null)
		{
			playSource(videoUrl);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
	{
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void onDestroy()
	{
		progressHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// With retryCount 2, the first error leaves 1 and resolves driveUrl again; the second
		// leaves 0 and gives up. Non-Drive sources start at 0 and fail at once. Returning false
		// hands the error back to VideoView.
		boolean retrying = --retryCount > 0;
		if (retrying)
		{
			new ResolveDriveTask(ProPlayer.this, driveUrl).execute();

		} else
		{
			loadingBar.setVisibility(View.GONE);
		}
		return retrying;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Only the home item finishes the activity; every item is reported as handled by returning
		// true.
		switch (item.getItemId())
		{

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		final String optionText = item.getTitle().toString();
		if (optionText.equals("Custom"))
		{

		}
		if (optionText.equals("Server"))
		{

		}
		return true;
	}

	@Override
	protected void onPause()
	{
		if (videoView != null && videoView.isPlaying())
			videoView.pause();

		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Resetting retryCount means errors after a successful prepare are not retried. The first
		// empty message starts the progress loop.
		prepared = true;
		retryCount = 0;
		progressHandler.sendEmptyMessage(0);
		loadingBar.setVisibility(View.GONE);
		onPlaybackReady();
		updatePausePlay();
		showControls(7 * 1000);
	}

	@Override
	protected void onResume()
	{

		if (videoView != null)
		{
			// Restarts playback that onPause paused.
			videoView.start();
		}
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event)
	{
		// Each touch-down toggles the controls; returning true consumes the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (isControlsVisible())
			{
				hideControls();
			} else
			{
				showControls(7 * 1000);
			}
		}
		return true;
	}

	public void hideControls()
	{
		// Does nothing while the user drags the seek bar or while the video is paused or stopped,
		// so the controls stay visible until playback runs. Hiding also hides the ad container and
		// restores full-screen.
		if (!seeking && videoView.isPlaying())
		{
			controlsVisible = false;
			controllerLayout.setVisibility(View.INVISIBLE);
			actionBar.setVisibility(View.INVISIBLE);
			adContainer.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Hook called from onPrepared after the loading bar is hidden; it does nothing here.
	 */
	public void onPlaybackReady()
	{

	}
}
