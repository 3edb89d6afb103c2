/*
 * Lists the user's albums through MyPicAdapter, with a footer row after them. Tapping an album
 * starts MyPicsActivity with its count, id, name and description, and tapping the footer opens a
 * dialog whose exit and ok buttons come back to onClick. The ok button posts the name and
 * description to the server and, on code "100", calls the adapter's getPicData. Both the back
 * image and the Back key start YenoActivity instead of finishing this screen.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.MyPicAdapter;
import com.dratenix.databean.PicData;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的相册 */

public class MyPicAcrivity extends Activity implements OnClickListener {

	private ImageView ivBack;
	private ListView lvMyPic;
	private View footview;
	private MyPicAdapter myAdapter;
	private EditText etPicName;
	private EditText etPicSay;
	private Button NewPicExit;
	private Button NewPicOk;
	private String picName, picSay;
	private Dialog NewPics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypic);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_xiangce_back);
		lvMyPic = (ListView) findViewById(R.id.gv_mypic);
		footview = View.inflate(getApplicationContext(),
				R.layout.listview_mypicitemfoot, null);
		// The footer is added before setAdapter, as older ListView versions require, and it sits
		// after all adapter rows.
		lvMyPic.addFooterView(footview);
		myAdapter = new MyPicAdapter(this);
		lvMyPic.setAdapter(myAdapter);
		ivBack.setOnClickListener(this);
		// The item listener is attached after the adapter is set, so positions line up with
		// myAdapter.
		init();
	}

	private void init() {
		lvMyPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// No header view is added, so a position indexes picDataList directly and the footer's
			// position equals getCount: with 3 albums, positions 0 to 2 open albums and 3 creates
			// one.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击列表尾部时新建相册
				if (position == myAdapter.getCount()) {
					View PicName = View.inflate(MyPicAcrivity.this,
							R.layout.dialog_mypicname, null);
					DialogUtils dialogutil2 = new DialogUtils(
							MyPicAcrivity.this, PicName, 0.8, 0.25);
					NewPics = dialogutil2.showDialog(true, Gravity.CENTER, 0, 0);
					NewPics.show();
					etPicName = (EditText) PicName
							.findViewById(R.id.et_mypicname);
					etPicSay = (EditText) PicName.findViewById(R.id.et_mypicsay);
					NewPicExit = (Button) PicName.findViewById(R.id.bt_mypic_exit);
					NewPicOk = (Button) PicName.findViewById(R.id.bt_mypic_ok);
					// The dialog buttons route to this activity's onClick, which reads the
					// etPicName and etPicSay fields set just above.
					NewPicExit.setOnClickListener(MyPicAcrivity.this);
					NewPicOk.setOnClickListener(MyPicAcrivity.this);
				} else {
					Intent intent = new Intent(MyPicAcrivity.this,
							MyPicsActivity.class);
					// The extras carry the tapped album's count, id, name and description under
					// these keys.
					intent.putExtra("cunt",
							myAdapter.picDataList.get(position).getCunt());
					intent.putExtra("picId",
							myAdapter.picDataList.get(position).getId());
					intent.putExtra("picName",
							myAdapter.picDataList.get(position).getName());
					intent.putExtra("picsay",
							myAdapter.picDataList.get(position).getSay());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_xiangce_back:
			// Back starts YenoActivity and does not finish this screen.
			startActivity(new Intent(this, YenoActivity.class));
			break;
	    //退出创建相册
		case R.id.bt_mypic_exit:
			// NewPics is set when the footer dialog opens, and these buttons only exist inside
			// that dialog.
			NewPics.dismiss();
			break;
		//确定创建相册
		case R.id.bt_mypic_ok:
			picName = etPicName.getText().toString();
			// An empty name becomes the default prefix followed by the album count plus one, so
			// with 2 albums it ends in 3.
			if (picName.length() < 1) {
				picName = "新建相册" + (myAdapter.getCount() + 1);
			}

			picSay = etPicSay.getText().toString();
			if (picSay.length() < 1) {
				picSay = "";
			}

			// The name and description are built into the URL by UrlUtils.NewPic and sent as a
			// POST.
			String newPicUrl = UrlUtils.NewPic(picName,
					picSay);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, newPicUrl, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject js = new JSONObject(responseInfo.result);
						// Only code "100" counts as success; a failure or any other code produces
						// no message.
						if (js.optString("code").equals("100")) {
							ToastUtil.show(getApplicationContext(), "添加相册成功");
							PicData pic = new PicData();
							pic.setName(picName);
							pic.setCunt("0");
							pic.setSay(picSay);
							myAdapter.getPicData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// The dialog closes right after sending, without waiting for the response, so the
			// typed text is lost if the request fails.
			NewPics.dismiss();
			break;

		default:
			break;
		}
	}

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default finish never runs for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, YenoActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
