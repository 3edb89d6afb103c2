/*
 * Walks external storage for jpg, jpeg and png files a few folder levels deep and shows them in a
 * grid, with a tick on each selected path. On confirm the selection goes one of two ways. If the
 * caller passed a newsData draft, the picks are appended to its picture paths and the draft goes
 * on to AddBabyNews. Otherwise the picks are posted one by one to the album given by picId while
 * MyPicsActivity opens with the same file list. imgList and selected are shared by the scan, the
 * grid adapter and the click handlers, and selected keeps the order of the taps.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.AddBayNewsData;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机里的图片: back to the mood draft (newsData), or uploaded into an album (picId) with the count in SP "uppic".
 */
public class ImgFileListActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled once in onCreate on the UI thread, before the adapter is attached, in the order
	 * listFiles returns.
	 */
	private List<String> imgList = new ArrayList<String>();
	/**
	 * The remove-else-add toggle keeps each path in here at most once.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;
	private GetSp sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfilelist);
		SetTitle.Set(this);
		sp = new GetSp(getApplicationContext());
		findImgs(Environment.getExternalStorageDirectory(), 0);
		GridView gv = (GridView) findViewById(R.id.gv_imgfile);
		adapter = new ImgAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns false when the path was not selected, so a first tap adds it and
				// a second tap removes it.
				if (!selected.remove(imgList.get(position))) {
					selected.add(imgList.get(position));
				}
				adapter.notifyDataSetChanged();
			}
		});
		((ImageView) findViewById(R.id.iv_imgfile_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_imgfile_ok)).setOnClickListener(this);
	}

	private void findImgs(File dir, int depth) {
		File[] files = dir.listFiles();
		// The root is depth 0, and depth 4 returns at once, so files up to three folder levels
		// below the root are listed. listFiles is null for an unreadable folder, which is skipped.
		if (files == null || depth > 3) {
			return;
		}
		for (File f : files) {
			// Lower-casing lets names such as IMG_01.JPG match.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				findImgs(f, depth + 1);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				imgList.add(f.getPath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_imgfile_back:
			finish();
			break;
		case R.id.tv_imgfile_ok:
			AddBayNewsData newsData = (AddBayNewsData) getIntent().getSerializableExtra("newsData");
			Intent intent = new Intent();
			if (newsData != null) {
				// The draft's existing list is reused, so earlier pictures stay ahead of the new
				// picks.
				ArrayList<String> picPath = newsData.getPicPath() == null ? new ArrayList<String>() : newsData.getPicPath();
				picPath.addAll(selected);
				newsData.setPicPath(picPath);
				intent.putExtra("newsData", newsData);
				intent.setClass(this, AddBabyNews.class);
			} else {
				// upPics sends only the first request and returns; the rest chain from its
				// callbacks while the next screen opens.
				upPics(getIntent().getStringExtra("picId"), 0);
				intent.putExtra("picId", getIntent().getStringExtra("picId"));
				intent.putExtra("picName", getIntent().getStringExtra("picName"));
				// The count travels as a string, e.g. "3" for three picks.
				intent.putExtra("cunt", String.valueOf(selected.size()));
				intent.putExtra("picsay", "");
				intent.putStringArrayListExtra("files", selected);
				intent.setClass(this, MyPicsActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 逐张上传到相册, "uppic" counts the pictures sent and is -1 at the end
	 */
	private void upPics(final String picId, final int i) {
		// After the last picture "uppic" becomes -1; with nothing selected this is written at once
		// and no request is sent.
		if (i >= selected.size()) {
			sp.ed.putInt("uppic", -1).commit();
			return;
		}
		// Written before each send, so the value is the index of the picture in flight, 0 while
		// the first one uploads.
		sp.ed.putInt("uppic", i).commit();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(selected.get(i)));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.addPic(picId), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				upPics(picId, i + 1);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure also moves on, so one bad file does not stop the rest; failed pictures
				// are not retried.
				upPics(picId, i + 1);
			}
		});
	}

	class ImgAdapter extends BaseAdapter {
		private Context context;

		ImgAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.imgsitem, null);
			}
			// 100 dp converted to pixels and rounded, e.g. density 2.0 gives 200.
			int size = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
			((ImageView) convertView.findViewById(R.id.imageView1)).setImageBitmap(BitmapUtil.getSmallBitmap(imgList.get(position), size, size));
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			// The checkbox takes no clicks or focus, so a tap reaches the grid's item listener,
			// which toggles the selection and redraws.
			cb.setClickable(false);
			cb.setFocusable(false);
			cb.setChecked(selected.contains(imgList.get(position)));
			return convertView;
		}
	}
}
