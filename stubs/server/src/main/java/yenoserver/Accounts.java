// Stand-in for the app's back end: account, SMS code, profile, friends, groups and version (/yeno/open/user, /version).
package yenoserver;

import static yenoserver.BackEnd.*;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class Accounts {
	static Object handle(String k, Req r) throws Exception {
		String uid = r.g("userId"), fid = r.g("friendId");
		JSONObject me = user(uid), f = user(fid), g = group(r.g("groupId")), u;
		switch (k) {
		case "/version/getAndroidVersion":
			return o("code", "100", "version", version(), "uri", url("/media/apk/Yeno.apk"));
		case "/user/login":
			u = account(r.g("username"));
			if (u == null || !u.getString("password").equals(r.g("password")))
				return code("101");
			return o("code", "100", "access_token", Long.toHexString(RND.nextLong()), "userId", u.getString("userId"));
		case "/user/GetGroupMembers":
			if (g == null)
				return code("101");
			JSONArray a = new JSONArray();
			for (Iterator<String> i = g.getJSONObject("members").keys(); i.hasNext();) {
				u = user(i.next());
				a.put(o("account", u.getString("account"), "nickname", u.getString("nickname"), "headPic", url(u.getString("head")), "isAdmin",
						String.valueOf(g.getString("owner").equals(u.getString("userId")))));
			}
			return o("code", "100", "entities", a);
		case "/user/DismissGroup":
			for (JSONObject x : list(arr("groups")))
				if (!x.has("mac") && r.g("groupId").equals(x.getString("groupId")) && x.getString("owner").equals(uid)) {
					remove(arr("groups"), "groupId", Arrays.asList(x.getString("groupId")));
					return code("100");
				}
			return code("101");
		case "/user/findByUsername":
			JSONArray found = new JSONArray();
			String q = r.g("username");
			for (JSONObject x : list(arr("users")))
				if (!q.isEmpty() && (x.getString("account").contains(q) || x.getString("nickname").contains(q)))
					found.put(o("fullname", x.getString("nickname"), "username", x.getString("account"), "headPic", url(x.getString("head")),
							"userId", x.getString("userId")));
			return found.length() == 0 ? code("101") : o("code", "100", "user", found);
		case "/user/logout":
			return code("100");
		case "/user/getCode":
			if (!r.g("mobile").matches("1\\d{10}"))
				return code("101");
			sms(r.g("mobile"));
			return code("100");
		case "/user/mobileReg":
			if (account(r.g("username")) != null)
				return code("101");
			if (!r.g("username").matches("1\\d{10}") || r.g("password").length() < 6 || !r.g("validateCode").equals(lastSms(r.g("username"))))
				return code("102");
			arr("users").put(o("userId", id(), "account", r.g("username"), "password", r.g("password"), "nickname", r.g("fullname"),
					"signature", "", "address", "", "head", "/media/img/head" + seq + ".png"));
			return code("100");
		case "/user/getFindPwdCode":
			if (account(r.g("username")) == null)
				return code("101");
			sms(r.g("username"));
			return code("100");
		case "/user/resetPwd":
			u = account(r.g("username"));
			if (u == null || r.g("newPwd").length() < 6 || !r.g("validateCode").equals(lastSms(r.g("username"))))
				return code("101");
			u.put("password", r.g("newPwd"));
			return code("100");
		}
		// AddGroupMember's userId lists the accounts to add
		if (me == null && !k.equals("/user/AddGroupMember"))
			return k.startsWith("/user/") ? code("101") : null;
		switch (k) {
		case "/user/userData":
			JSONArray babies = new JSONArray(), pics = new JSONArray();
			for (JSONObject d : Devices.babies(uid))
				if (babies.length() < 3)
					babies.put(o("headPic", url(d.getString("head"))));
			for (JSONObject m : Moods.newest())
				for (int i = 0; m.getString("userId").equals(uid) && i < m.getJSONArray("pic").length() && pics.length() < 2; i++)
					pics.put(o("pic", url(m.getJSONArray("pic").getString(i))));
			return o("code", "100", "userAccount", me.getString("account"), "nickname", me.getString("nickname"), "signature",
					me.getString("signature"), "headPic", url(me.getString("head")), "address", me.getString("address"), "myBaby", babies, "moodPic", pics);
		case "/user/userDataUpdate":
			if (!r.files.isEmpty())
				me.put("head", r.files.get(0));
			if (!r.g("signature").isEmpty())
				me.put("signature", r.g("signature"));
			if (r.has("address"))
				me.put("address", r.g("address"));
			return code("100");
		case "/user/AddFriend":
			if (f == null)
				return code("101");
			if (f == me)
				return code("103");
			if (friends(uid).has(fid))
				return code("102");
			Im.system(f.getString("account"), o("cmd", "addFriend", "friendId", uid, "nickname", me.getString("nickname"), "userAccount",
					me.getString("account"), "headPic", url(me.getString("head"))));
			return code("100");
		case "/user/FriendValidate":
			if (f == null || f == me)
				return code("101");
			if (r.g("type").equals("1")) {
				friends(uid).put(fid, friends(uid).optString(fid));
				friends(fid).put(uid, friends(fid).optString(uid));
			}
			return code("100");
		case "/user/DelFriend":
			friends(uid).remove(fid);
			friends(fid).remove(uid);
			return code("100");
		case "/user/setRemark":
			if (!friends(uid).has(fid))
				return code("101");
			friends(uid).put(fid, r.g("remark"));
			return code("100");
		case "/user/GetFriends":
			JSONArray fr = new JSONArray(), fg = new JSONArray(), fb = new JSONArray(), mb = new JSONArray();
			JSONObject fs = friends(uid);
			for (Iterator<String> i = fs.keys(); i.hasNext();) {
				String id = i.next();
				u = user(id);
				fr.put(o("userId", id, "account", u.getString("account"), "nickname", u.getString("nickname"), "remark", fs.getString(id),
						"headId", url(u.getString("head"))));
			}
			for (JSONObject x : list(arr("groups"))) {
				String role = x.getJSONObject("members").optString(uid, null);
				if (role == null)
					continue;
				JSONObject e = o("groupId", x.getString("groupId"), "groupName", x.getString("name"), "groupHead", url(x.getString("head")),
						"userAccount", user(x.getString("owner")).getString("account"));
				if (!x.has("mac"))
					fg.put(e);
				else
					(Devices.parent(role) ? mb : fb).put(e.put("mac", x.getString("mac")).put("token", x.getString("token")));
			}
			return o("code", "100", "friends", fr, "friendGroup", fg, "friendBaby", fb, "mybaby", mb);
		case "/user/createGroup":
			arr("groups").put(o("groupId", id(), "name", r.g("groupName"), "head", r.files.isEmpty() ? "/media/img/group" + seq + ".png" : r.files.get(0),
					"owner", uid, "members", o(uid, "0")));
			return code("100");
		case "/user/AddGroupMember":
		case "/user/DelGroupMember":
			if (g == null || g.has("mac"))
				return code("101");
			for (String id : r.g("userId").split(","))
				if ((u = account(id) != null ? account(id) : user(id)) != null && k.startsWith("/user/Add"))
					g.getJSONObject("members").put(u.getString("userId"), "0");
				else
					g.getJSONObject("members").remove(id);
			return code("100");
		}
		return null;
	}
}
