/*
 * Binds a new device to the account when one parent role is already taken, letting the user pick
 * the other role from a list. The "selectedId" extra lists the roles already bound, and tapping a
 * taken row is refused with a toast. A free row is stored in selectedCunt and flagged in the
 * adapter. The OK button sends a GET built by UrlUtils.addDevice from the "mac" extra and the
 * chosen role. On response code "100" it resets the "getFriendData" preference and opens
 * YenoActivity.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.AndbabyListAdapter;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *            <p>
 *            类描述:当已经设置爸爸妈妈时，绑定新设备选择爸爸或妈妈
 *            </p>
 */
public class AndBabyActivity2 extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvOk;
	private ListView lv;
	private AndbabyListAdapter myAdapter;
	/**
	 * Raw "selectedId" extra, tested only with contains: any "1" in it blocks row 0 and any "2"
	 * blocks row 1, so a value holding both digits blocks both rows.
	 */
	private String selected;
	/**
	 * -1 means no row chosen yet; setAndBaby refuses to send a request while it stays -1.
	 */
	private int selectedCunt = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_andbaby2);
		SetTitle.Set(this);

		ivBack = (ImageView) findViewById(R.id.iv_andbaby2_back);
		tvOk = (TextView) findViewById(R.id.tv_andbaby2_ok);
		lv = (ListView) findViewById(R.id.lv_andbaby2);
		ivBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);

		myAdapter = new AndbabyListAdapter(this);
		lv.setAdapter(myAdapter);
		selected = getIntent().getStringExtra("selectedId");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All flags are cleared first so that at most one row is flagged; a refused tap
				// leaves selectedCunt at its earlier value.
				for (int i = 0; i < myAdapter.selectdeId.length; i++) {
					myAdapter.selectdeId[i] = false;
				}
				// Example: with selected "1" and position 0 this shows a toast instead of
				// selecting the row.
				if (selected.contains("1")&&position==0) {
					ToastUtil.show(getApplicationContext(), "爸爸已经绑定过该设备");
				}else if(selected.contains("2")&&position==1){
					ToastUtil.show(getApplicationContext(), "妈妈已经绑定过该设备");
				} else {
					selectedCunt = position;
					myAdapter.selectdeId[position] = true;
					myAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_andbaby2_back:
			// Back starts YenoActivity as a new screen instead of finishing this one.
			Intent intent = new Intent(this, YenoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_andbaby2_ok:
			setAndBaby();
			break;

		default:
			break;
		}

	}

	void setAndBaby() {
		// The dialog is shown before the selection check, so the no-selection branch must dismiss
		// it.
		LoadingDialog.Finding(this).show();
		String mac = getIntent().getStringExtra("mac");
		if (selectedCunt != -1) {
			// Role id is row + 1, so row 0 sends "1" and row 1 sends "2", the same codes tested
			// against selected.
			String upData = UrlUtils.addDevice(mac, (selectedCunt + 1) + "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, upData, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					JSONObject jo;
					try {
						jo = new JSONObject(responseInfo.result);

						// Any other code is a refused bind; only bad JSON leaves the loading
						// dialog showing.
						if (jo.optString("code").equals("100")) {
							LoadingDialog.Finding(AndBabyActivity2.this)
									.dismiss();
							LoadingDialog.setDiaLogNull();
							ToastUtil.show(AndBabyActivity2.this, "绑定设备成功");
							GetSp sp = new GetSp(AndBabyActivity2.this);
							// Stores 0 under "getFriendData" and commits synchronously before
							// moving to YenoActivity.
							sp.ed.putInt("getFriendData", 0);
							sp.ed.commit();
							Intent intent = new Intent(AndBabyActivity2.this,
									YenoActivity.class);
							startActivity(intent);
						} else {
							LoadingDialog.Finding(AndBabyActivity2.this).dismiss();
							ToastUtil.show(AndBabyActivity2.this, "绑定设备失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					};
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Any HTTP failure, not only a timeout, gets the timeout toast.
					LoadingDialog.Finding(AndBabyActivity2.this).dismiss();
					ToastUtil.show(AndBabyActivity2.this, "访问超时，请稍后再试");
				}
			});
		} else {
			ToastUtil.show(getApplicationContext(), "你还没有选择和宝宝关系");
			LoadingDialog.Finding(this).dismiss();
		}

	}

}
