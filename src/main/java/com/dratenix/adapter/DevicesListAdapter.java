/*
 * Fills a four-section expandable list with the user's own babies, friends' babies, chat groups
 * and friends, then opens a screen when a row or its picture is tapped. The constructor calls
 * GetData, which checks a saved preference flag. While that flag is 0, GetData fetches everything
 * over HTTP, saves unseen records through DBManager and sets the flag. Otherwise it reads the four
 * lists back from the database. Either way, initData then flattens the records into index-aligned
 * name and picture lists, and the click listeners use a row's child index to look the record up
 * again in the source list.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.FrinendsData;
import com.dratenix.databean.GroupData;
import com.dratenix.db.DBManager;
import com.dratenix.ui.BabyDataActivity;
import com.dratenix.ui.MyFriendDataActivity;
import com.dratenix.ui.NewsActivity;
import com.dratenix.ui.QunDataActivity;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesListAdapter extends BaseExpandableListAdapter {

	Context context;
	GotyeAPI api = GotyeAPI.getInstance();
	/**
	 * The position of each title is its group position, so the order here has to match the order
	 * initData adds lists in and the case numbers in every switch below.
	 */
	private String[] listStr = { "我的宝贝", "亲友的宝贝", "我的群组 ", "我的好友" };

	private List<String> groupList;
	private List<List<String>> itemList;
	/**
	 * Holds picture references parallel to itemList: itemHeadList.get(g).get(c) is the picture for
	 * the name at itemList.get(g).get(c).
	 */
	private List<List<String>> itemHeadList;
	private List<GroupData> listArray;

	/**
	 * The source records behind groups 0, 1, 2 and 3. Child index c in a group is index c in its
	 * list, because initData copies the lists in order.
	 */
	private List<DevicesData> listBaby;
	private List<DevicesData> listBabyFrind;
	public List<FrinendsData> listFrind;

	private DBManager manager;

	/**
	 * Copy of the "getFriendData" preference: 0 means fetch from the server, any other value means
	 * read from the database.
	 */
	private int Num = 0;
	private GetSp sp;

	/**
	 * The outer lists start empty, so until initData runs (after the asynchronous fetch on first
	 * use) getGroupCount returns 0 and the list shows nothing.
	 */
	public DevicesListAdapter(Context context) {
		groupList = new ArrayList<String>();
		itemList = new ArrayList<List<String>>();
		itemHeadList = new ArrayList<List<String>>();
		this.context = context;
		manager = new DBManager(context);
		sp = new GetSp(context);
		GetData();
	}

	/**
	 * Only appends to the lists and never clears them, so a second call would add four more group
	 * titles and duplicate every section. The four source lists must already be non-null, which
	 * GetData ensures before calling this.
	 */
	private void initData() {

		for (int i = 0; i < listStr.length; i++) {
			groupList.add(listStr[i]);
		}

		// Group 0 shows a baby's group name, group 2 a chat group's name and group 3 a friend's
		// nickname, which is the remark if the server sent one.
		List<String> ListBaby = new ArrayList<String>();
		for (int i = 0; i < listBaby.size(); i++) {
			ListBaby.add(listBaby.get(i).getGroupNames());
		}

		List<String> ListBabyFri = new ArrayList<String>();
		for (int i = 0; i < listBabyFrind.size(); i++) {
			ListBabyFri.add(listBabyFrind.get(i).getGroupNames());
		}

		List<String> QunList = new ArrayList<String>();
		for (int i = 0; i < listArray.size(); i++) {
			QunList.add(listArray.get(i).getGroupName());
		}

		List<String> FriendsList = new ArrayList<String>();
		for (int i = 0; i < listFrind.size(); i++) {
			FriendsList.add(listFrind.get(i).getNickname());
		}

		// 添加图片
		List<String> Head1 = new ArrayList<String>();
		for (int i = 0; i < listBaby.size(); i++) {
			Head1.add(listBaby.get(i).getGroupHead());
		}

		List<String> Head2 = new ArrayList<String>();
		for (int i = 0; i < listBabyFrind.size(); i++) {
			Head2.add(listBabyFrind.get(i).getGroupHead());
		}

		List<String> Head3 = new ArrayList<String>();
		for (int i = 0; i < listArray.size(); i++) {
			Head3.add(listArray.get(i).getGroupHead());
		}

		List<String> Head4 = new ArrayList<String>();
		for (int i = 0; i < listFrind.size(); i++) {
			Head4.add(listFrind.get(i).getHeadId());
		}

		// Adding in this order ties the source lists to group positions 0 to 3 from listStr.
		itemList.add(ListBaby);
		itemList.add(ListBabyFri);
		itemList.add(QunList);
		itemList.add(FriendsList);
		itemHeadList.add(Head1);
		itemHeadList.add(Head2);
		itemHeadList.add(Head3);
		itemHeadList.add(Head4);
		// Needed on the network path, where this runs after the list is already shown, so the view
		// refreshes with the new sections.
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups, which hasStableIds returning false allows.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View tv = null;
		// Inflates a fresh header on every call and does not reuse convertView.
		tv = View.inflate(context, R.layout.divicelist_lists, null);
		TextView vTv = (TextView) tv.findViewById(R.id.tv_mybaby);
		vTv.setText(groupList.get(groupPosition));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		ViewHodler viewHodler;

		// Rows are recycled through the ViewHodler stored in the tag, so every field and listener
		// bound below must be set again each time, or a reused row would keep the previous row's
		// state.
		if (null == convertView) {
			view = View.inflate(context, R.layout.device_listview, null);
			viewHodler = new ViewHodler();
			viewHodler.tvName = (TextView) view
					.findViewById(R.id.tv_devicename);
			viewHodler.ivHeadd = (ImageView) view
					.findViewById(R.id.im_babyhead);
			view.setTag(viewHodler);
		} else {
			view = convertView;
			viewHodler = (ViewHodler) convertView.getTag();
		}

		viewHodler.tvName.setText(itemList.get(groupPosition).get(
				childPosition));
		viewHodler.tvName
				.setOnClickListener(new Myonclic(groupPosition, childPosition));
		// All four cases load the picture at the same index of itemHeadList. A group position
		// outside 0 to 3 would load no picture.
		switch (groupPosition) {
		case 0:
			GetNetBimap BabyNet = new GetNetBimap(
					viewHodler.ivHeadd,
					itemHeadList.get(groupPosition).get(childPosition));
			BabyNet.getBimap();
			break;
		case 1:
			GetNetBimap BabyFries = new GetNetBimap(
					viewHodler.ivHeadd,
					itemHeadList.get(groupPosition).get(childPosition));
			BabyFries.getBimap();
			break;
		case 2:
			GetNetBimap Qun = new GetNetBimap(
					viewHodler.ivHeadd,
					itemHeadList.get(groupPosition).get(childPosition));
			Qun.getBimap();
			break;
		case 3:
			GetNetBimap Frinds = new GetNetBimap(
					viewHodler.ivHeadd,
					itemHeadList.get(groupPosition).get(childPosition));
			Frinds.getBimap();
			break;
		}

		// Group 0 gets no head listener; a recycled view drops the one of its former row.
		if (groupPosition != 0) {
			viewHodler.ivHeadd.setOnClickListener(new MyHeadonclic(
					groupPosition, childPosition));
		} else {
			viewHodler.ivHeadd.setOnClickListener(null);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHodler {
		ImageView ivHeadd;
		TextView tvName;
	}

	/**
	 * Handles taps on a row's picture, using the group and child positions captured when the row
	 * was bound. Group 1 has no case, so its pictures do nothing when tapped.
	 */
	class MyHeadonclic implements View.OnClickListener {
		int group;
		int child;

		public MyHeadonclic(int group, int child) {
			super();
			this.group = group;
			this.child = child;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (group) {
			case 0:
				// 我的宝贝
				intent = new Intent(context, BabyDataActivity.class);
				context.startActivity(intent);
				break;
			case 2:
				// 我的群组
				intent = new Intent(context, QunDataActivity.class);
				// The group id is stored as a string and parsed to long here, so an id that isn't
				// numeric throws NumberFormatException on tap.
				GotyeGroup g = new GotyeGroup(
						Long.parseLong(listArray.get(child).getGroupId()));
				intent.putExtra("qunId", g.getGroupID() + "");
				context.startActivity(intent);
				break;
			case 3:
				// 我的好友
				intent = new Intent(context, MyFriendDataActivity.class);
				GotyeUser user = new GotyeUser(listFrind.get(child).getAccount());
				intent.putExtra("user", user);
				// Passes the shown name, which is the remark when one exists, and not necessarily
				// the friend's own nickname.
				intent.putExtra("username", itemList.get(group).get(child));
				context.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Handles taps on a row's name. Each group opens NewsActivity, but each puts different extras
	 * in the intent.
	 */
	class Myonclic implements View.OnClickListener {

		int group;
		int child;

		public Myonclic(int group, int child) {
			super();
			this.group = group;
			this.child = child;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (group) {
			case 0:
				// 我的宝贝
				intent = new Intent(context, NewsActivity.class);
				DevicesData baby = listBaby.get(child);
				intent.putExtra("babyGroup", baby);
				// Own babies carry the same DevicesData under both keys, while friends' babies
				// carry only "babyGroup".
				intent.putExtra("babyData", baby);
				context.startActivity(intent);
				break;
			case 1:
				// 亲友的宝贝
				intent = new Intent(context, NewsActivity.class);
				DevicesData baby1 = listBabyFrind.get(child);
				intent.putExtra("babyGroup", baby1);
				context.startActivity(intent);
				break;
			case 2:
				// 我的群组
				intent = new Intent(context, NewsActivity.class);
				GotyeGroup qun = new GotyeGroup(
						Long.parseLong(listArray.get(child).getGroupId()));
				intent.putExtra("group", qun);
				context.startActivity(intent);
				break;
			case 3:
				// 我的好友
				intent = new Intent(context, NewsActivity.class);
				GotyeUser user = new GotyeUser(listFrind.get(child).getAccount());
				intent.putExtra("user", user);
				// The friend's head id from itemHeadList, at the same index as listFrind.
				intent.putExtra("userhead", itemHeadList.get(group).get(child));
				context.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Chooses between the server and the local database from the saved flag. The network path
	 * returns at once and fills the lists later in the callback.
	 */
	void GetData() {
		Num = sp.sp.getInt("getFriendData", 0);
		System.out.println(Num + "<><>");
		if (Num == 0) {
			listArray = new ArrayList<GroupData>();
			listBaby = new ArrayList<DevicesData>();
			listBabyFrind = new ArrayList<DevicesData>();
			// Created before the request so the adapter's lists are non-null, though empty, while
			// the response is pending.
			listFrind = new ArrayList<FrinendsData>();

			HttpUtils http = new HttpUtils();
			String pathGetFrend = UrlUtils.GetFrrendList();
			// An expiry of 0 stops HttpUtils from serving the friend list from its HTTP cache.
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, pathGetFrend, new RequestCallBack<String>() {
				// The failure callback is empty: the lists stay empty and the flag stays 0, so the
				// next adapter built tries the fetch again.
				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject js = new JSONObject(responseInfo.result);
						String code = js.optString("code");
						// Any code other than "100" leaves the flag unset and initData uncalled,
						// so nothing is shown.
						if (code.equals("100")) {
							JSONArray jsFriendList = js.optJSONArray("friends");
							JSONArray jsFriendBabyList = js
									.optJSONArray("friendBaby");
							JSONArray jsFriendGroupList = js
									.optJSONArray("friendGroup");
							JSONArray jsMyBabyList = js.optJSONArray("mybaby");

							for (int i = 0; i < jsFriendList.length(); i++) {
								JSONObject jsFriends = jsFriendList
										.optJSONObject(i);
								FrinendsData fd = new FrinendsData();

								String friendName = jsFriends
										.getString("nickname");
								String remarkName = "";
								// optString returns "" for a missing key, never null, so the
								// effective test is the empty check below. For example, remark
								// "Dad" shows "Dad", and a missing remark shows the nickname.
								if (jsFriends.optString("remark") != null) {
									remarkName = jsFriends.optString("remark");
								}

								String friendHead = jsFriends
										.getString("headId");
								String friendNum = jsFriends
										.getString("account");

								fd.setUserid(jsFriends.getString("userId"));
								fd.setAccount(friendNum);
								fd.setHeadId(friendHead);

								if (!remarkName.equals("")) {
									fd.setNickname(remarkName);
								} else {
									fd.setNickname(friendName);
								}
								listFrind.add(fd);

								// Each record is stored locally only when DBManager's check on its
								// key (account, group id or mac) passes, so repeated ids don't add
								// duplicate rows.
								if (manager.newFriend(friendNum)) {
									manager.addFrindData(fd);
								}
							}

							for (int i = 0; i < jsFriendGroupList.length(); i++) {
								JSONObject jsQunData = jsFriendGroupList
										.getJSONObject(i);
								String qunName = jsQunData
										.getString("groupName");
								String qunID = jsQunData.getString("groupId");
								String qunHead = jsQunData
										.getString("groupHead");
								String qunAccount = jsQunData
										.getString("userAccount");
								GroupData gd = new GroupData();
								gd.setGroupName(qunName);
								gd.setGroupHead(qunHead);
								gd.setGroupId(qunID);
								gd.setUserAccount(qunAccount);
								listArray.add(gd);
								if (manager.newGorp(qunID)) {
									manager.addGroupList(gd);
								}
							}

							for (int i = 0; i < jsFriendBabyList.length(); i++) {
								JSONObject jsQunData = jsFriendBabyList
										.getJSONObject(i);
								DevicesData bd = new DevicesData();
								String babyHead = jsQunData
										.getString("groupHead");
								String babyID = jsQunData.getString("groupId");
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
								// getString throws JSONException if "token" or any other key read
								// here is missing, which ends parsing at that record.
								bd.setToken(jsQunData.getString("token"));
								listBabyFrind.add(bd);
								if (manager.newBabyFriend(mac)) {
									manager.addBabyFriendList(bd);
								}

							}

							for (int i = 0; i < jsMyBabyList.length(); i++) {
								JSONObject jsQunData = jsMyBabyList
										.getJSONObject(i);
								DevicesData bd = new DevicesData();
								String babyHead = jsQunData
										.getString("groupHead");
								String babyID = jsQunData.getString("groupId");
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
								bd.setToken(jsQunData.getString("token"));
								listBaby.add(bd);
								if (manager.newBabyDevise(mac)) {
									manager.addBabyList(bd);
								}
							}

							// Written only after all four arrays parse, so later adapters read
							// from the database instead of the server.
							sp.ed.putInt("getFriendData", 1);
							sp.ed.commit();
							initData();
						}
					} catch (JSONException e) {
						// A parse error leaves the lists partly filled but never passed to
						// initData, and leaves the flag at 0.
						e.printStackTrace();
					}
				}
			});
		} else {
			// The database path runs synchronously, so the sections exist before the constructor
			// returns.
			listBaby = manager.getBabyList();
			listArray = manager.getGroupList();
			listBabyFrind = manager.getBabyFriendList();
			listFrind = manager.getFriendList();
			initData();
		}
	}
}
