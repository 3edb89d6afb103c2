// Stand-in for the app's back end (/yeno/open/device) and for the device server (8888, /yeno_ws): the baby devices.
package yenoserver;

import static yenoserver.BackEnd.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Devices {
	/** Roles 1 (father) and 2 (mother) own the device; 3..14 are relatives. */
	static boolean parent(String role) {
		return role.equals("1") || role.equals("2");
	}

	/** The devices this user is a parent of. */
	static List<JSONObject> babies(String uid) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : list(arr("groups")))
			if (g.has("mac") && parent(g.getJSONObject("members").optString(uid)))
				l.add(g);
		return l;
	}

	static Object handle(String k, Req r) throws Exception {
		String uid = r.g("userId"), mac = r.g("mac");
		JSONObject d = mac.isEmpty() ? null : find(arr("groups"), "mac", mac), u = user(uid);
		switch (k) {
		case "/device/userDeviceData":
			JSONArray a = new JSONArray();
			for (JSONObject b : babies(uid)) {
				JSONObject e = o("name", b.getString("name"), "headPic", url(b.getString("head")));
				for (String f : "mac token birthday sex booldType height weight volume".split(" "))
					e.put(f, b.getString(f));
				a.put(e);
			}
			return a;
		case "/device/deviceDataUpdate":
			if (d == null)
				return code("101");
			if (r.has("petName"))
				d.put("name", r.g("petName"));
			for (String f : "sex birthday booldType height weight".split(" "))
				if (r.has(f))
					d.put(f, r.g(f));
			if (!r.files.isEmpty())
				d.put("head", r.files.get(0));
			return code("100");
		case "/device/addUserDevice":
			if (u == null || mac.isEmpty())
				return code("101");
			if (d != null) {
				// a relative asks the owner, who confirms with sweepConfirm
				Im.system(user(d.getString("owner")).getString("account"), o("cmd", "sweep_device", "mac", mac, "groupId", d.getString("groupId"),
						"roleId", r.g("roleId"), "userId", uid, "nickname", u.getString("nickname"), "userAccount", u.getString("account"),
						"headPic", url(u.getString("head"))));
				return code("100");
			}
			arr("groups").put(d = o("groupId", id(), "name", r.g("name"), "head", r.files.isEmpty() ? "/media/img/baby" + seq + ".png" : r.files.get(0),
					"owner", uid, "members", new JSONObject(), "mac", mac, "token", Long.toHexString(RND.nextLong()), "online", true, "sex",
					r.g("sex"), "birthday", r.g("birthday"), "booldType", "", "height", "", "weight", "", "volume", "mediant"));
			d.getJSONObject("members").put(uid, r.g("roleId"));
			return code("100");
		case "/device/sweep":
			// "100": nobody has bound this device yet; "101": it has an owner, selectedId lists the roles taken
			if (u == null)
				return code("102");
			if (d == null)
				return code("100");
			StringBuilder roles = new StringBuilder();
			for (Iterator<String> it = d.getJSONObject("members").keys(); it.hasNext();)
				roles.append(roles.length() > 0 ? "," : "").append(d.getJSONObject("members").getString(it.next()));
			return o("code", "101", "selectedId", roles.toString());
		case "/device/sweepConfirm":
			if (u == null || d == null || d.getJSONObject("members").has(uid))
				return o("code", "101", "js", "101");
			d.getJSONObject("members").put(uid, r.g("roleId"));
			return o("code", "100", "js", "100");
		case "/device/removeBinding":
			if (d == null)
				return code("101");
			d.getJSONObject("members").remove(uid);
			return code("100");
		}
		return null;
	}

	/** The device server: voice (push a sound to the device) and Volume.do. */
	static Object device(String k, Req r) throws Exception {
		if (!k.equals("voice") && !k.equals("Volume.do"))
			return null;
		JSONObject d = find(arr("groups"), "mac", r.g("mac"));
		if (d == null || r.g("mac").isEmpty() || !d.optBoolean("online") || !d.getString("token").equals(r.g("token")))
			return code("102");
		if (k.equals("voice")) {
			// the uri is not encoded by the app: everything between uri= and &token=
			int i = r.raw.indexOf("uri="), j = r.raw.lastIndexOf("&token=");
			System.out.println("VOICE " + r.g("mac") + " " + (i < 0 || j < i ? "" : Req.dec(r.raw.substring(i + 4, j))));
		} else if (!r.g("value").isEmpty())
			d.put("volume", r.g("value"));
		return code("100");
	}
}
