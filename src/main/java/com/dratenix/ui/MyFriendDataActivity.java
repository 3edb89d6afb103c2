/*
 * Shows one friend's profile. onCreate takes a GotyeUser and a display name from the intent and
 * loads the local friend list. setHead then loads the avatar, resolves the friend's server id and
 * requests the profile, and SetData spreads that JSON over address, signature, a mood picture and
 * up to three baby pictures. The id lookup in init reads listFrind, so the list must be loaded
 * before setHead, the remarks entry or the delete entry run. The delete image opens a dialog whose
 * entries either open SetRemarksActivity with the id or call the delete URL, and on code "100" the
 * friend is removed from the local database.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.FrinendsData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendDataActivity extends Activity implements OnClickListener {

	private ImageView ivBack;// 返回键
	private ImageView ivDelete;// 删除好友按钮
	private Button btSendNews;// 发送消息
	private TextView tvNum;// 手机号
	private TextView tvName;// 昵称
	private Dialog deleteFriend;// 是否删除好友的弹出对话框
	/**
	 * Set only by init; it stays null when no friend in the list has a matching account.
	 */
	private String userId;// 用户ID
	private DBManager manager;// 数据库
	/**
	 * Filled once in onCreate and not refreshed after a deletion.
	 */
	private List<FrinendsData> listFrind;// 好友列表
	private GotyeUser user;// 好友用户
	private ImageView ivHead;// 头像
	private TextView tvAdrees;// 地址
	private TextView tvGX;// 个性签名
	private ImageView ivMyQuanzi;
	private ImageView ivMyBaby1;
	private ImageView ivMyBaby2;
	private ImageView ivMyBaby3;
	GetSp sp;
	GotyeAPI api = GotyeAPI.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfrienddata);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_myfrienddata_back);
		ivDelete = (ImageView) findViewById(R.id.iv_dialog_deletefriend);
		btSendNews = (Button) findViewById(R.id.bt_sendnews);
		tvNum = (TextView) findViewById(R.id.tv_frienddata_phonenum);
		tvName = (TextView) findViewById(R.id.tv_myfrienddata_name);
		ivHead = (ImageView) findViewById(R.id.im_myfrienddata_userhead);
		sp = new GetSp(getApplicationContext());
		ivBack.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btSendNews.setOnClickListener(this);
		// The "user" extra must hold a GotyeUser: its name is read a few lines below and again in
		// setHead, so a missing extra throws.
		user = (GotyeUser) this.getIntent().getSerializableExtra("user");
		tvName.setText(getIntent().getStringExtra("username"));
		tvAdrees = (TextView) findViewById(R.id.tv_frinddata_address);
		tvGX = (TextView) findViewById(R.id.tv_frinddata_gxqm);
		ivMyQuanzi = (ImageView) findViewById(R.id.iv_myfrinddata_myquanzi);
		ivMyBaby1 = (ImageView) findViewById(R.id.iv_myfrinddata_mybaby1);
		ivMyBaby2 = (ImageView) findViewById(R.id.iv_myfrinddata_mybaby2);
		ivMyBaby3 = (ImageView) findViewById(R.id.iv_myfrinddata_mybaby3);
		// The GotyeUser name serves as the account: it is shown here as the phone number and
		// matched against the list in init.
		tvNum.setText(user.getName());
		manager = new DBManager(this);
		// The list is read before setHead because setHead calls init, which scans it.
		listFrind = manager.getFriendList();
		setHead();
	}

	/**
	 * 根据账号在好友列表中查找好友ID
	 * */
	private void init() {
		// Linear scan in which the first account match wins; with no match, userId keeps its
		// previous value.
		for (int i = 0; i < listFrind.size(); i++) {
			if (user.getName().equals(listFrind.get(i).getAccount())) {
				userId = listFrind.get(i).getUserid();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_myfrienddata_back:
			finish();
			break;
		// 删除好友
		case R.id.iv_dialog_deletefriend:
			// Each tap builds a new dialog into deleteFriend, so the later dismiss calls close the
			// most recent one.
			deleteFriend = new Dialog(this, R.style.adddialog);
			View addView = View
					.inflate(this, R.layout.dialog_delete, null);
			if (addView.getParent() != null) {
				((ViewGroup) addView.getParent()).removeView(addView);
			}
			deleteFriend.setCanceledOnTouchOutside(true);
			deleteFriend.setContentView(addView);
			deleteFriend.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			LayoutParams lp = deleteFriend.getWindow().getAttributes();
			Window addDialogWindow = deleteFriend.getWindow();
			// Width is the display width over 2.5 and height the display height over 3.5,
			// truncated: 1080 by 1920 gives 432 by 548.
			lp.width = (int) (display.getWidth() / 2.5);
			lp.height = (int) (display.getHeight() / 3.5);
			deleteFriend.getWindow().setAttributes(lp);
			addDialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
			// 50 and 20 dp are turned into pixels with rounding and, under right and top gravity,
			// offset the dialog from those edges.
			lp.y = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
			lp.x = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
			deleteFriend.getWindow().setAttributes(lp);
			TextView tvRemarks = (TextView) addView
					.findViewById(R.id.tv_remarks);
			TextView tvDelete = (TextView) addView
					.findViewById(R.id.tv_deletefriend);
			// Both dialog entries route back into this onClick, where their ids are handled by the
			// cases below.
			tvRemarks.setOnClickListener(this);
			tvDelete.setOnClickListener(this);
			break;
		// Sending a message only closes this screen.
		case R.id.bt_sendnews:
			finish();
			break;
		// 设置好友备注
		case R.id.tv_remarks:
			// userId is resolved again from the friend list read in onCreate, which must hold
			// this account.
			init();
			Intent intent = new Intent(this, SetRemarksActivity.class);
			intent.putExtra("userid", userId);
			startActivity(intent);
			// deleteFriend is non-null here because this id only exists inside the dialog built in
			// the case above.
			deleteFriend.dismiss();
			break;
		// 删除好友
		case R.id.tv_deletefriend:
			init();
			// The URL combines the resolved id with the static token from MainActivity; if init
			// found no match, the id is null.
			String delFriend = UrlUtils.DeleteFriend(userId, MainActivity.toKen);
			HttpUtils http = new HttpUtils();
			// The request is asynchronous, and a failure is ignored, which leaves the dialog open.
			http.send(HttpRequest.HttpMethod.GET, delFriend, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject js = new JSONObject(responseInfo.result);
						// Only a "code" of "100" counts as success; any other body leaves the
						// dialog open and the local data unchanged.
						if (js.optString("code").equals("100")) {
							ToastUtil.show(MyFriendDataActivity.this, "删除好友成功！");
							deleteFriend.dismiss();
							DBManager dbManager = new DBManager(MyFriendDataActivity.this);
							// userId is read when the response arrives, so it holds whatever init
							// set before the request.
							dbManager.deleteFriendData(userId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * 设置头像
	 * */
	void setHead() {
		// The friend is read from the intent again rather than from the field, and the avatar URL
		// is then looked up in the database by account name.
		GotyeUser user = (GotyeUser) this.getIntent().getSerializableExtra("user");
		DBManager db = new DBManager(this);
		String userHeadUrl = db.getFriendHeadUrl(user.getName());
		// 获取网络头像
		GetNetBimap NetBp = new GetNetBimap(ivHead, userHeadUrl);
		NetBp.getBimap();
		// init must run before getData so that the profile request carries the resolved id.
		init();
		getData(userId);
	}

	/**
	 * 好友的资料 (userData of the friend's id)
	 */
	void getData(String userID) {
		String getDataPath = UrlUtils.GetMyData(userID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getDataPath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The whole response body goes to SetData; a failed request leaves the profile
				// fields as laid out.
				SetData(responseInfo.result);
			}
		});
	}

	void SetData(String jsData) {
		try {
			// A body that is not a JSON object throws here and is only logged, so nothing is
			// filled; optString yields an empty string for a missing key.
			JSONObject js = new JSONObject(jsData);
			tvAdrees.setText(js.optString("address"));
			tvGX.setText(js.optString("signature"));
			JSONArray myQuanziData = js.optJSONArray("moodPic");
			// optJSONArray yields null when "moodPic" or "myBaby" is absent: no pictures then.
			if (myQuanziData != null && myQuanziData.length() > 0) {
				// Only the first mood picture is shown, and its path has the third segment from
				// the end URL-encoded.
				JSONObject jsQuanziHead = myQuanziData.optJSONObject(0);
				String quanziHeadPath = jsQuanziHead.optString("pic");
				quanziHeadPath = getEcodePath(quanziHeadPath, 3);
				BitmapUtils btU = new BitmapUtils(this);
				btU.display(ivMyQuanzi, quanziHeadPath);
			}
			JSONArray myBabyData = js.optJSONArray("myBaby");
			// A missing array counts as 0. For 1 to 3 entries, each entry fills one image in
			// order. A count of 0 or more than 3 takes default and shows no baby pictures.
			switch (myBabyData == null ? 0 : myBabyData.length()) {
			case 1:
				JSONObject jsBabyHead = myBabyData.optJSONObject(0);
				String babyHead1 = jsBabyHead.optString("headPic");
				// Baby picture paths get the second segment from the end encoded.
				babyHead1 = getEcodePath(babyHead1, 2);
				BitmapUtils bitmU1 = new BitmapUtils(this);
				bitmU1.display(ivMyBaby1, babyHead1);
				break;
			case 2:
				JSONObject jsBabyHead1 = myBabyData.optJSONObject(0);
				String babyHead2 = jsBabyHead1.optString("headPic");
				babyHead2 = getEcodePath(babyHead2, 2);
				BitmapUtils bitmU2 = new BitmapUtils(this);
				bitmU2.display(ivMyBaby1, babyHead2);
				JSONObject jsBabyHead2 = myBabyData.optJSONObject(1);
				String babyHead3 = jsBabyHead2.optString("headPic");
				babyHead3 = getEcodePath(babyHead3, 2);
				BitmapUtils bitmU3 = new BitmapUtils(this);
				bitmU3.display(ivMyBaby2, babyHead3);

				break;
			case 3:
				JSONObject jsBabyHead3 = myBabyData.optJSONObject(0);
				String babyHead4 = jsBabyHead3.optString("headPic");
				babyHead4 = getEcodePath(babyHead4, 2);
				BitmapUtils bitmU4 = new BitmapUtils(this);
				bitmU4.display(ivMyBaby1, babyHead4);
				JSONObject jsBabyHead4 = myBabyData.optJSONObject(1);
				String babyHead5 = jsBabyHead4.optString("headPic");
				babyHead5 = getEcodePath(babyHead5, 2);
				BitmapUtils bitmU5 = new BitmapUtils(this);
				bitmU5.display(ivMyBaby2, babyHead5);
				JSONObject jsBabyHead5 = myBabyData.optJSONObject(2);
				String babyHead6 = jsBabyHead5.optString("headPic");
				babyHead6 = getEcodePath(babyHead6, 2);
				BitmapUtils bitmU6 = new BitmapUtils(this);
				bitmU6.display(ivMyBaby3, babyHead6);
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String getEcodePath(String path, int cunt) {
		// String.split drops trailing empty strings, so "a/b/" splits into two segments.
		String[] pathAray = path.split("/");
		// For "a/b/c/d.jpg" with cunt 2 this takes "c"; a path with fewer segments than cunt
		// (e.g. an empty one) is left as it is.
		if (pathAray.length < cunt) {
			return path;
		}
		// The segment is counted from the end: cunt 3 on "h/u/name/p.jpg" picks "u".
		String segment = pathAray[pathAray.length - cunt];
		String encodedSegment = "";

		try {
			// URLEncoder turns spaces into + and non-ASCII characters into percent escapes; if the
			// charset were rejected, the segment would be replaced by an empty string.
			encodedSegment = URLEncoder.encode(segment, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		// String.replace swaps every occurrence of the segment text anywhere in the path, not only
		// at that segment's position.
		return path.replace(segment, encodedSegment);
	}
}
