/*
 * Lets the logged-in user change their signature text. A click on the OK view reads the input,
 * rejects empty text with a toast, and sends a GET request built from the login user's name and
 * the new text. The reply is parsed as JSON, and a success toast is shown when its code field ends
 * in 100. The back image closes the screen.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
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

public class GexNameActivity extends Activity {

	private ImageView ivBack;
	private TextView tvOk;
	private EditText etGxname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gxnameactivity);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_gexname_back);
		tvOk = (TextView) findViewById(R.id.tv_gexname);
		etGxname = (EditText) findViewById(R.id.et_gexname);
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A length below 1 means the field is empty; text made only of spaces still passes
				// this check.
				if (etGxname.getText().toString().length() < 1) {
					ToastUtil.show(getApplicationContext(), "个性签名不能为空");
				} else {
					// Declared final so the response callback can read it.
					final String gexName = etGxname.getText().toString();
					// The user name comes from the GotyeAPI login user, not from anything typed on
					// this screen.
					String url = UrlUtils.AltergexName(GotyeAPI.getInstance()
							.getLoginUser().getName(), gexName);
					HttpUtils utils = new HttpUtils();
					utils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {

									try {
										JSONObject json = new JSONObject(arg0.result);
										String code = json.optString("code");
										// The check uses endsWith, so "100" and also "2100" both
										// count as success; a missing code gives "" from optString
										// and does not match.
										if (code.endsWith("100")) {
											ToastUtil.show(getApplicationContext(), "修改签名成功");
											Intent intent=new Intent(GexNameActivity.this, MeDataActivity.class);
											intent.putExtra("medataname",gexName);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
