/*
 * Builds a library screen of category labels and two rows of three playlist images, and turns each
 * tap into the launch of a playlist screen. onCreateView inflates the layout, creates the two data
 * lists and registers the fragment as the click listener on every tappable view. onClick maps each
 * view id to a fixed playlist name, which gotoMusiList sends to XimalayaMusicActivity. getData
 * fetches two JSON arrays over HTTP, appends the parsed entries to those lists and then hands the
 * first three of each list to the matching image row. The second row URL-encodes each file name
 * before display.
 */
package com.dratenix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.dratenix.databean.MusiTaijiaoData;
import com.dratenix.databean.MusicTuijianData;
import com.dratenix.ui.FindMusicActivity;
import com.dratenix.ui.XimalayaMusicActivity;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LibraryFragment extends Fragment implements View.OnClickListener {

	/**
	 * Shared client read from the MyApp application object when the view is created.
	 */
	private CommonRequest mXimalaya;

	private TextView tvMusic, tvStory, tvShige;
	private TextView tvKeJiao, tvEnglish, tvTeach;
	private final int TYPE_MUSIC = 1;
	private final int TYPE_STORY = 6;
	private final int TYPE_SHIGE = 11;
	private final int TYPE_TUIJIAN=199;

	/**
	 * 胎教
	 */
	private final int TYPE_TAIJIAO=200;
	private ImageView ivFindMusicList;
	/**
	 * Recommended entries parsed by getData; positions 0, 1 and 2 feed ivTJ1, ivTJ2 and ivTJ3.
	 */
	private List<MusicTuijianData> tuiJIanDataList;
	/**
	 * Entries for the second image row, filled the same way; each pic is URL-encoded before
	 * display.
	 */
	private List<MusiTaijiaoData> taiJiaoDataList;

	private ImageView ivTJ1, ivTJ2, ivTJ3;

	private ImageView ivTJiao1, ivTJiao2, ivTJiao3;

	public LibraryFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.library_fragment, container, false);

		SetTitle.Set(getActivity());
		// The lists are created here, before any request callback can append to them, and are
		// recreated each time the view is rebuilt.
		taiJiaoDataList = new ArrayList<MusiTaijiaoData>();
		tuiJIanDataList = new ArrayList<MusicTuijianData>();
		tvMusic = (TextView) v.findViewById(R.id.tv_music);
		tvStory = (TextView) v.findViewById(R.id.tv_story);
		tvShige = (TextView) v.findViewById(R.id.tv_shige);

		tvKeJiao = (TextView) v.findViewById(R.id.tv_childrenpolularscience);
		tvEnglish = (TextView) v.findViewById(R.id.tv_childrenenglish);
		tvTeach = (TextView) v.findViewById(R.id.tv_childrenteach);

		mXimalaya = ((MyApp) getActivity().getApplication()).getmXimalaya();

		ivFindMusicList = (ImageView) v.findViewById(R.id.iv_findmusic);

		// 推荐歌单
		ivTJ1 = (ImageView) v.findViewById(R.id.iv_tuijian1);
		ivTJ2 = (ImageView) v.findViewById(R.id.iv_tuijian2);
		ivTJ3 = (ImageView) v.findViewById(R.id.iv_tuijian3);

		// 胎教歌单
		ivTJiao1 = (ImageView) v.findViewById(R.id.iv_taijiao1);
		ivTJiao2 = (ImageView) v.findViewById(R.id.iv_taijiao2);
		ivTJiao3 = (ImageView) v.findViewById(R.id.iv_taijiao3);

		ivFindMusicList.setOnClickListener(this);
		tvKeJiao.setOnClickListener(this);
		tvEnglish.setOnClickListener(this);
		tvTeach.setOnClickListener(this);

		ivTJ1.setOnClickListener(this);
		ivTJ2.setOnClickListener(this);
		ivTJ3.setOnClickListener(this);

		ivTJiao1.setOnClickListener(this);
		ivTJiao2.setOnClickListener(this);
		ivTJiao3.setOnClickListener(this);

		tvMusic.setOnClickListener(this);
		tvStory.setOnClickListener(this);
		tvShige.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Each case passes a fixed playlist name. Only the find-music icon opens a different
		// screen, and ids not listed here do nothing.
		switch (v.getId()) {
		// 发现歌单
		case R.id.iv_findmusic:
			Intent findIntent = new Intent(getActivity(),
					FindMusicActivity.class);
			startActivity(findIntent);
			break;
		// 儿歌
		case R.id.tv_music:
			gotoMusiList("经典儿歌");
			break;

		// 故事
		case R.id.tv_story:
			gotoMusiList("童话故事");

			break;

		// 诗词
		case R.id.tv_shige:
			gotoMusiList("唐诗三百首");
			break;

		// 科教
		case R.id.tv_childrenpolularscience:
			gotoMusiList("趣味小百科");
			break;
		// 英语
		case R.id.tv_childrenenglish:
			gotoMusiList("少儿英语");
			break;

		// 国学
		case R.id.tv_childrenteach:
			gotoMusiList("少儿国学");
			break;

		// 推荐歌单第一个
		case R.id.iv_tuijian1:
			gotoMusiList("睡前音乐");
			break;

		// 推荐歌单第二个
		case R.id.iv_tuijian2:
			gotoMusiList("钢琴曲");
			break;

		// 推荐歌单第三个
		case R.id.iv_tuijian3:
			gotoMusiList("英语儿歌");
			break;

		// 胎教歌单第一个
		case R.id.iv_taijiao1:
			gotoMusiList("宝贝健康");
			break;
		// 胎教歌单第二个
		case R.id.iv_taijiao2:
			gotoMusiList("成语故事");
			break;

		// 胎教歌单第三个
		case R.id.iv_taijiao3:
			gotoMusiList("脑筋急转弯");
			break;
		}
	}

	/**
	 * Sends two independent GET requests whose callbacks may arrive in either order; each fills
	 * only its own list and image row. Failure callbacks are empty, so that row is left unchanged.
	 */
	private void getData() {
		String getTuiJIanPath = UrlUtils.getTuiJian();
		String getTaijiaoPath = UrlUtils.getTaoJIao();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getTuiJIanPath,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONArray tuiJIanArray = new JSONArray(
									responseInfo.result);
							// Entries are appended without clearing the list, so a second call
							// adds behind the earlier ones and the images still come from the
							// first three.
							for (int i = 0; i < tuiJIanArray.length(); i++) {
								MusicTuijianData data = new MusicTuijianData();
								JSONObject jsData = tuiJIanArray
										.optJSONObject(i);
								data.setId(jsData.optString("id"));
								data.setName(jsData.optString("name"));
								data.setPic(jsData.optString("pic"));
								tuiJIanDataList.add(data);
							}
							// Reached only after the whole array has parsed; a JSONException skips
							// the display and keeps any entries already added.
							setTuiJIanPic();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		http.send(HttpRequest.HttpMethod.GET, getTaijiaoPath,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONArray taiJIaoArray = new JSONArray(
									responseInfo.result);
							for (int i = 0; i < taiJIaoArray.length(); i++) {
								MusiTaijiaoData data = new MusiTaijiaoData();
								JSONObject jsTaijiao = taiJIaoArray
										.optJSONObject(i);
								data.setId(jsTaijiao.optString("id"));
								data.setName(jsTaijiao.optString("name"));
								data.setPic(jsTaijiao.optString("pic"));
								data.setType(jsTaijiao.optString("type"));
								data.setUrl(jsTaijiao.optString("uri"));
								taiJiaoDataList.add(data);
							}

							setTaiJIaoPic();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Needs at least three entries in tuiJIanDataList. The getActivity check skips display when
	 * the fragment is no longer attached when the response arrives, since BitmapUtils is built
	 * from the activity.
	 */
	void setTuiJIanPic() {
		if (getActivity() != null) {
			BitmapUtils btU = new BitmapUtils(getActivity());
			btU.display(ivTJ1, tuiJIanDataList.get(0).getPic());
			btU.display(ivTJ2, tuiJIanDataList.get(1).getPic());
			btU.display(ivTJ3, tuiJIanDataList.get(2).getPic());
		}

	}

	void setTaiJIaoPic() {
		if (getActivity() != null) {
			BitmapUtils btU = new BitmapUtils(getActivity());
			// Only the last path segment of each picture is encoded; see getEcodePath.
			String path1 = getEcodePath(taiJiaoDataList.get(0).getPic());
			String path2 = getEcodePath(taiJiaoDataList.get(1).getPic());
			String path3 = getEcodePath(taiJiaoDataList.get(2).getPic());

			btU.display(ivTJiao1, path1);
			btU.display(ivTJiao2, path2);
			btU.display(ivTJiao3, path3);
		}

	}

	/**
	 * Splits on slashes, takes the last segment as the file name, removes it from the path to get
	 * the parent part and appends the UTF-8 URL-encoded name. Example: "dir/a b.jpg" gives parent
	 * "dir/" and name "a+b.jpg", so the result is "dir/a+b.jpg". If encoding throws, the name
	 * stays empty and only the parent part is returned.
	 */
	String getEcodePath(String path) {
		String[] pathAray = path.split("/");
		String musiName = pathAray[pathAray.length - 1];
		String parentPath = path.replace(musiName, "");
		String newMusicName = "";
		try {
			newMusicName = URLEncoder.encode(musiName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return parentPath + newMusicName;
	}

	/**
	 * Passes the name under the extra key MusicListName and starts the screen from the host
	 * activity, so the fragment must be attached.
	 */
	private void gotoMusiList(String musicListName) {
		Intent intent = new Intent(getActivity(), XimalayaMusicActivity.class);
		intent.putExtra("MusicListName", musicListName);
		getActivity().startActivity(intent);
	}

}
