package com.dratenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratenix.databean.BabyData;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.FrinendsData;
import com.dratenix.databean.GroupData;
import com.dratenix.databean.MusicDownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: 好友, 群组, 我的宝贝, 亲友的宝贝, 宝宝资料, 下载的音乐
 */
public class DBManager {
	private static final String[] DEVICE = { "mac", "groupId", "groupNames", "groupHead", "token" };
	private static final String[] BABY = { "mac", "name", "gender", "birthday", "birthTime", "bloodType", "height", "weight", "volume", "headUrl", "toKen" };
	private static DBHelper helper;
	private static Context helperContext;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		synchronized (DBManager.class) {
			if (helper == null || helperContext != context.getApplicationContext()) {
				helperContext = context.getApplicationContext();
				helper = new DBHelper(helperContext);
			}
		}
		db = helper.getWritableDatabase();
	}

	static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "yeno.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE friends (account TEXT, headId TEXT, userid TEXT, nickname TEXT)");
			db.execSQL("CREATE TABLE qun (groupId TEXT, groupName TEXT, groupHead TEXT)");
			db.execSQL("CREATE TABLE babys (" + join(DEVICE) + ")");
			db.execSQL("CREATE TABLE babyfriends (" + join(DEVICE) + ")");
			db.execSQL("CREATE TABLE babydata (" + join(BABY) + ")");
			db.execSQL("CREATE TABLE music (name TEXT, path TEXT, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private static String join(String[] cols) {
			StringBuilder sb = new StringBuilder();
			for (String c : cols) {
				sb.append(sb.length() > 0 ? ", " : "").append(c).append(" TEXT");
			}
			return sb.toString();
		}
	}

	private boolean absent(String table, String col, String value) {
		Cursor c = db.query(table, null, col + "=?", new String[] { value }, null, null, null);
		boolean absent = !c.moveToFirst();
		c.close();
		return absent;
	}

	/** 好友不在库中时返回true */
	public boolean newFriend(String account) {
		return absent("friends", "account", account);
	}

	public boolean newGorp(String groupId) {
		return absent("qun", "groupId", groupId);
	}

	public boolean newBabyFriend(String mac) {
		return absent("babyfriends", "mac", mac);
	}

	public boolean newBabyDevise(String mac) {
		return absent("babys", "mac", mac);
	}

	/** 宝宝资料已存在时返回true */
	public boolean queryBabyData(String mac) {
		return !absent("babydata", "mac", mac);
	}

	public void addFrindData(FrinendsData data) {
		ContentValues v = new ContentValues();
		v.put("account", data.getAccount());
		v.put("headId", data.getHeadId());
		v.put("userid", data.getUserid());
		v.put("nickname", data.getNickname());
		db.insert("friends", null, v);
	}

	public void addGroupList(GroupData data) {
		ContentValues v = new ContentValues();
		v.put("groupId", data.getGroupId());
		v.put("groupName", data.getGroupName());
		v.put("groupHead", data.getGroupHead());
		db.insert("qun", null, v);
	}

	private void addDevice(String table, DevicesData data) {
		ContentValues v = new ContentValues();
		v.put("mac", data.getMac());
		v.put("groupId", data.getGroupId());
		v.put("groupNames", data.getGroupNames());
		v.put("groupHead", data.getGroupHead());
		v.put("token", data.getToken());
		db.insert(table, null, v);
	}

	public void addBabyList(DevicesData data) {
		addDevice("babys", data);
	}

	public void addBabyFriendList(DevicesData data) {
		addDevice("babyfriends", data);
	}

	private ContentValues babyValues(BabyData d) {
		String[] values = { d.getMac(), d.getName(), d.getGender(), d.getBirthday(), d.getBirthTime(), d.getBloodType(),
				d.getHeight(), d.getWeight(), d.getVolume(), d.getHeadUrl(), d.getToKen() };
		ContentValues v = new ContentValues();
		for (int i = 0; i < BABY.length; i++) {
			v.put(BABY[i], values[i]);
		}
		return v;
	}

	public void addbabyData(BabyData data) {
		db.insert("babydata", null, babyValues(data));
	}

	public void updataBabyData(BabyData data) {
		db.update("babydata", babyValues(data), "mac=?", new String[] { data.getMac() });
	}

	public void modifyVolume(String mac, String volume) {
		ContentValues v = new ContentValues();
		v.put("volume", volume);
		db.update("babydata", v, "mac=?", new String[] { mac });
	}

	public void addDownloadMusic(MusicDownloadData data) {
		ContentValues v = new ContentValues();
		v.put("name", data.getName());
		v.put("path", data.getPath());
		v.put("type", data.getType());
		db.insert("music", null, v);
	}

	public void deleteDownloadMusic(String name) {
		db.delete("music", "name=?", new String[] { name });
	}

	public void deleteFriendData(String userId) {
		db.delete("friends", "userid=?", new String[] { userId });
	}

	/** 换账号或退出登录时清空 */
	public void deleteDataBase() {
		for (String table : new String[] { "friends", "qun", "babys", "babyfriends", "babydata", "music" }) {
			db.delete(table, null, null);
		}
	}

	private List<DevicesData> getDevices(String table) {
		List<DevicesData> list = new ArrayList<DevicesData>();
		Cursor c = db.query(table, DEVICE, null, null, null, null, null);
		while (c.moveToNext()) {
			DevicesData d = new DevicesData();
			d.setMac(c.getString(0));
			d.setGroupId(c.getString(1));
			d.setGroupNames(c.getString(2));
			d.setGroupHead(c.getString(3));
			d.setToken(c.getString(4));
			list.add(d);
		}
		c.close();
		return list;
	}

	public List<DevicesData> getBabyList() {
		return getDevices("babys");
	}

	public List<DevicesData> getBabyFriendList() {
		return getDevices("babyfriends");
	}

	public List<GroupData> getGroupList() {
		List<GroupData> list = new ArrayList<GroupData>();
		Cursor c = db.query("qun", new String[] { "groupId", "groupName", "groupHead" }, null, null, null, null, null);
		while (c.moveToNext()) {
			GroupData g = new GroupData();
			g.setGroupId(c.getString(0));
			g.setGroupName(c.getString(1));
			g.setGroupHead(c.getString(2));
			list.add(g);
		}
		c.close();
		return list;
	}

	private FrinendsData friend(Cursor c) {
		FrinendsData f = new FrinendsData();
		f.setAccount(c.getString(0));
		f.setHeadId(c.getString(1));
		f.setUserid(c.getString(2));
		f.setNickname(c.getString(3));
		return f;
	}

	public List<FrinendsData> getFriendList() {
		List<FrinendsData> list = new ArrayList<FrinendsData>();
		Cursor c = db.query("friends", new String[] { "account", "headId", "userid", "nickname" }, null, null, null, null, null);
		while (c.moveToNext()) {
			list.add(friend(c));
		}
		c.close();
		return list;
	}

	/** 没有该好友时返回null */
	public FrinendsData getFrinendData(String account) {
		Cursor c = db.query("friends", new String[] { "account", "headId", "userid", "nickname" }, "account=?", new String[] { account }, null, null, null);
		FrinendsData f = c.moveToFirst() ? friend(c) : null;
		c.close();
		return f;
	}

	public String getFriendHeadUrl(String account) {
		FrinendsData f = getFrinendData(account);
		return f == null ? "" : f.getHeadId();
	}

	public List<BabyData> getBabyData() {
		List<BabyData> list = new ArrayList<BabyData>();
		Cursor c = db.query("babydata", BABY, null, null, null, null, null);
		while (c.moveToNext()) {
			BabyData d = new BabyData();
			d.setMac(c.getString(0));
			d.setName(c.getString(1));
			d.setGender(c.getString(2));
			d.setBirthday(c.getString(3));
			d.setBirthTime(c.getString(4));
			d.setBloodType(c.getString(5));
			d.setHeight(c.getString(6));
			d.setWeight(c.getString(7));
			d.setVolume(c.getString(8));
			d.setHeadUrl(c.getString(9));
			d.setToKen(c.getString(10));
			list.add(d);
		}
		c.close();
		return list;
	}

	public List<MusicDownloadData> queryDownLoadMusi() {
		List<MusicDownloadData> list = new ArrayList<MusicDownloadData>();
		Cursor c = db.query("music", new String[] { "name", "path", "type" }, null, null, null, null, null);
		while (c.moveToNext()) {
			MusicDownloadData m = new MusicDownloadData();
			m.setName(c.getString(0));
			m.setPath(c.getString(1));
			m.setType(c.getInt(2));
			list.add(m);
		}
		c.close();
		return list;
	}
}
