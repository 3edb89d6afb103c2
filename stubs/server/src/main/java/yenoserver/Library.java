// Stand-in for the app's back end: music list, search and collection (/yeno/open/music) and parenting data (/yeno/open/data).
package yenoserver;

import static yenoserver.BackEnd.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Library {
	private static JSONObject row(JSONObject mu, String uid) throws Exception {
		JSONObject c = null;
		for (JSONObject x : list(arr("collections")))
			if (x.getString("userId").equals(uid) && x.getString("musicId").equals(mu.getString("id")))
				c = x;
		return o("id", mu.getString("id"), "name", mu.getString("name"), "uri", url(mu.getString("uri")), "pic", url("/media/img/music" + mu.getString("id")
				+ ".png"), "type", mu.getString("type"), "collection", String.valueOf(c != null), "cid", c == null ? "" : c.getString("cid"));
	}

	static Object handle(String k, Req r) throws Exception {
		String uid = r.g("userId"), t = r.g("type"), n = r.g("name");
		JSONArray a = new JSONArray();
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (k) {
		case "/music/queryMusic":
		case "/music/list":
		case "/music/newRecommend":
		case "/music/antenatalTraining":
			// type 100 (and none) is every type
			for (JSONObject mu : list(arr("music")))
				if ((t.isEmpty() || t.equals("100") || t.equals(mu.getString("type"))) && mu.getString("name").contains(n))
					l.add(row(mu, uid));
			return new JSONArray(k.equals("/music/list") ? page(l, r, 10) : l);
		case "/music/addCollection":
			JSONObject mu = find(arr("music"), "id", r.g("resourceId"));
			if (mu == null || user(uid) == null)
				return code("101");
			if (row(mu, uid).getString("collection").equals("true"))
				return code("102");
			arr("collections").put(o("cid", id(), "userId", uid, "musicId", mu.getString("id")));
			return o("code", "100", "cid", String.valueOf(seq));
		case "/music/removeCollection":
			return code(remove(arr("collections"), "cid", Arrays.asList(r.g("id"))) ? "100" : "101");
		case "/music/collectionList":
			for (JSONObject x : list(arr("collections")))
				if (x.getString("userId").equals(uid)) {
					mu = find(arr("music"), "id", x.getString("musicId"));
					a.put(o("cId", x.getInt("cid"), "type", mu.getInt("type"), "name", mu.getString("name"), "uri", url(mu.getString("uri"))));
				}
			return a;
		case "/data/list":
			// articles by rule: mId 1..36 months, 37..48 quarters of ages 3..5; tId 1..10 the topics
			int m = Integer.parseInt(r.g("mId")), i = Integer.parseInt(r.g("tId"));
			if (m < 1 || m > 48 || i < 1 || i > 10)
				return a;
			String topic = arr("topics").getString(i - 1);
			return a.put(o("title", topic, "content", age(m) + "宝宝的" + topic + "：" + db.getString("advice")));
		case "/data/ageList":
			for (int y = 1; y <= 6; y++)
				a.put(o("id", String.valueOf(y), "name", (y - 1) + "岁"));
			return a;
		case "/data/monthsList":
			int y = Integer.parseInt(r.g("aId")) - 1;
			for (int x = y < 3 ? y * 12 + 1 : 37 + (y - 3) * 4, e = y < 3 ? x + 12 : x + 4; x < e; x++)
				a.put(o("mId", String.valueOf(x), "name", age(x)));
			return a;
		}
		return null;
	}

	private static String age(int m) {
		return m <= 36 ? "第" + m + "个月" : (m - 37) / 4 + 3 + "岁第" + ((m - 37) % 4 + 1) + "季度";
	}
}
