/*
 * Chat screen that chooses a Gotye chat target from the intent extras, shows its name, and records
 * voice while a button is held. The touch listener starts a background thread on press and clears
 * the volatile recording flag on release or cancel. That thread writes 8 kHz mono 16-bit PCM into
 * a .wav file, fills in the header once the length is known, then sends the file as a user-data
 * message from the UI thread. A delegate registered in onCreate and removed in onDestroy watches
 * sent messages and forwards the media url to the device of a baby-device chat. getTimes reads the
 * same flag and start time.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.ViewPagerAdaper;
import com.dratenix.databean.DevicesData;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 聊天界面: hold to talk sends a voice message to the friend, group or baby device.
 */
public class NewsActivity extends Activity implements View.OnClickListener {
	/**
	 * Sample rate in Hz, used both by the recorder and in the WAV header.
	 */
	private static final int RATE = 8000;
	public View llmoretype, vP, lltype;
	public TextView tvVideo, tvVocio, tvAdd;
	/**
	 * Set in every branch of onCreate: when no babyGroup extra is passed, an empty DevicesData
	 * takes its place, so the delegate can call getMac for user, group and room chats too.
	 */
	public DevicesData babyGroup;
	private GotyeChatTarget target;
	private GotyeAPI api = GotyeAPI.getInstance();
	/**
	 * Volatile because the UI thread sets and clears it while the recording thread polls it in its
	 * read loop.
	 */
	private volatile boolean recording;
	private volatile long startTime;
	private boolean destroyed;

	public View.OnTouchListener listenner = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press starts recording only when none is running, so a repeated ACTION_DOWN never
			// starts a second thread; returning false leaves the touch to the view as well.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !recording) {
				startRecord();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// ACTION_CANCEL also ends recording, so a gesture taken over by a parent view
				// still stops the thread and sends what was recorded.
				recording = false;
			}
			return false;
		}
	};

	private GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onSendMessage(int code, GotyeMessage message) {
			// 宝宝设备的语音也推送到设备
			if (code == 0 && babyGroup.getMac() != null) {
				new HttpUtils().send(HttpRequest.HttpMethod.GET, UrlUtils.toDevice(babyGroup.getMac(), message.getMedia().getUrl(), babyGroup.getToken()),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}
						});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		SetTitle.Set(this);
		TextView tvName = (TextView) findViewById(R.id.tv_news_name);
		babyGroup = (DevicesData) getIntent().getSerializableExtra("babyGroup");
		GotyeUser user = (GotyeUser) getIntent().getSerializableExtra("user");
		GotyeGroup group = (GotyeGroup) getIntent().getSerializableExtra("group");
		GotyeRoom room = (GotyeRoom) getIntent().getSerializableExtra("room");
		if (babyGroup != null) {
			// The group id must parse as a long; a non-numeric id throws NumberFormatException
			// here.
			target = new GotyeGroup(Long.parseLong(babyGroup.getGroupId()));
			tvName.setText(babyGroup.getGroupNames());
		} else {
			babyGroup = new DevicesData();
			if (user != null) {
				target = user;
				tvName.setText(api.getUserDetail(user, false).getNickname());
			} else if (group != null) {
				target = group;
				tvName.setText(api.getGroupDetail(group, false).getGroupName());
			} else {
				target = room;
				tvName.setText(room.getRoomName());
			}
		}
		llmoretype = findViewById(R.id.ll_moretype);
		lltype = findViewById(R.id.ll_type);
		tvVideo = (TextView) findViewById(R.id.tv_video);
		tvVocio = (TextView) findViewById(R.id.tv_voice);
		tvAdd = (TextView) findViewById(R.id.tv_add);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_news);
		vP = pager;
		pager.setAdapter(new ViewPagerAdaper(this));
		// Page 1 is the voice page, the same page tv_voice selects.
		pager.setCurrentItem(1);
		tvVideo.setOnClickListener(this);
		tvVocio.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		((ImageView) findViewById(R.id.iv_news_back)).setOnClickListener(this);
		api.addListener(delegate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_back:
			finish();
			break;
		case R.id.tv_video:
			((ViewPager) vP).setCurrentItem(0);
			break;
		case R.id.tv_voice:
			((ViewPager) vP).setCurrentItem(1);
			break;
		case R.id.tv_add:
			((ViewPager) vP).setCurrentItem(2);
			break;
		}
	}

	/**
	 * 已录音的秒数, -1 when the screen is gone
	 */
	public int getTimes() {
		if (destroyed) {
			return -1;
		}
		// Whole seconds, truncated: 2.7 s of recording gives 2; 0 when not recording.
		return recording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
	}

	/**
	 * 录音到wav文件, sent when the button is released
	 */
	private void startRecord() {
		recording = true;
		startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			public void run() {
				// getMinBufferSize returns a negative error code when the format is unsupported,
				// and max also covers that case, giving 1024 bytes.
				int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
				AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				File file = new File(YuYinCache.putFile(String.valueOf(api.getLoginUser().getId())), System.currentTimeMillis() + ".wav");
				file.getParentFile().mkdirs();
				int length = 0;
				try {
					FileOutputStream out = new FileOutputStream(file);
					// 44 zero bytes reserve room for the WAV header, which can only be written
					// once the data length is known.
					out.write(new byte[44]);
					byte[] buf = new byte[size];
					recorder.startRecording();
					// Ends when the touch listener or onDestroy clears the flag; reads of 0 bytes
					// or negative error codes add nothing.
					while (recording) {
						int n = recorder.read(buf, 0, buf.length);
						if (n > 0) {
							out.write(buf, 0, n);
							length += n;
						}
					}
					out.close();
					// The stream is closed first, then the header is written over the 44 reserved
					// bytes at the start of the file.
					writeWavHeader(file, length);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					recorder.stop();
					recorder.release();
				}
				// Duration rounded up from press to the end of recording: 2.1 s gives 3.
				final int seconds = (int) ((System.currentTimeMillis() - startTime + 999) / 1000);
				final String path = file.getPath();
				runOnUiThread(new Runnable() {
					public void run() {
						// The message is built and sent on the UI thread, where the rest of this
						// screen's Gotye calls run.
						api.sendMessage(GotyeMessage.createUserDataMessage(target, path, seconds));
					}
				});
			}
		}).start();
	}

	/**
	 * Writes the standard 44-byte PCM WAV header: RIFF size, fmt chunk of 16 bytes, format 1
	 * (PCM), 1 channel, 8000 Hz, byte rate 16000, block align 2, 16 bits, then the data size.
	 */
	private static void writeWavHeader(File file, int length) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so each value is byte-reversed into WAV's
		// little-endian order; 10 s of audio is 160000 data bytes, so this field is 160036.
		raf.writeInt(Integer.reverseBytes(36 + length));
		raf.writeBytes("WAVEfmt ");
		raf.writeInt(Integer.reverseBytes(16));
		raf.writeShort(Short.reverseBytes((short) 1));
		raf.writeShort(Short.reverseBytes((short) 1));
		raf.writeInt(Integer.reverseBytes(RATE));
		raf.writeInt(Integer.reverseBytes(RATE * 2));
		raf.writeShort(Short.reverseBytes((short) 2));
		raf.writeShort(Short.reverseBytes((short) 16));
		raf.writeBytes("data");
		raf.writeInt(Integer.reverseBytes(length));
		raf.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyed makes getTimes return -1; clearing recording ends a running recording thread,
		// which still sends its file.
		destroyed = true;
		recording = false;
		api.removeListener(delegate);
	}
}
