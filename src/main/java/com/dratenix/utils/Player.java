/*
 * Wraps one MediaPlayer that the whole app shares through getPlayer. playUrl resets and prepares
 * asynchronously, onPrepared starts playback, and play schedules a main-thread task once a second
 * that moves the attached SeekBar to the playback position. That task reposts itself only while
 * playing, so it stops after a pause or the end of the track, and play starts it again. Title and
 * author are stored for screens to show.
 */
package com.dratenix.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * 本地和服务器音乐的播放器 (one for the whole app); keeps the SeekBar in step with playback.
 */
public class Player implements MediaPlayer.OnPreparedListener {
	private static Player player;
	public MediaPlayer mediaPlayer;
	private String musicName;
	private String author;
	private SeekBar seekBar;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable update = new Runnable() {
		public void run() {
			int duration = mediaPlayer.getDuration();
			if (seekBar != null && mediaPlayer.isPlaying() && duration > 0) {
				// Computed in long so max × position cannot overflow: with max 100, 90000 ms into
				// 180000 ms gives 50.
				seekBar.setProgress((int) ((long) seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration));
			}
			if (mediaPlayer.isPlaying()) {
				// No repost once playback has stopped, so the chain ends by itself.
				handler.postDelayed(this, 1000);
			}
		}
	};

	private Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
	}

	public static synchronized Player getPlayer() {
		if (player == null) {
			player = new Player();
		}
		return player;
	}

	public void playUrl(String url) {
		try {
			// reset returns the player to idle from any state so a new source can be set; on an
			// error the trace is printed and nothing plays.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
	}

	public void play() {
		mediaPlayer.start();
		// Removing first keeps a single update chain when play is called repeatedly.
		handler.removeCallbacks(update);
		handler.post(update);
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicName() {
		return musicName;
	}

	/**
	 * Returns the same value as getMusicName.
	 */
	public String getName() {
		return musicName;
	}

	public void setMusicAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}
}
