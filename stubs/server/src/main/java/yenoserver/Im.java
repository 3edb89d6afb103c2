// Stand-in for the IM service's relay (/im on 8088): login, users, groups, and message queues polled by the Gotye stand-in.
package yenoserver;

import static yenoserver.BackEnd.*;

import java.time.Instant;

import org.json.JSONArray;
import org.json.JSONObject;

final class Im {
	private static final JSONArray msgs = new JSONArray();
	/** name -> session of its newest login; older sessions are told 600 (logged in elsewhere) */
	private static final JSONObject live = new JSONObject();

	private static JSONObject add(String from, String nick, String type, String to, String kind, String text, String url, int secs) throws Exception {
		JSONObject m = o("id", (long) msgs.length() + 1, "from", from, "fromNick", nick, "type", type, "to", to, "kind", kind, "text", text, "url",
				url, "duration", secs, "date", Instant.now().getEpochSecond());
		msgs.put(m);
		return m;
	}

	/** A media file as the IM service names it: its path under the service's REST base. */
	private static String media(String path) {
		return path.substring(1);
	}

	/** A message from the user system (friend and device-binding requests). */
	static void system(String to, JSONObject text) throws Exception {
		add("system", "系统账号", "user", to, "text", text.toString(), "", 0);
	}

	static Object handle(String k, Req r) throws Exception {
		String n = r.g("name");
		JSONObject u = account(n.isEmpty() ? r.g("from") : n), g = group(r.g("id"));
		switch (k) {
		case "/im/login":
			if (u == null || !u.getString("password").equals(r.g("password")))
				return code("101");
			live.put(n, Long.toHexString(RND.nextLong()));
			return o("code", "100", "nickname", u.getString("nickname"), "head", media(u.getString("head")), "session", live.get(n));
		case "/im/user":
			if (n.equals("system"))
				return o("code", "100", "name", n, "nickname", "系统账号", "head", "media/img/system.png");
			return u == null ? code("101") : o("code", "100", "name", n, "nickname", u.getString("nickname"), "head", media(u.getString("head")));
		case "/im/group":
			return g == null ? code("101") : o("code", "100", "id", Long.parseLong(g.getString("groupId")), "name", g.getString("name"), "icon",
					media(g.getString("head")));
		case "/im/send":
			if (u == null)
				return code("101");
			String url = r.files.isEmpty() ? "" : media(r.files.get(0));
			JSONObject m = add(u.getString("account"), u.getString("nickname"), r.g("type"), r.g("to"), r.g("kind"), r.g("text"), url,
					r.g("duration").isEmpty() ? 0 : (int) Double.parseDouble(r.g("duration")));
			return o("code", "100", "id", m.getLong("id"), "date", m.getLong("date"), "url", url);
		case "/im/poll":
			if (!r.g("session").equals(live.optString(n)))
				return code("600");
			JSONArray a = new JSONArray();
			long after = r.g("after").isEmpty() ? 0 : Long.parseLong(r.g("after"));
			for (JSONObject m2 : list(msgs)) {
				JSONObject to = m2.getString("type").equals("group") ? group(m2.getString("to")) : null;
				if (m2.getLong("id") > after && u != null && (m2.getString("type").equals("user") ? m2.getString("to").equals(n)
						: to != null && !m2.getString("from").equals(n) && to.getJSONObject("members").has(u.getString("userId"))))
					a.put(m2);
			}
			return o("messages", a);
		}
		return null;
	}
}
