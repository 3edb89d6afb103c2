/*
 * Shows a list of image paths full-screen in a swipeable pager, opening on the index passed as
 * "cunt" and keeping a "position/total" counter in step with the current page. The pager adapter
 * is built in onPostExecute of an AsyncTask, using the screen width and height measured just
 * before the task starts.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.adapter.MyPicsViewpager;
import com.dratenix.utils.SetTitle;

import java.util.ArrayList;
import java.util.List;

public class MypicsActivity2 extends Activity {
	private ViewPager vp;
	private List<View> viewList;
	private List<String> bmList;
	private int cunt, width, height;
	private MyPicsViewpager myPager;
	private ImageView ivBack;
	private TextView tvCunt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypics2);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_mypics2_back);
		vp = (ViewPager) findViewById(R.id.vp_mypics);
		tvCunt = (TextView) findViewById(R.id.tv_piccunt);
		bmList = (List<String>) getIntent().getSerializableExtra("filepath");
		cunt = getIntent().getIntExtra("cunt", 0);
		viewList = new ArrayList<View>();
		init();
	}

	private void init() {
		// The counter is 1-based: cunt 0 with 5 paths shows "1/5".
		tvCunt.setText((cunt + 1) + "/" + bmList.size());
		// 返回相册
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	private void getData() {
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {
				for (int i = 0; i < bmList.size(); i++) {
					View view = View.inflate(MypicsActivity2.this, R.layout.viewpager_back, null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread, so the adapter and page listener are
				// attached there; setCurrentItem follows setAdapter so the starting index exists.
				myPager = new MyPicsViewpager(bmList, MypicsActivity2.this, width, height);
				vp.setAdapter(myPager);
				// 设置Pager之间的间距
				vp.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.image_thumbnail_size));
				vp.setCurrentItem(cunt);
				vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// position is 0-based, hence the +1 to match the initial text.
						tvCunt.setText((position + 1) + "/" + bmList.size());
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		}.execute();
	}

}
