// Stand-in for the Ximalaya open SDK (not served by any registry): answers from ximalaya/catalogue.json on a worker thread, callbacks on the main looper.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonRequest {
	private static CommonRequest sInstance;
	private static JSONObject sCatalogue;
	private Context mContext;

	public static synchronized CommonRequest getInstanse() {
		if (sInstance == null) sInstance = new CommonRequest();
		return sInstance;
	}

	public void init(Context context, String appSecret) {
		mContext = context.getApplicationContext();
	}

	// the parameters every SDK request carries
	public static Map<String, String> CommonParams(Map<String, String> params) throws XimalayaException {
		if (sInstance == null || sInstance.mContext == null) throw new XimalayaException(1001, "CommonRequest not initialised");
		Map<String, String> map = new HashMap<String, String>(params);
		map.put("client_os_type", "2");
		map.put("pack_id", sInstance.mContext.getPackageName());
		return map;
	}

	public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
		ask("categories", params, callback);
	}

	public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callback) {
		ask("albums", params, callback);
	}

	public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
		ask("tracks", params, callback);
	}

	public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
		ask("search", params, callback);
	}

	public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callback) {
		ask("hotWords", params, callback);
	}

	private static void ask(final String what, Map<String, String> params, final IDataCallBack callback) {
		final Map<String, String> p = new HashMap<String, String>(params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				String error = null;
				try {
					result = answer(what, p);
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final Object r = result;
				final String err = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (err == null) callback.onSuccess(r);
						else callback.onError(500, err);
					}
				});
			}
		}).start();
	}

	private static Object answer(String what, Map<String, String> p) throws Exception {
		JSONObject c = catalogue();
		if (what.equals("categories")) {
			List<Category> list = new ArrayList<Category>();
			JSONArray a = c.getJSONArray("categories");
			for (int i = 0; i < a.length(); i++) list.add(new Category(a.getJSONObject(i).getLong("id"), a.getJSONObject(i).getString("name")));
			return new CategoryList(list);
		}
		if (what.equals("hotWords")) {
			List<HotWord> list = new ArrayList<HotWord>();
			JSONArray a = c.getJSONArray("hotWords");
			for (int i = 0; i < a.length() && i < num(p, "top", a.length()); i++) list.add(new HotWord(a.getString(i)));
			return new HotWordList(list);
		}
		List<Album> albums = new ArrayList<Album>();
		List<Track> tracks = new ArrayList<Track>();
		String q = p.get("q");
		JSONArray as = c.getJSONArray("albums");
		for (int i = 0; i < as.length(); i++) {
			JSONObject a = as.getJSONObject(i);
			String title = a.getString("title"), tags = a.getString("tags");
			if (what.equals("albums")) {
				if (String.valueOf(a.getLong("category")).equals(p.get("category_id"))
						&& (!p.containsKey("tag_name") || Arrays.asList(tags.split(",")).contains(p.get("tag_name"))))
					albums.add(new Album(a.getLong("id"), title, tags, url(a.getString("cover"))));
				continue;
			}
			boolean whole = what.equals("tracks") ? String.valueOf(a.getLong("id")).equals(p.get("album_id"))
					: q != null && (title.contains(q) || tags.contains(q));
			JSONArray ts = a.getJSONArray("tracks");
			for (int j = 0; j < ts.length(); j++) {
				JSONObject t = ts.getJSONObject(j);
				if (whole || what.equals("search") && q != null && t.getString("title").contains(q))
					tracks.add(new Track(t.getLong("id"), t.getString("title"), url(t.getString("url"))));
			}
		}
		if (what.equals("albums")) return new AlbumList(page(albums, p));
		return what.equals("tracks") ? new TrackList(page(tracks, p)) : new SearchTrackList(page(tracks, p));
	}

	// one page ("page" from 1, "count" per page, 20 by default) as a new list the caller may change
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int count = num(p, "count", 20);
		int from = Math.min(Math.max(num(p, "page", 1) - 1, 0) * count, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + count, all.size())));
	}

	private static int num(Map<String, String> p, String key, int def) {
		return p.containsKey(key) ? Integer.parseInt(p.get(key)) : def;
	}

	private static String url(String path) {
		return "http://" + System.getProperty("yeno.host", "127.0.0.1") + ":8088" + path;
	}

	private static synchronized JSONObject catalogue() throws Exception {
		if (sCatalogue == null) {
			InputStream in = CommonRequest.class.getResourceAsStream("/ximalaya/catalogue.json");
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			in.close();
			sCatalogue = new JSONObject(buf.toString("UTF-8"));
		}
		return sCatalogue;
	}
}
