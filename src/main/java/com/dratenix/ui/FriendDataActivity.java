/*
 * Shows the profile of one user passed in from the search screen and sends that user a friend
 * request. init reads the AddFriendListData extra "frienddata", shows the name and loads the head
 * picture through GetNetBimap. The add button posts to the path that
 * UrlUtils.AddFriendToMyListPath builds from the user's id. The reply code picks a toast, and on
 * "100" the app moves to YenoActivity.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.AddFriendListData;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;

import org.json.JSONObject;

/**
 * 好友信息页面
 * 
 */
public class FriendDataActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvName;
	private ImageView imUserHead;
	/**
	 * Set in init from the intent; the add request uses its id, so init must run in onCreate
	 * before any click.
	 */
	private AddFriendListData friendData;
	private Button addToList;
	GetSp getsp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frienddata);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_frienddata_back);
		ivBack.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_frienddata_name);
		imUserHead = (ImageView) findViewById(R.id.im_frienddata_userhead);
		addToList = (Button) findViewById(R.id.bt_addmylist);
		addToList.setOnClickListener(this);
		getsp = new GetSp(getApplicationContext());
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_frienddata_back:
			finish();
			break;
		case R.id.bt_addmylist:
			/**
			 * 向服务器发送添加请求
			 */
			String addPath = UrlUtils.AddFriendToMyListPath(friendData
					.getUserId());
			HttpUtils http = new HttpUtils();
			// A failed request shows nothing.
			http.send(HttpRequest.HttpMethod.POST, addPath,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject js = new JSONObject(arg0.result);
								String code = js.optString("code");
								// The codes mean: "100" request sent, "101" user does not allow
								// adding, "102" already a friend, "103" adding yourself. Any other
								// code shows nothing.
								if (code.equals("100")) {
									Toast.makeText(
											getApplicationContext(), "对方已收到你的加友申请",
											Toast.LENGTH_LONG).show();
									// 跳转
									Intent intent = new Intent(
											FriendDataActivity.this,
											YenoActivity.class);
									// YenoActivity receives the extra "frind" with the value
									// "frind"; this activity does not call finish, so it stays on
									// the back stack.
									intent.putExtra("frind", "frind");
									startActivity(intent);
								}
								else if (code.equals("101")){
									Toast.makeText(
											getApplicationContext(), "该用户不允许添加！",
											Toast.LENGTH_LONG).show();
								}
								else if (code.equals("102")){
									Toast.makeText(
											getApplicationContext(), "该用户已经是你的好友！",
											Toast.LENGTH_LONG).show();
								}
								else if (code.equals("103")){
									Toast.makeText(
											getApplicationContext(), "你不能添加你自己",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
			break;
		}

	}

	void init() {
		// The caller must put an AddFriendListData under "frienddata", as FindFrindActivity does
		// when a row is clicked.
		friendData = (AddFriendListData) this.getIntent().getSerializableExtra(
				"frienddata");
		tvName.setText(friendData.getUserName());
		// The picture address comes from the userHead field, which holds the search reply's
		// "headPic" value.
		GetNetBimap getnetbimap = new GetNetBimap(imUserHead,
				friendData.getUserHead());
		getnetbimap.getBimap();
	}
}
