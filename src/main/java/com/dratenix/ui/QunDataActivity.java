/*
 * Shows a group's members in a grid and lets the user leave the group, dissolve it or unbind a
 * device from it, chosen by the exit button's label. onCreate reads the group id and a DevicesData
 * extra, then GetUserList fetches the members with a GET request. It fills three parallel lists
 * (names, head URLs, account ids) and labels the exit button from the current user's entry and
 * from setBTText's check of the local database. getHead then downloads head pictures whose URL
 * differs from the one remembered in shared preferences. ShowGridView rebuilds the grid once right
 * away and again after each finished download. The grid always ends with one extra add tile that
 * opens the friend picker.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.DevicesData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QunDataActivity extends Activity implements View.OnClickListener {
	/** 界面UI */

	private TextView tvBack;
	private GridView gvUsers;
	private TextView tvQuanName;
	private TextView tvQuanNum;
	private Button btExit;
	GetSp sp;// 数据库
	/** 从上一个界面获取到的数据 */
	private String qunId;
	private DevicesData deviseData;
	private TextView tvMyname;
	/** 好友名称列表 好友头像列表 好友ID列表 */
	private ArrayList<String> userNameList = new ArrayList<String>();
	private ArrayList<String> userHeadList = new ArrayList<String>();
	private ArrayList<String> userIdList = new ArrayList<String>();
	/** 好友 dataName[] dataHead[] 适配器使用 */
	private String[] grUserName;
	private Bitmap[] grUserHead;
	private ArrayList<Map<String, Object>> grUserDataList = new ArrayList<Map<String, Object>>();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qundata);
		SetTitle.Set(this);
		btExit = (Button) this.findViewById(R.id.bt_exit_qun);
		gvUsers = (GridView) this.findViewById(R.id.gv_qundata);
		tvBack = (TextView) this.findViewById(R.id.tv_qundata_back);
		sp = new GetSp(getApplicationContext());
		tvQuanNum = (TextView) this.findViewById(R.id.tv_qunnum);
		tvMyname = (TextView) this.findViewById(R.id.tv_my_name);

		tvBack.setOnClickListener(this);
		btExit.setOnClickListener(this);

		// Read before GetUserList so setBTText, which runs from the response callback, can compare
		// this device's group id; it is null when the extra is absent, and setBTText then skips
		// both checks.
		deviseData = (DevicesData) getIntent().getSerializableExtra("deviseData");
		GetUserList(); // 群数据初始化
		AddFriendToQun();
	}

	// 点击事件监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qundata_back:
			finish();
			break;
		case R.id.bt_exit_qun:
			exitQun(btExit.getText().toString());
			break;
		default:
			break;
		}
	}

	/** 从网路获取群成员 */
	void GetUserList() {
		// qunId is set here, synchronously, before the request is sent, so the add-tile click and
		// exitQun can use it later.
		qunId = getIntent().getStringExtra("qunId");
		tvQuanNum.setText(qunId);
		// The token here and the current account below are read from static fields on
		// MainActivity, so that screen must have set them before this one opens.
		String getListPath = UrlUtils.GetQunUser(qunId, MainActivity.toKen);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getListPath, new RequestCallBack<String>() {
			public void onFailure(HttpException arg0, String arg1) {
			}

			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsUserData = new JSONObject(arg0.result);
					// Only code 100 fills the lists; any other code still reaches getHead, which
					// then finds empty lists and shows just the add tile.
					if (jsUserData.getString("code").equals("100")) {
						String myId = MainActivity.uName;
						JSONArray jsUsers = jsUserData.optJSONArray("entities");
						for (int i = 0; i < jsUsers.length(); i++) {
							JSONObject jsUser = jsUsers.optJSONObject(i);
							String userHead = jsUser.optString("headPic");
							String userName = jsUser.optString("nickname");
							String userId = jsUser.optString("account");
							// The current user's own entry sets the exit button label by its admin
							// flag and fills the name shown for the user; the entry is still added
							// to the lists like every other member.
							if (userId.equals(myId)) {
								if (jsUser.optString("isAdmin").equals("true")) {
									btExit.setText("");
								} else {
									btExit.setText("");
								}
								tvMyname.setText(userName);
							}
							userNameList.add(userName);
							userHeadList.add(userHead);
							userIdList.add(userId);

						}
						// Runs after the loop, so its result from the local device tables
						// overrides the admin-based label set above, or hides the button.
						setBTText();
					}
					getHead();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 显示好友列表
	void ShowGridView() {
		// Built again when a head has downloaded, so it starts from an empty list.
		grUserDataList.clear();
		grUserName = new String[userNameList.size()];
		grUserHead = new Bitmap[userNameList.size()];
		// Runs size+1 times: indices 0 to size-1 are members and the last pass adds the add tile.
		// With 3 members, maps 0 to 2 are people and map 3 is the plus icon at grid position 3,
		// which is the position AddFriendToQun checks.
		for (int i = 0; i <= userNameList.size(); i++) {
			if (i != userNameList.size()) {

				grUserName[i] = userNameList.get(i);
				// The same head URL is passed to YuYinCache.putFile as the download target in
				// getHead; getBitmap gives null when the file at this path does not exist or
				// cannot be decoded, and the default avatar is used instead.
				String headPth = YuYinCache.putPic(userHeadList.get(i));
				grUserHead[i] = getBitmap(headPth);
				if (grUserHead[i] == null) {
					grUserHead[i] = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_touxiang88x88);
				}
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("image", grUserHead[i]);
				dataMap.put("text", grUserName[i]);
				grUserDataList.add(dataMap);
			} else {
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("image", R.drawable.but_jia);
				dataMap.put("text", "");
				grUserDataList.add(dataMap);

			}

		}
		SimpleAdapter mAdapter = new SimpleAdapter(getApplicationContext(), grUserDataList, R.layout.gridview_users, new String[] {
				"image", "text" }, new int[] {
				R.id.iv_gridview_userhead, R.id.tv_gridview_username });
		// Binds only Bitmap values itself and returns true; for the add tile's drawable id and for
		// the name text it returns false, so SimpleAdapter's own binding sets the image resource
		// and the text.
		mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean flag = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) data);
					flag = true;
				}
				return flag;
			}
		});
		gvUsers.setAdapter(mAdapter);
	}

	// 加好友入群
	void AddFriendToQun() {
		gvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add tile reacts; taps on members do nothing. The member
				// account list is passed so the next screen receives the current members.
				if (position == userNameList.size()) {
					Intent intent = new Intent(getApplication(), QunAddFrindList.class);
					intent.putExtra("qunId", qunId);
					intent.putExtra("userId", userIdList);
					startActivity(intent);
				}

			}
		});
	}

	/** 下载头像并显示在屏幕 */
	void getHead() {
		for (int i = 0; i < userHeadList.size(); i++) {
			// A picture is fetched only when the URL remembered under this account in shared
			// preferences differs from the current one, so an unchanged head is read from its
			// cache file.
			if (sp.sp.getString(userIdList.get(i), "") == null || !(sp.sp.getString(userIdList.get(i), "").equals(userHeadList.get(i)))) {
				HttpUtils http = new HttpUtils();
				http.download(userHeadList.get(i), YuYinCache.putFile(userHeadList.get(i)), new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						ShowGridView();// 显示刚下载的头像
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
				// Recorded when the download is started rather than in onSuccess, so the next
				// visit treats this URL as already cached.
				sp.ed.putString(userIdList.get(i), userHeadList.get(i));//将下载头像 数据存放在sp
				sp.ed.commit();
			}
		}
		// Draws the grid right away with whatever files are already cached; each finished download
		// redraws it through onSuccess.
		ShowGridView();
	}

	/**
	 * 从wendi缓存中获取bitmap返回，如果没有，返回null
	 * 
	 * @param path缓存路径
	 */
	Bitmap getBitmap(String path) {
		File bimapFile = new File(path);
		if (!bimapFile.exists()) {
			return null;
		} else {

			return BitmapFactory.decodeFile(path);
		}
	}

	/** 建立退群destory请求 */
	private void exitQun(String exitText) {
		// The branch is chosen by the button label set in GetUserList and setBTText. Each branch
		// sends a GET, and once the reply parses as JSON it opens YenoActivity whatever the code,
		// with a toast only for code 100.
		if (exitText.equals("")) {
			String exitQunPath = UrlUtils.ExitQun(qunId);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, exitQunPath, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {

				}

				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsExit = new JSONObject(arg0.result);
						String code = jsExit.optString("code");
						if (code.equals("100")) {
							ToastUtil.show(QunDataActivity.this, "");
						}
						startActivity(new Intent(QunDataActivity.this, YenoActivity.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (exitText.equals("")) {
			String destoryQun = UrlUtils.destoryQun(qunId);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, destoryQun, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {

				}

				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsExit = new JSONObject(arg0.result);
						String code = jsExit.optString("code");
						if (code.equals("100")) {
							ToastUtil.show(QunDataActivity.this, "");
						}
						startActivity(new Intent(QunDataActivity.this, YenoActivity.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {

			// This branch unbinds the device, so it needs deviseData's MAC together with the group
			// id.
			String deleteDevise = UrlUtils.deleteDivese(deviseData.getMac(), qunId);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, deleteDevise, new RequestCallBack<String>() {
				public void onFailure(HttpException arg0, String arg1) {

				}

				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsExit = new JSONObject(arg0.result);
						String code = jsExit.optString("code");
						if (code.equals("100")) {
							ToastUtil.show(QunDataActivity.this, "");
						}
						startActivity(new Intent(QunDataActivity.this, YenoActivity.class));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** 判断显示按钮是 解散群还是退出群 */
	void setBTText() {
		// Compares this screen's device group with the groups in two local device tables: a match
		// in the own list hides the exit button, and a match in the friend list replaces its
		// label. Both loops run, so a group found in both ends up hidden with the friend label.
		DBManager manager = new DBManager(this);
		List<DevicesData> listBaby = manager.getBabyList();
		List<DevicesData> listBabyFrind = manager.getBabyFriendList();
		if (listBaby.size() > 0 && deviseData != null) {
			for (int i = 0; i < listBaby.size(); i++) {
				if (deviseData.getGroupId().equals(listBaby.get(i).getGroupId())) {
					btExit.setVisibility(View.GONE);
					break;
				}
			}
		}
		// 自己有设备时也要查朋友的设备
		if (listBabyFrind.size() > 0 && deviseData != null) {
			for (int i = 0; i < listBabyFrind.size(); i++) {
				if (deviseData.getGroupId().equals(listBabyFrind.get(i).getGroupId())) {
					btExit.setText("\ufffd\ufffd\ufffd\ufffd");
					break;
				}
			}
		}
	}
}
