/*
 * Application object that holds app-wide state. At start it initialises the Ximalaya request
 * client, and it keeps the two player instances that screens store and read through its setters
 * and getters. It also manages a floating "正在播放" view in the window manager. setShowWindow and
 * removeDidlog share the isShow flag, so the view is added at most once and removed only while it
 * is attached. The view itself is built once and reused across shows.
 */
package com.dratenix.utils;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratenix.ui.XimalayaMusicActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 全局: the Ximalaya SDK, the two music players and the floating mini-player window.
 */
public class MyApp extends Application {
	private CommonRequest mXimalaya;
	/**
	 * Null until a screen stores a player through setmPlayer.
	 */
	private XmPlayerManager mPlayer;
	private Player player;
	private View mFloatView;
	/**
	 * True from a successful addView in setShowWindow until removeDidlog removes the view.
	 */
	public boolean isShow;

	@Override
	public void onCreate() {
		super.onCreate();
		mXimalaya = CommonRequest.getInstanse();
		mXimalaya.init(this, "YOUR_XIMALAYA_APP_SECRET");
	}

	public CommonRequest getmXimalaya() {
		return mXimalaya;
	}

	public XmPlayerManager getmPlayer() {
		return mPlayer;
	}

	public void setmPlayer(XmPlayerManager mPlayer) {
		this.mPlayer = mPlayer;
	}

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public View getmFloatView() {
		return mFloatView;
	}

	/**
	 * 显示悬浮播放窗口, a tap opens the play queue
	 */
	public void setShowWindow() {
		if (isShow) {
			return;
		}
		// Built on the first show; later shows attach the same TextView again.
		if (mFloatView == null) {
			TextView tv = new TextView(this);
			tv.setText("正在播放");
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.rgb(63, 136, 197));
			tv.setPadding(20, 20, 20, 20);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyApp.this, XimalayaMusicActivity.class);
					intent.putExtra("gotoMusic", "gotoMusic");
					// NEW_TASK is required because the start comes from the application context,
					// not from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mFloatView = tv;
		}
		// TYPE_PHONE draws over other apps and needs the overlay permission, or addView throws;
		// FLAG_NOT_FOCUSABLE sends key input to the windows underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// With bottom gravity this lifts the view 200 px above the bottom edge.
		lp.y = 200;
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mFloatView, lp);
		// Set only after addView returns, so a failed add leaves the flag false.
		isShow = true;
	}

	/**
	 * 移除悬浮播放窗口
	 */
	public void removeDidlog() {
		// The guard keeps removeView from being called on a detached view, which would throw
		// IllegalArgumentException.
		if (isShow) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mFloatView);
			isShow = false;
		}
	}
}
