/*
 * Lets the user pick a place, either for a news item passed in as "newsData" or for their own
 * profile address. The parallel lists title, address and selecte share indexes and are seeded with
 * a "不显示" row that has an empty address and starts selected. One Tencent location fix adds a
 * "当前位置" row. The coordinates are then sent to a geocoder web service, and each returned POI adds
 * a "附近" row. Tapping a row selects only that row and stores its address in place. Typed text
 * overrides place when confirming.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.dratenix.adapter.SelectedPlacesAdapter;
import com.dratenix.databean.AddBayNewsData;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlectedPlaceActivity extends Activity implements View.OnClickListener,
		TencentLocationListener {
	/**
	 * place starts empty, so confirming without a tap or typed text sends "", the same value as
	 * the default "不显示" row.
	 */
	private String city,place="";
	private TencentLocationManager locationManager;

	private TencentLocationRequest request;
	private ImageView imBack;
	private TextView tvOk;
	private EditText imputOther;
	private List<String> address, title;
	private List<Boolean> selecte;
	private ListView lv;
	private SelectedPlacesAdapter myAdapter;
	private Dialog dialog;
	private AddBayNewsData newsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		city = "";
		title = new ArrayList<String>();
		title.add("不显示");
		address = new ArrayList<String>();
		address.add("");
		selecte = new ArrayList<Boolean>();
		// Index 0 is the "不显示" row, marked selected so the list opens with it chosen.
		selecte.add(true);
		setContentView(R.layout.activity_selected_place);
		imBack = (ImageView) findViewById(R.id.iv_selectedpace_back);
		tvOk = (TextView) findViewById(R.id.tv_selectedpace_ok);
		imputOther = (EditText) findViewById(R.id.et_inmput_otherplace);
		imBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_place);
		dialog = LoadingDialog.Finding(this);
		// Only the geocoder success path below dismisses this loading dialog; a failed location
		// fix leaves it showing next to the error toast.
		dialog.show();
		newsData = (AddBayNewsData) getIntent().getSerializableExtra("newsData");
		init();
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		if (error == TencentLocation.ERROR_OK) {
			title.add("当前位置");
			address.add(location.getAddress());
			selecte.add(false);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Sent as "latitude,longitude", for example "39.90,116.40" for a fix at 39.90 N,
			// 116.40 E.
			params.addQueryStringParameter("location", location.getLatitude()
					+ "," + location.getLongitude());
			params.addQueryStringParameter("key",
					"YOUR_TENCENT_MAP_KEY");
			params.addQueryStringParameter("get_poi", "1");
			// Uses apis.map.qq.com unless the system property yeno.host is set, in which case that
			// host on port 8088 replaces it; the path /ws/geocoder/v1 stays the same.
			String path = "http://" + (System.getProperty("yeno.host") == null ? "apis.map.qq.com" : System.getProperty("yeno.host") + ":8088") + "/ws/geocoder/v1";
			http.send(HttpRequest.HttpMethod.GET, path, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {

								// optJSONObject yields null when "result" is absent, which skips
								// the POI rows.
								JSONObject jsFuJIn = new JSONObject(arg0.result)
										.optJSONObject("result");

								// 出错时没有 result: 只列出不显示和当前位置
								if (jsFuJIn != null) {
									JSONObject jsCity = jsFuJIn
											.optJSONObject("address_component");
									city = jsCity.optString("city");
									JSONArray PoiList = jsFuJIn.optJSONArray("pois");
									// Each POI appends one entry to all three lists, keeping them
									// the same length; the address reads as city then "." then the
									// POI title.
									for (int i = 0; i < PoiList.length(); i++) {
										title.add("附近");
										JSONObject jsData = PoiList.optJSONObject(i);
										address.add(city + "."
												+ jsData.optString("title"));
										selecte.add(false);

									}
								}
								// The adapter is created even without a result, in which case the
								// list holds only the "不显示" and "当前位置" rows.
								myAdapter = new SelectedPlacesAdapter(title,
										address, selecte,
										SlectedPlaceActivity.this);
								lv.setAdapter(myAdapter);
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Clearing every flag before setting the tapped one keeps
										// exactly one row selected.
										for (int i = 0; i < myAdapter.selected
												.size(); i++) {
											myAdapter.selected.set(i, false);
										}
										place = myAdapter.address
												.get(position);
										myAdapter.selected.set(position, true);
										myAdapter.notifyDataSetChanged();
									}
								});
								dialog.dismiss();
								// Cleared after dismissal, so the dialog reference is not used
								// again.
								dialog = null;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			ToastUtil.show(this, "定位失败，请稍后再试");
		}
		// Runs after every callback, success or failure, so only the first fix is used and the
		// 5000 ms interval never produces a second update.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String arg0, int arg1, String arg2) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		locationManager = TencentLocationManager
				.getInstance(SlectedPlaceActivity.this);
		// GCJ-02 coordinates
		locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		request = TencentLocationRequest.create();
		request.setInterval(5000);
		locationManager.requestLocationUpdates(request, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_selectedpace_back:
			finish();
			break;
		case R.id.tv_selectedpace_ok:
			if (newsData != null) {
				Intent intent = new Intent(SlectedPlaceActivity.this,
						AddBabyNews.class);
				String inputStr = imputOther.getText().toString();
				// Typed text takes precedence over the tapped row; empty input keeps the current
				// place.
				if (inputStr.length() > 0) {
					place = inputStr;
				}
				// With newsData present, the chosen place is stored on it and the object goes back
				// to AddBabyNews, with no network call.
				newsData.setAddress(place);
				intent.putExtra("newsData", newsData);
				startActivity(intent);
			} else {
				String inputStr = imputOther.getText().toString();
				if (inputStr.length() > 0) {
					place = inputStr;
				}
				setMydataAddress();
			}
			break;
		default:
			break;
		}
	}

	void setMydataAddress() {
		// The profile address is sent as place, with null passed as the first argument.
		String setMyDataAddress = UrlUtils.AlterAddress(null, place);
		HttpUtils htt = new HttpUtils();
		htt.send(HttpRequest.HttpMethod.GET, setMyDataAddress,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Any successful HTTP response opens MeDataActivity with the new address;
						// the response body is not checked.
						Intent intent = new Intent(SlectedPlaceActivity.this,
								MeDataActivity.class);
						intent.putExtra("address", place);
						startActivity(intent);
					}
				});
	}

}
