/*
 * Shows a list whose rows come from MyCollectionListviewAdapter built with the value 1, and closes
 * the screen when the back image is tapped. The activity is its own click listener, so every view
 * that registers it lands in onClick, which dispatches on the view id. A private method builds a
 * screening dialog a third of the display in size, placed near the top right corner, and its
 * entries register the same listener.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.adapter.MyCollectionListviewAdapter;
import com.dratenix.utils.SetTitle;

/** 我的收藏 */

public class MyCollectionActivity extends Activity implements OnClickListener {

	private TextView tvscreening;
	private ImageView tvBack;
	private Dialog addDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		SetTitle.Set(this);
		ListView lvMycollection = (ListView) findViewById(R.id.lv_mycollection);
		// The adapter gets the application context and the value 1, while MyDownloadActivity
		// builds the same adapter class with 2.
		lvMycollection.setAdapter(new MyCollectionListviewAdapter(
				getApplicationContext(), 1));
		tvBack = (ImageView) findViewById(R.id.iv_mycllection_back);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image id is handled here; any other id, including the screening entries,
		// falls to default and does nothing.
		switch (v.getId()) {
		case R.id.iv_mycllection_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void AddDialog() {
		addDialog = new Dialog(this, R.style.adddialog);
		View addView = View.inflate(getApplicationContext(),
				R.layout.dialog_screening, null);
		if (addView.getParent() != null) {
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		addDialog.setCanceledOnTouchOutside(true);
		addDialog.setContentView(addView);
		// The dialog is shown first, and its window attributes are then read and resized below.
		addDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = addDialog.getWindow().getAttributes();

		Window addDialogWindow = addDialog.getWindow();
		// Both sizes are a third of the display in pixels, so a 1080 by 1920 screen gives a 360 by
		// 640 dialog.
		lp.width = display.getWidth() / 3;
		lp.height = display.getHeight() / 3;
		addDialog.getWindow().setAttributes(lp);
		addDialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Converts 50 and 20 density-independent pixels to pixels with rounding. At density 3, 50
		// * 3 + 0.5 = 150.5 becomes 150. Under right and top gravity these offsets count from the
		// right and top edges.
		lp.y = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		lp.x = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		addDialog.getWindow().setAttributes(lp);
		// 筛选对话框控件初始化
		TextView tvMusic = (TextView) addView
				.findViewById(R.id.tv_screening_music);
		TextView view = (TextView) addView
				.findViewById(R.id.tv_screening_story);
		TextView tvShige = (TextView) addView
				.findViewById(R.id.tv_screening_shige);
		TextView tvZaojiao = (TextView) addView
				.findViewById(R.id.tv_screening_zaojiao);
		// 监听点击
		tvMusic.setOnClickListener(this);
		tvMusic.setOnClickListener(this);
		tvShige.setOnClickListener(this);
		tvZaojiao.setOnClickListener(this);
	}
}
