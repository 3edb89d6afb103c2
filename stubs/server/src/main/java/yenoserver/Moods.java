// Stand-in for the app's back end: moods, comments, likes (/yeno/open/mood) and albums (/yeno/open/album).
package yenoserver;

import static yenoserver.BackEnd.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Moods {
	static List<JSONObject> newest() throws Exception {
		List<JSONObject> l = list(arr("moods"));
		Collections.reverse(l);
		return l;
	}

	private static JSONArray pics(JSONObject m) throws Exception {
		JSONArray a = new JSONArray(), p = m.getJSONArray("pic");
		for (int i = 0; i < p.length(); i++)
			a.put(o("url", url(p.getString(i))));
		return a;
	}

	private static JSONArray comments(JSONObject m) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject c : list(m.getJSONArray("comments"))) {
			JSONObject u = user(c.getString("userId"));
			a.put(o("commentId", c.getString("commentId"), "moodId", m.getString("id"), "nikeName", u.getString("nickname"), "name",
					u.getString("nickname"), "contents", c.getString("contents"), "replyId", c.getString("replyId"), "userAccount",
					u.getString("account"), "beReplyName", c.getString("beReplyName")));
		}
		return a;
	}

	private static JSONArray likes(JSONObject m, boolean details) throws Exception {
		JSONArray a = new JSONArray(), l = m.getJSONArray("likes");
		for (int i = 0; i < l.length(); i++) {
			JSONObject u = user(l.getString(i));
			a.put(details ? o("nickName", u.getString("nickname"), "userHeadPic", url(u.getString("head"))) : o("nickname", u.getString("nickname")));
		}
		return a;
	}

	static Object handle(String k, Req r) throws Exception {
		String uid = r.g("userId"), type = r.g("type");
		JSONObject m = find(arr("moods"), "id", r.g("moodId")), u = user(uid), al = find(arr("albums"), "albumId", r.g(k.equals("/album/updateAlbum") ? "id" : "albumId"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = new JSONArray();
		switch (k) {
		case "/mood/createMood":
			if (u == null)
				return code("101");
			arr("moods").put(o("id", id(), "mac", r.g("mac").isEmpty() ? uid : r.g("mac"), "userId", uid, "contents", r.g("contents"), "address",
					r.g("address"), "type", type, "assignerId", r.g("assignerId"), "createDate", now(), "pic", new JSONArray(r.files), "likes",
					new JSONArray(), "comments", new JSONArray()));
			return code("100");
		case "/mood/myBaby":
		case "/mood/friendMoodList":
			if (u == null && !r.has("mac"))
				return code("101");
			boolean mine = k.equals("/mood/myBaby");
			for (JSONObject x : newest()) {
				String au = x.getString("userId"), t = x.getString("type");
				boolean as = Arrays.asList(x.getString("assignerId").split(",")).contains(uid);
				if (mine ? x.getString("mac").equals(r.has("mac") ? r.g("mac") : uid)
						: au.equals(uid) || friends(uid).has(au) && (t.equals("3") ? as : t.equals("4") ? !as : !t.equals("2")))
					l.add(x);
			}
			for (JSONObject x : page(l, r, 5)) {
				JSONObject au = user(x.getString("userId")), d = find(arr("groups"), "mac", x.getString("mac")), e = o("createDate",
						x.getString("createDate"), "address", x.getString("address"), "contents", x.getString("contents"), "pic", pics(x));
				String likes = String.valueOf(x.getJSONArray("likes").length());
				if (mine)
					a.put(e.put("id", x.getString("id")).put("mac", x.getString("mac")).put("nickname", au.getString("nickname"))
							.put("userHead", url(au.getString("head"))).put("roleId", d == null ? "" : d.getJSONObject("members").optString(au.getString("userId")))
							.put("likes", likes).put("comments", String.valueOf(x.getJSONArray("comments").length())));
				else
					a.put(e.put("moodId", x.getString("id")).put("userAccount", au.getString("account")).put("nikeName", au.getString("nickname"))
							.put("headPic", url(au.getString("head"))).put("isbaby", "1").put("likeCount", likes).put("likes", likes(x, false))
							.put("comments", comments(x)));
			}
			return mine ? a : o("code", "100", "moods", a);
		case "/mood/createComments":
			if (m == null || u == null)
				return code("101");
			String rid = r.g("replyId").isEmpty() ? "0" : r.g("replyId");
			JSONObject c = find(m.getJSONArray("comments"), "commentId", rid);
			m.getJSONArray("comments").put(o("commentId", id(), "userId", uid, "contents", r.g("contents"), "replyId", rid, "beReplyName",
					c == null ? "" : user(c.getString("userId")).getString("nickname")));
			return code("100");
		case "/mood/praise":
			if (m == null || u == null)
				return code("101");
			JSONArray likes = m.getJSONArray("likes");
			for (int i = likes.length() - 1; i >= 0 && !type.equals("0"); i--)
				if (likes.getString(i).equals(uid))
					likes.remove(i);
			if (type.equals("1"))
				likes.put(uid);
			return code("100");
		case "/mood/moodDetails":
			return m == null ? code("101") : o("code", "100", "comments", comments(m), "likes", likes(m, true));
		case "/mood/delMood":
			return code(remove(arr("moods"), "id", Arrays.asList(r.g("moodId"))) ? "100" : "101");
		case "/album/list":
			for (JSONObject x : list(arr("albums")))
				if (x.getString("userId").equals(uid)) {
					JSONArray ph = x.getJSONArray("photos");
					a.put(o("albumId", x.getString("albumId"), "name", x.getString("name"), "tpye", x.getString("tpye"), "remark", x.getString("remark"),
							"count", String.valueOf(ph.length()), "surfacePic",
							url(ph.length() == 0 ? "/media/img/album.png" : ph.getJSONObject(ph.length() - 1).getString("pic"))));
				}
			return o("code", "100", "album", a);
		case "/album/createAlbum":
			if (u == null)
				return code("101");
			arr("albums").put(o("albumId", id(), "userId", uid, "name", r.g("name"), "remark", r.g("remark"), "tpye", "1", "photos", new JSONArray()));
			return code("100");
		case "/album/photoDel":
			for (JSONObject x : list(arr("albums")))
				remove(x.getJSONArray("photos"), "id", Arrays.asList(r.g("id").split(",")));
			return code("100");
		case "/album/albumDel":
			return code(remove(arr("albums"), "albumId", Arrays.asList(r.g("id"))) ? "100" : "101");
		}
		if (al == null)
			return k.startsWith("/album/") ? code("101") : null;
		switch (k) {
		case "/album/photoUpload":
			for (String f : r.files)
				al.getJSONArray("photos").put(o("id", id(), "pic", f, "createDate", now()));
			return code("100");
		case "/album/photoList":
			for (JSONObject p : list(al.getJSONArray("photos")))
				a.put(o("id", p.getString("id"), "albumId", al.getString("albumId"), "pic", url(p.getString("pic")), "createDate", p.getString("createDate")));
			return o("code", "100", "data", a);
		case "/album/updateAlbum":
			if (r.has("name"))
				al.put("name", r.g("name"));
			if (r.has("remark"))
				al.put("remark", r.g("remark"));
			return code("100");
		}
		return null;
	}
}
