// Stand-in for the app's back end: app server (8088: /yeno, geocoder, media, IM relay, Ximalaya statistics) and device server (8888).
package yenoserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackEnd {
	// codes and the version live in system properties so that every class loader of this JVM sees them
	private static final String SMS = "yenoserver.sms.", VER = "yenoserver.version", XM = "yenoserver.statistics";
	static JSONObject db;
	static int seq = 1000;
	static final Random RND = new Random();
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		try {
			db = new JSONObject(new String(BackEnd.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8));
			serve(8088);
			serve(8888);
		} catch (BindException e) {
			// already served by another class loader of this JVM
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last SMS code sent to this mobile. */
	public static String lastSms(String mobile) {
		return System.getProperty(SMS + mobile);
	}

	/** The app version getAndroidVersion answers. */
	public static void setVersion(String version) {
		System.setProperty(VER, version);
	}

	/** The Ximalaya statistics received, one line each. */
	public static String statistics() {
		return System.getProperty(XM, "");
	}

	private static void serve(final int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("yeno.host", "127.0.0.1"), port), 0);
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				exchange(x, port == 8888);
			}
		});
		s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "yenoserver");
				t.setDaemon(true);
				return t;
			}
		}));
		s.start();
	}

	private static void exchange(HttpExchange x, boolean device) throws IOException {
		String p = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out = new byte[0];
		int status = 200;
		try {
			Req r = new Req(x);
			Object res;
			synchronized (BackEnd.class) {
				res = device ? (p.startsWith("/yeno_ws/") ? Devices.device(p.substring(9), r) : null) : route(p, r);
			}
			if (res == null)
				status = 404;
			else if (res instanceof byte[]) {
				out = (byte[]) res;
				type = URLConnection.guessContentTypeFromName(p);
				if (type == null)
					type = "application/octet-stream";
			} else
				out = res.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0)
			x.getResponseBody().write(out);
		x.close();
	}

	private static Object route(String p, Req r) throws Exception {
		if (p.startsWith("/yeno/")) {
			String k = p.substring(5).replaceFirst("^/open", "").replaceFirst("\\.html$", "");
			Object res = Accounts.handle(k, r);
			if (res == null)
				res = Devices.handle(k, r);
			if (res == null)
				res = Moods.handle(k, r);
			return res != null ? res : Library.handle(k, r);
		}
		if (p.startsWith("/im/"))
			return Im.handle(p, r);
		if (p.startsWith("/media/"))
			return media(p);
		if (p.equals("/ws/geocoder/v1"))
			return geocoder(r);
		if (p.equals("/openapi/tracks/record") || p.equals("/openapi/live/record")) {
			System.setProperty(XM, statistics() + p + " " + r.p + "\n");
			return o("ret", 0);
		}
		return null;
	}

	private static byte[] media(String p) throws IOException {
		String n = p.substring(p.lastIndexOf('/') + 1);
		if (p.startsWith("/media/upload/"))
			return uploads.get(n);
		if (p.startsWith("/media/music/"))
			return wav(n);
		if (p.startsWith("/media/img/"))
			return png(n);
		// the update package: an empty zip
		return p.startsWith("/media/apk/") ? new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } : null;
	}

	/** One second of 8 kHz mono 16-bit tone, pitch from the name. */
	private static byte[] wav(String n) {
		int rate = 8000, len = rate * 2;
		double f = 220 + Math.floorMod(n.hashCode(), 660);
		ByteBuffer b = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + len).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(len);
		for (int i = 0; i < rate; i++)
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * f * i / rate)));
		return b.array();
	}

	/** A solid 64x64 picture, colour from the name. */
	private static byte[] png(String n) throws IOException {
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++)
			im.setRGB(i % 64, i / 64, n.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	private static Object geocoder(Req r) throws Exception {
		String[] ll = r.g("location").split(",");
		final double la = Double.parseDouble(ll[0]), ln = Double.parseDouble(ll[1]);
		List<JSONObject> ps = list(arr("places"));
		Collections.sort(ps, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(Math.hypot(a.optDouble("lat") - la, a.optDouble("lng") - ln),
						Math.hypot(b.optDouble("lat") - la, b.optDouble("lng") - ln));
			}
		});
		String city = ps.get(0).getString("city");
		JSONArray pois = new JSONArray();
		for (JSONObject p : ps)
			if (p.getString("city").equals(city))
				pois.put(o("title", p.getString("title")));
		return o("status", 0, "result", o("address_component", o("city", city), "pois", pois));
	}

	static synchronized String store(String name, byte[] data) {
		String n = ++seq + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(n, data);
		return "/media/upload/" + n;
	}

	static String version() throws JSONException {
		return System.getProperty(VER, db.getString("version"));
	}

	static void sms(String mobile) {
		String c = String.valueOf(1000 + RND.nextInt(9000));
		System.setProperty(SMS + mobile, c);
		System.out.println("SMS " + mobile + " " + c);
	}

	static String url(String path) {
		return path.startsWith("http") ? path : "http://" + System.getProperty("yeno.host", "127.0.0.1") + ":8088" + path;
	}

	static String id() {
		return String.valueOf(++seq);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject code(String c) throws JSONException {
		return o("code", c);
	}

	static JSONArray arr(String k) throws JSONException {
		return db.getJSONArray(k);
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The first element of a with a[key] equal to v, or null. */
	static JSONObject find(JSONArray a, String key, String v) throws JSONException {
		for (JSONObject j : list(a))
			if (j.optString(key).equals(v))
				return j;
		return null;
	}

	/** Removes the elements of a whose key is in vs; true when one was removed. */
	static boolean remove(JSONArray a, String key, List<String> vs) throws JSONException {
		boolean done = false;
		for (int i = a.length() - 1; i >= 0; i--)
			if (vs.contains(a.getJSONObject(i).optString(key))) {
				a.remove(i);
				done = true;
			}
		return done;
	}

	static JSONObject user(String id) throws JSONException {
		return find(arr("users"), "userId", id);
	}

	static JSONObject account(String account) throws JSONException {
		return find(arr("users"), "account", account);
	}

	static JSONObject group(String id) throws JSONException {
		return find(arr("groups"), "groupId", id);
	}

	/** friendId -> remark of this user's friends. */
	static JSONObject friends(String userId) throws JSONException {
		JSONObject f = db.getJSONObject("friends");
		if (!f.has(userId))
			f.put(userId, new JSONObject());
		return f.getJSONObject(userId);
	}

	/** Page index (1-based) of l, n per page. */
	static <T> List<T> page(List<T> l, Req r, int n) {
		int i = Math.min(l.size(), Math.max(0, r.g("index").isEmpty() ? 0 : (Integer.parseInt(r.g("index")) - 1) * n));
		return l.subList(i, Math.min(i + n, l.size()));
	}
}
