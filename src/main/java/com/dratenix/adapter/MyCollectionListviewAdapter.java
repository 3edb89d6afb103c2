/*
 * Serves one of two lists to a ListView, chosen by the type given to the constructor: 1 shows
 * favourites fetched over HTTP into dataList, and 2 shows downloaded items read from DBManager
 * into myDatalist. getView binds each row's name and type icon and, in mode 1, its download state,
 * which it works out from the item's flag and from whether the cached file exists. Each bind
 * attaches position-based listeners. The name opens LibraryActivity with the item. The download
 * button fetches the file into the YuYinCache path and records it in the database. Delete either
 * asks the server to drop the favourite or deletes the local file and its database row.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.MusicDownloadData;
import com.dratenix.databean.MyCollectionData;
import com.dratenix.db.DBManager;
import com.dratenix.ui.LibraryActivity;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionListviewAdapter extends BaseAdapter {

	/**
	 * Starts empty, so in mode 1 getCount is 0 until the asynchronous response has been parsed.
	 */
	private ArrayList<MyCollectionData> dataList;
	Context context;
	/**
	 * Only 1 and 2 are handled; any other value gives a count of 0, and getData does nothing.
	 */
	int tpye;
	/**
	 * A single holder field overwritten on every getView call. The listeners never read it; they
	 * capture only the position.
	 */
	private ViewHolder view;
	
	/**
	 * Assigned only in mode 2 and left null in mode 1, so it is read only on mode 2 paths.
	 */
	private List<MusicDownloadData> myDatalist;
	private DBManager dbmanager;
	public MyCollectionListviewAdapter(Context context, int type) {
		this.context = context;
		this.tpye = type;
		dataList = new ArrayList<MyCollectionData>();
		dbmanager=new DBManager(context);
		// In mode 2 the list is ready when the constructor returns; in mode 1 it fills later
		// through the HTTP callback.
		getData();
	}

	@Override
	public int getCount() {
		int cunt = 0;
		switch (tpye) {

		// 请求我的收藏
		case 1:
			cunt = dataList.size();

			break;
		// 下载列表
		case 2:
			cunt = myDatalist.size();
			break;
		}
		return cunt;
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the listeners read the lists directly by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.listview_mycollection,
					null);
			view = new ViewHolder();
			view.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			view.MusicName = (TextView) convertView
					.findViewById(R.id.tv_musicname_collection);
			view.ivDownload = (ImageView) convertView
					.findViewById(R.id.iv_download);
			view.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(view);

		} else {
			view = (ViewHolder) convertView.getTag();
		}
		switch (tpye) {
		// 请求我的收藏
		case 1:
			view.MusicName.setText(dataList.get(position).getName());
			// Click listeners are rebuilt on every bind with the current position. They hold an
			// index, not the item, so they point at a different item after a removal. Set before
			// the state below, as setting a listener makes the view clickable again.
			view.ivDownload.setOnClickListener(new myDownloadOnclick(position));
			// The state is also derived from disk on each bind. If a file already exists at the
			// cache path for this name, say from an earlier run, the item is forced to state 3.
			File file = new File(YuYinCache.putMusicFile(dataList.get(position).getName()));
			if(file.exists()){
				view.ivDownload.setImageResource(R.drawable.downloaded);
				view.ivDownload.setClickable(false);
				dataList.get(position).setDownload(3);
			}
			// Download state: 2 means in progress and shows an animated drawable, 3 means done.
			// Any other value shows the download icon, also on a recycled row.
			switch (dataList.get(position).getDownload()) {
			case 2:
				view.ivDownload.setImageResource(R.drawable.downloading_icon);
				// The cast requires downloading_icon to be an animation drawable; start() runs its
				// frames.
				AnimationDrawable anima = (AnimationDrawable) view.ivDownload
						.getDrawable();
				anima.start();
				break;
			case 3:
				view.ivDownload.setImageResource(R.drawable.downloaded2);
				view.ivDownload.setClickable(false);
				break;
			default:
				view.ivDownload.setImageResource(R.drawable.icon_xiazai);
				break;
			}
			// 1 音乐 2 故事 3 诗歌 4 早教
			switch (dataList.get(position).getTepy()) {
			case 1:
				view.ivType.setImageResource(R.drawable.mycollection_music);
				break;
			case 2:
				view.ivType.setImageResource(R.drawable.mycollection_story);
				break;
			case 3:
				view.ivType.setImageResource(R.drawable.mycollectionshige_);
				break;
			case 4:
				view.ivType.setImageResource(R.drawable.mycollection_zaojiao);
				break;
			}
			break;
			
			// 下载列表
		case 2:
			view.MusicName.setText(myDatalist.get(position).getName());			
			// Mode 2 hides the download button but keeps its space in the layout. The type never
			// changes, so no recycled row needs it shown again.
			view.ivDownload.setVisibility(View.INVISIBLE);
			switch (myDatalist.get(position).getType()) {
			case 1:
				view.ivType.setImageResource(R.drawable.mycollection_music);
				break;
			case 2:
				view.ivType.setImageResource(R.drawable.mycollection_story);
				break;
			case 3:
				view.ivType.setImageResource(R.drawable.mycollectionshige_);
				break;
			case 4:
				view.ivType.setImageResource(R.drawable.mycollection_zaojiao);
				break;			
			}
			break;
		}
		// Set in both modes with the position of this bind, so every row uses the same delete and
		// open logic, branching on tpye when clicked.
		view.ivDelete.setOnClickListener(new myDeleteOnclick(position));	
		view.MusicName.setOnClickListener(new myMusicOnclick(position));
		return convertView;
	}

	void getData() {
		switch (tpye) {
		// 请求我的收藏
		case 1:
			// Expects a JSON array of objects with cId, type, name and uri. getInt and getString
			// throw on a missing key: the catch then leaves the items added so far in the list,
			// but skips notifyDataSetChanged.
			String getCllectionPath = UrlUtils.getCollection();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, getCllectionPath,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONArray musicData = new JSONArray(
										response.result);

								for (int i = 0; i < musicData.length(); i++) {
									JSONObject jsmusic = musicData
											.optJSONObject(i);
									MyCollectionData data = new MyCollectionData();
									data.setId(jsmusic.getInt("cId"));
									data.setTepy(jsmusic.getInt("type"));
									data.setName(jsmusic.getString("name"));
									data.setUrl(jsmusic.getString("uri"));
									dataList.add(data);
								}
								// Called once, after the whole array has been added.
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

			break;
						
		// 下载列表
		case 2:			
			// A synchronous database read in the constructor.
			myDatalist = dbmanager.queryDownLoadMusi();
			break;
		}
	}

	/**
	 * ======================================================================
	 * 我的收藏 点击文字 的逻辑
	 * ======================================================================
	 */
	class myMusicOnclick implements View.OnClickListener {
		int position;

		public myMusicOnclick(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (tpye) {

			// 我的收藏
			case 1:
				Intent intent = new Intent(context, LibraryActivity.class);
				// Needed because context may not be an Activity, and Android requires a new task
				// to start an Activity from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				// Each mode sends its item under its own key with its own type extra:
				// "myCollection" with 99, or "myDownload" with 100. The item must be Serializable.
				bundle.putSerializable("myCollection", dataList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", 99);
				context.startActivity(intent);
				break;
			// 已下载界面	
			case 2:
				Intent intent2 = new Intent(context, LibraryActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("myDownload", myDatalist.get(position));
				intent2.putExtras(bundle2);
				intent2.putExtra("type", 100);
				context.startActivity(intent2);
				break;
			}
		}
	}

	/**
	 * ======================================================================
	 * 我的收藏 点击下载 按钮 的逻辑
	 * ======================================================================
	 */
	class myDownloadOnclick implements View.OnClickListener {
		int position;

		public myDownloadOnclick(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is marked as downloading and redrawn before the request starts, so the
			// spinner shows at once. On failure it goes back to state 0.
			dataList.get(position).setDownload(2);
			notifyDataSetChanged();
			HttpUtils http = new HttpUtils();
			// Only spaces are escaped. For example "a b.mp3" becomes "a%20b.mp3", and other
			// characters pass unchanged.
			String path = dataList.get(position).getUrl();
			if(path.contains(" ")){
			path	=path.replace(" ", "%20");
			}
			// The file is written to the same cache path that getView checks, so a finished
			// download shows as downloaded on every later bind, even after the adapter is rebuilt.
			http.download(path,
					YuYinCache.putMusicFile(dataList.get(position).getName()),
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> response) {
							// 更改 dataList 的状态
							dataList.get(position).setDownload(3);

							// 添加入数据库
							MusicDownloadData data = new MusicDownloadData();
							// The database row stores the name, cache path and type, which mode 2
							// reads back through queryDownLoadMusi.
							data.setName(dataList.get(position).getName());
							data.setPath(YuYinCache.putMusicFile(dataList
									.get(position).getName()));
							data.setType(dataList.get(position).getTepy());
							dbmanager.addDownloadMusic(data);

							// Rebinds the row to draw state 3 and stop the animation.
							notifyDataSetChanged();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A partial file would show the item as downloaded.
							new File(YuYinCache.putMusicFile(dataList.get(position).getName())).delete();
							dataList.get(position).setDownload(0);
							notifyDataSetChanged();
							// The user is told of the failure only after the state has been reset,
							// so the button is already usable again.
							ToastUtil.show(context, "下载失败");
						}
					});

		}
	}

	// 删除按键的 逻辑
	class myDeleteOnclick implements View.OnClickListener {
		int position;
		public myDeleteOnclick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (tpye) {

			// 我的收藏
			case 1:
				// The server is told the favourite's id as a string.
				String path = UrlUtils.RemoveMusicToShoucan(""
						+ dataList.get(position).getId());
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, path,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									JSONObject js = new JSONObject(
											response.result);
									// Only code "100" counts as success. The item is removed by
									// the index captured at bind time, inside the callback, so it
									// depends on the list not having shifted in between.
									if (js.optString("code").equals("100")) {
										ToastUtil.show(context, "取消收藏成功");		
										dataList.remove(position);
										notifyDataSetChanged();
									}else {
										ToastUtil.show(context, "取消收藏失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}								
								// Runs on every successful response, including a refused or
								// unparsable one, so the rows are redrawn either way.
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
				
				break;
			// 下载音乐的删除	
			case 2:
				File file = new File(myDatalist.get(position).getPath());
				// The database row and the list entry are removed only if the file delete
				// succeeds. A file that is already gone makes delete return false, so that row
				// stays.
				if(file.delete()){
					dbmanager.deleteDownloadMusic(myDatalist.get(position).getName());
					myDatalist.remove(position);
					notifyDataSetChanged();					
					ToastUtil.show(context, "文件删除成功");
				}
				
				break;


			}
			
		}

	}

	/**
	 * Holds the four child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		ImageView ivType;
		TextView MusicName;
		ImageView ivDownload;
		ImageView ivDelete;

	}
}
