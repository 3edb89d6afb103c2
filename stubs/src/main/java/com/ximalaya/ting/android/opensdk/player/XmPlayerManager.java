// Stand-in for the Ximalaya open SDK (not served by any registry): plays a track list with MediaPlayer, reports to listeners and XmStatisticsManager.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmStatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
	private static final int START = 0, PAUSE = 1, STOP = 2, COMPLETE = 3, PREPARED = 4, SWITCH = 5, BUF_START = 6,
			BUF_STOP = 7, BUF_PROGRESS = 8, PROGRESS = 9, ERROR = 10;
	private static XmPlayerManager sInstance;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final List<IXmPlayerStatusListener> mListeners = new ArrayList<IXmPlayerStatusListener>();
	private List<Track> mList = new ArrayList<Track>();
	private int mIndex = -1;
	private MediaPlayer mPlayer;
	private boolean mPrepared, mPlaying, mCounting;

	// a periodic progress tick while playing
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			fire(PROGRESS, mPlayer.getCurrentPosition(), mPlayer.getDuration());
			mMain.postDelayed(this, 1000);
		}
	};

	public static synchronized XmPlayerManager getInstance(Context context) {
		if (sInstance == null) sInstance = new XmPlayerManager();
		return sInstance;
	}

	// the real one binds its player service; here the MediaPlayer is made on first use
	public void init() {
	}

	public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
		if (!mListeners.contains(listener)) mListeners.add(listener);
	}

	public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
		mListeners.remove(listener);
	}

	public void playList(List<Track> list, int startIndex) {
		play(new ArrayList<Track>(list), startIndex);
	}

	public List<Track> getPlayList() {
		return mList;
	}

	public int getCurrentIndex() {
		return mIndex;
	}

	public Track getTrack(int index) {
		return mList.get(index);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void play() {
		if (mPrepared && !mPlaying) start();
		else if (!mPrepared && mIndex >= 0) play(mList, mIndex);
	}

	public void pause() {
		if (!mPlaying) return;
		mPlayer.pause();
		halt();
		fire(PAUSE, null, null);
	}

	public void playPre() {
		play(mList, mIndex - 1);
	}

	public void playNext() {
		play(mList, mIndex + 1);
	}

	private void play(List<Track> list, int index) {
		if (index < 0 || index >= list.size()) return;
		if (mPlayer == null) create();
		halt();
		Track last = mIndex >= 0 ? mList.get(mIndex) : null;
		mList = list;
		mIndex = index;
		mPrepared = false;
		mPlayer.reset();
		fire(SWITCH, last, list.get(index));
		try {
			mPlayer.setDataSource(list.get(index).getDownloadUrl());
			fire(BUF_START, null, null);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			fire(ERROR, new XmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0), null);
		}
	}

	private void create() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				fire(BUF_STOP, null, null);
				fire(PREPARED, null, null);
				start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				halt();
				fire(COMPLETE, null, null);
				if (mIndex + 1 < mList.size()) play(mList, mIndex + 1);
				else fire(STOP, null, null);
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				fire(BUF_PROGRESS, percent, null);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mPrepared = false;
				halt();
				fire(ERROR, new XmPlayerException(what, extra), null);
				return true;
			}
		});
	}

	private void start() {
		mPlayer.start();
		mPlaying = true;
		mCounting = true;
		XmStatisticsManager.getInstance().onPlayTrack(mList.get(mIndex), true, mPlayer.getCurrentPosition() / 1000, mPlayer.getDuration() / 1000);
		mMain.removeCallbacks(mTick);
		mMain.post(mTick);
		fire(START, null, null);
	}

	// playing ends here (pause, switch, completion, error): the listen is reported
	private void halt() {
		mPlaying = false;
		mMain.removeCallbacks(mTick);
		if (mCounting) {
			mCounting = false;
			XmStatisticsManager.getInstance().onStopTrack(mList.get(mIndex), mPrepared ? mPlayer.getCurrentPosition() / 1000 : 0);
		}
	}

	private void fire(final int event, final Object a, final Object b) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				for (IXmPlayerStatusListener l : new ArrayList<IXmPlayerStatusListener>(mListeners)) {
					switch (event) {
					case START: l.onPlayStart(); break;
					case PAUSE: l.onPlayPause(); break;
					case STOP: l.onPlayStop(); break;
					case COMPLETE: l.onSoundPlayComplete(); break;
					case PREPARED: l.onSoundPrepared(); break;
					case SWITCH: l.onSoundSwitch((PlayableModel) a, (PlayableModel) b); break;
					case BUF_START: l.onBufferingStart(); break;
					case BUF_STOP: l.onBufferingStop(); break;
					case BUF_PROGRESS: l.onBufferProgress((Integer) a); break;
					case PROGRESS: l.onPlayProgress((Integer) a, (Integer) b); break;
					default: l.onError((XmPlayerException) a);
					}
				}
			}
		});
	}
}
