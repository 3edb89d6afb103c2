/*
 * Completes a password reset. It takes the phone number ("num") and verification code ("code")
 * from the launching Intent. It checks that the new password has at least six characters and that
 * both fields match. It then sends a GET request built by UrlUtils.setNewPassWord, and a response
 * whose code is "100" shows a toast and opens MainActivity.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPassWordActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private Button btOk;
	private EditText edNewpaw, edTwoNewpaw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnewpassword);
		ivBack = (ImageView) findViewById(R.id.im_setnewpw_back);
		edNewpaw = (EditText) findViewById(R.id.et_setnewps);
		edTwoNewpaw = (EditText) findViewById(R.id.et_setnewps2);
		btOk = (Button) findViewById(R.id.bt_setnewpw_ok);
		SetTitle.Set(this);
		ivBack.setOnClickListener(this);
		btOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_setnewpw_back:
			finish();
			break;
		case R.id.bt_setnewpw_ok:
			setNewPassWord();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新设置密码
	 */
	void setNewPassWord() {
		// getStringExtra returns null when the launching Intent lacks the key, and that null is
		// passed on to UrlUtils unchanged.
		String phoneNum = getIntent().getStringExtra("num");
		String code = getIntent().getStringExtra("code");
		// The length check uses the raw text, so spaces count; a five-character entry such as
		// "abc12" is rejected and no request is sent.
		if (edNewpaw.getText().toString().length() < 6) {
			ToastUtil.show(this, "密码太短");
			return;
		}
		// Exact string comparison, so a difference in case or an extra space counts as a mismatch.
		if (!edNewpaw.getText().toString()
				.equals(edTwoNewpaw.getText().toString())) {
			ToastUtil.show(this, "两次密码输入不一致");
			return;
		}
		String setNewPasswPath = UrlUtils.setNewPassWord(phoneNum, code,
				edNewpaw.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				setNewPasswPath, new RequestCallBack<String>() {

					// Network failures leave the screen unchanged with no message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject js = new JSONObject(arg0.result);
							// optString returns "" for a missing key, so only an explicit "100"
							// counts as success; any other code shows nothing.
							if (js.optString("code").equals("100")) {
								ToastUtil.show(SetNewPassWordActivity.this, "重设密码成功");
								startActivity(new Intent(
										SetNewPassWordActivity.this,
										MainActivity.class));
							}
						} catch (JSONException e) {
							// A body that is not JSON is only logged, and the user sees no
							// message.
							e.printStackTrace();
						}

					}
				});

	}
}
