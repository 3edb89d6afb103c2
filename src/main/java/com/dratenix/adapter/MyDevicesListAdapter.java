/*
 * Lists the user's devices, built from a server response the first time and from the local
 * database afterwards. A flag stored under "getFriendData" in shared preferences picks the path.
 * While it is 0, the constructor fetches the list, adds each entry of the "mybaby" array to the
 * list, inserts it into the database when newBabyDevise allows, then sets the flag to 1. Otherwise
 * the list is replaced by the database rows. Each row shows the device name and head image, and
 * tapping the name opens NewsActivity with that device.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.DevicesData;
import com.dratenix.db.DBManager;
import com.dratenix.ui.NewsActivity;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的宝贝设备适配器
 */

public class MyDevicesListAdapter extends BaseAdapter {
	private Context context;
	private List<DevicesData> devicesDataList;
	private DBManager manager;
	private GetSp sp;
	/**
	 * A copy of the stored flag, read again at the start of each GetData call.
	 */
	private int Num = 0;

	public MyDevicesListAdapter(Context context) {
		this.context = context;
		devicesDataList = new ArrayList<DevicesData>();
		manager = new DBManager(context);
		sp = new GetSp(context);
		GetData();
	}

	/**
	 * 获取我的宝贝列表
	 * 
	 */
	void GetData() {
		
		//确保仅请求一次网络
		Num = sp.sp.getInt("getFriendData", 0);	
		System.out.println(Num+"<><>");
		// The flag becomes 1 only after a response with code "100" parses fully. A failed, refused
		// or malformed response leaves it 0, so the next adapter fetches again.
		if (Num == 0) {
			
			HttpUtils http = new HttpUtils();
			String pathGetFrend = UrlUtils.GetFrrendList();
			
			// An expiry of 0 keeps xUtils from answering this GET from its HTTP cache.
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, pathGetFrend,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							try {
								JSONObject js = new JSONObject(arg0.result);
								if (js.optString("code").equals("100")) {

									JSONArray jsMyBabyList = js
											.optJSONArray("mybaby");
									for (int i = 0; i < jsMyBabyList.length(); i++) {
										JSONObject jsQunData = jsMyBabyList
												.getJSONObject(i);
										// Each field is read with getString, which throws on a
										// missing key. That stops the loop with the devices added
										// so far still listed, no flag set and no refresh.
										DevicesData bd = new DevicesData();
										String babyHead = jsQunData
												.getString("groupHead");
										String babyID = jsQunData
												.getString("groupId");
										String babyName = jsQunData
												.getString("groupName");
										String mac = jsQunData.getString("mac");
										String userAccount = jsQunData
												.getString("userAccount");
										bd.setGroupHead(babyHead);
										bd.setGroupId(babyID);
										bd.setGroupNames(babyName);
										bd.setMac(mac);
										bd.setUserAccount(userAccount);
										bd.setToken(jsQunData
												.getString("token"));
										devicesDataList.add(bd);
										//存入数据库	
											if (manager.newBabyDevise((mac))) {
												// The in-memory list gets every device in the
												// response, while the database insert is gated per
												// mac by newBabyDevise.
												manager.addBabyList(bd);
											}				
									}	
									// commit() writes the flag synchronously before the list is
									// refreshed.
									sp.ed.putInt("getFriendData", 1);									
									sp.ed.commit();
								
									notifyDataSetChanged();
								}

							} catch (JSONException e) {
								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
		} else {
			// Replaces the list reference; this runs inside the constructor, before any ListView
			// observes the adapter.
			devicesDataList = manager.getBabyList();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return devicesDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a fresh row and starts a new head image
		// load.
		View view = View.inflate(context, R.layout.device_listview, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_devicename);
		ImageView iv = (ImageView) view.findViewById(R.id.im_babyhead);
		tv.setText(devicesDataList.get(position).getGroupNames());
		GetNetBimap netBitMap = new GetNetBimap(iv, devicesDataList.get(position).getGroupHead());
		//设置头像
		netBitMap.getBimap();
		tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsActivity.class);
				DevicesData data = devicesDataList.get(position);
				// The same object goes under both "babyGroup" and "babyData".
				intent.putExtra("babyGroup", data);
				intent.putExtra("babyData", data);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
