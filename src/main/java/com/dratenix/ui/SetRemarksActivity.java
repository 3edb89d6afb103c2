/*
 * Edits the remark for the user whose id arrives in the "userid" extra. On confirm it rejects
 * empty text, then POSTs to a URL from UrlUtils.setRemarks built from the remark, that id and
 * MainActivity.toKen. A response code of "100" shows a success toast and closes the screen, any
 * other code shows a failure toast, and a network failure does nothing.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class SetRemarksActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvOk;
	private EditText edRemarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setremarksactivity);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_setremarks_back);
		tvOk = (TextView) findViewById(R.id.tv_setremaks);
		tvOk.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		edRemarks = (EditText) findViewById(R.id.et_remarks);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setremarks_back:
			finish();
			break;
		case R.id.tv_setremaks:
			// Only a zero-length remark is rejected; whitespace-only text passes and is sent.
			if (edRemarks.getText().length() < 1) {
				ToastUtil.show(getApplicationContext(), "备注不能为空");
			} else {

				// The token is read from MainActivity's static field at click time, so its value
				// then is what goes into the request.
				String path = UrlUtils.setRemarks(
						edRemarks.getText().toString(),
						getIntent().getStringExtra("userid"),
						MainActivity.toKen);
				HttpUtils http = new HttpUtils();
				// Everything the request carries is in the URL from UrlUtils; no RequestParams
				// body is attached to this POST.
				http.send(HttpRequest.HttpMethod.POST, path,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									// Invalid JSON lands in the catch below, which only logs, so
									// the user gets neither toast.
									JSONObject js = new JSONObject(arg0.result);
									if (js.optString("code").equals("100")) {
										ToastUtil.show(
												getApplicationContext(),
												"修改备注成功");
										finish();
									} else {
										ToastUtil.show(
												getApplicationContext(),
												"修改备注失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;

		default:
			break;
		}
	}
}
