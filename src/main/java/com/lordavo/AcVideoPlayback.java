/*
 * Plays one local file in a VideoView with a play/pause button and a seek bar. progressRunnable
 * posts itself again every 500 ms to copy the duration and position into the bar. play() starts
 * and stops it together with the video, so the bar moves only while the video plays. Dragging the
 * bar seeks. Reaching the end, leaving the screen, or pressing pause stops both.
 */
package com.lordavo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays a local recording, the absolute path given in the "fileName" extra.
 */
public class AcVideoPlayback extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private ImageButton btnPlay;
	private SeekBar seekBar;
	private String fileName;
	private Handler handler = new Handler();
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// The maximum is refreshed on every tick along with the position, so both are in
			// milliseconds of the video.
			seekBar.setMax(videoView.getDuration());
			seekBar.setProgress(videoView.getCurrentPosition());
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_video_playback);
		fileName = getIntent().getStringExtra("fileName");
		((TextView) findViewById(R.id.tv_title)).setText(new File(fileName).getName());
		((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
		btnPlay = (ImageButton) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnCompletionListener(this);
		videoView.setVideoPath(fileName);
		play(true);
	}

	private void play(boolean play) {
		if (play) {
			videoView.start();
			btnPlay.setImageResource(R.drawable.playview_play);
			handler.post(progressRunnable);
		} else {
			videoView.pause();
			btnPlay.setImageResource(R.drawable.playview_puase);
			// Removing the pending tick stops the 500 ms loop until play(true) posts it again.
			handler.removeCallbacks(progressRunnable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_play:
			// The button follows the view's real state, so a single tap pauses a playing video or
			// resumes a paused or finished one.
			play(!videoView.isPlaying());
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		play(false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user seek; the runnable's own setProgress calls come with fromUser
		// false and so do not jump the video.
		if (fromUser) {
			videoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onPause() {
		// Pausing here also stops the progress loop while the screen is not showing.
		play(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The pending tick is removed before playback stops, so the runnable does not read a
		// stopped view.
		handler.removeCallbacks(progressRunnable);
		videoView.stopPlayback();
		super.onDestroy();
	}
}
