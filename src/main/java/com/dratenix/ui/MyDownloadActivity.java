/*
 * Shows a list filled by MyCollectionListviewAdapter in its mode 2, and finishes when the back
 * image is tapped. Clicks from every registered view go to this activity's onClick, which switches
 * on the view id. The private dialog method builds a screening popup pinned to the top right,
 * sized to a third of the display, and hooks its entries to the same listener.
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

/** 我的下载 */

public class MyDownloadActivity extends Activity implements OnClickListener {

	private TextView tvscreening;
	private ImageView tvBack;
	private Dialog addDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydownloadn);
		SetTitle.Set(this);
		ListView lvMycollection = (ListView) findViewById(R.id.lv_mydownload);
		// The value 2 is what sets this list apart from MyCollectionActivity, which passes 1 to
		// the same adapter.
		lvMycollection.setAdapter(new MyCollectionListviewAdapter(
				getApplicationContext(), 2));
		tvBack = (ImageView) findViewById(R.id.iv_mydownloan_back);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image id finishes the screen; the screening entries' ids reach default and
		// have no effect.
		switch (v.getId()) {
		case R.id.iv_mydownloan_back:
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
		// The window attributes are changed only after show, once the dialog window is in use.
		addDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = addDialog.getWindow().getAttributes();

		Window addDialogWindow = addDialog.getWindow();
		// Integer division by 3: a 720 by 1280 display yields a 240 by 426 dialog.
		lp.width = display.getWidth() / 3;
		lp.height = display.getHeight() / 3;
		addDialog.getWindow().setAttributes(lp);
		addDialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Pixel offsets of 50 and 20 dp, rounded: at density 2, 50 * 2 + 0.5 = 100.5 becomes 100
		// and 20 becomes 40. With right and top gravity they are measured from those edges.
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
