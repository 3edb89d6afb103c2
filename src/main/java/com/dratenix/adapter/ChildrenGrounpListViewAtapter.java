/*
 * Shows albums fetched from the Ximalaya open API for one category id and tag name. The
 * constructor sends the first request, and its callback replaces albumLists and refreshes.
 * getMoreData asks for the next page and appends its albums. Each request shows the shared loading
 * dialog, and every callback path dismisses and clears it. Rows show the tag, the title and a
 * middle-size cover through a recycled holder.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已专辑/精品听的界面是listview适配器
 *
 */
public class ChildrenGrounpListViewAtapter extends BaseAdapter{
	/**
	 * Starts empty, so getCount is 0 until the first response arrives. It is public, so callers
	 * can read the loaded albums.
	 */
	public List<Album> albumLists;
	private Context context;
	private CommonRequest mXimalaya;
	private Long id;
	private String tagName;

	public ChildrenGrounpListViewAtapter(Context context, CommonRequest mXimalaya, String tagName, Long id) {
		this.context = context;
		this.mXimalaya = mXimalaya;
		this.tagName = tagName;
		this.id = id;
		albumLists = new ArrayList<Album>();
		getData();
	}

	@Override
	public int getCount() {

		return albumLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vH;
		if (convertView == null) {
			vH = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listview_childrengrounp, null);
			vH.iv = (ImageView) convertView
					.findViewById(R.id.iv_childrengrounp);
			vH.tvTag = (TextView) convertView.findViewById(R.id.tv_tagname);
			vH.tvName = (TextView) convertView.findViewById(R.id.tv_abouttag);
			convertView.setTag(vH);
		} else {
			vH = (ViewHolder) convertView.getTag();
		}
		vH.tvTag.setText(albumLists.get(position).getAlbumTags());
		vH.tvName.setText(albumLists.get(position).getAlbumTitle());
		// A new BitmapUtils is created for each bound row to load the cover URL into the image
		// view.
		BitmapUtils bu = new BitmapUtils(context);
		bu.display(vH.iv, albumLists.get(position).getCoverUrlMiddle());
		return convertView;
	}

	/**
	 * Number of the last requested page. The first request sends no page parameter and counts as
	 * page 1, so the first getMoreData asks for page 2.
	 */
	private int listPageCunt = 1;

	/**
	 * Loads the first page for this category id and tag name; the loading dialog opened here is
	 * closed in onSuccess and onError.
	 */
	private void getData() {
		LoadingDialog.Finding(context).show();
		Map<String, String> mMap = new HashMap<String, String>();

		// String concatenation turns the Long into text for the string map.
		mMap.put("category_id", "" + id);
		mMap.put("tag_name", tagName);
		mXimalaya.getAlbums(mMap, new IDataCallBack<AlbumList>() {
			/**
			 * 网络访问成功时的回调函数
			 *
			 * @param albumList
			 *            专辑列表的返回结果
			 */
			@Override
			public void onSuccess(final AlbumList albumList) {
				// The first page replaces the list instead of appending to it, so albumLists then
				// refers to the list from the response.
				albumLists = albumList.getAlbums();
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				notifyDataSetChanged();
			}

			/**
			 * 当网络访问不成功时的回调函数
			 *
			 * @param statusCode
			 *            状态码.
			 * @param statusMsg
			 */
			@Override
			public void onError(int statusCode, String statusMsg) {
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				ToastUtil.show(context, "访问超时，请稍后再试");
			}
		});
	}

	/**
	 * The page counter is advanced before the request and taken back when it fails, so a failed
	 * page is requested again on the next call.
	 */
	public void getMoreData() {
		// Example: after the initial load the counter is 1, so this call requests page 2; if that
		// request fails the counter goes back to 1.
		listPageCunt++;
		LoadingDialog.Finding(context).show();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("category_id", "" + id);
		mMap.put("tag_name", tagName);
		mMap.put("page", "" + listPageCunt);
		mXimalaya.getAlbums(mMap, new IDataCallBack<AlbumList>() {


			@Override
			public void onSuccess(AlbumList albumList) {
				// An empty page means no more albums. The counter still stays advanced here, so
				// the next call asks for the page after it.
				if (albumList.getAlbums().size() > 0) {
					for (int i = 0; i < albumList.getAlbums().size(); i++) {
						albumLists.add(albumList.getAlbums().get(i));
					}
					LoadingDialog.Finding(context).dismiss();
					LoadingDialog.setDiaLogNull();
					notifyDataSetChanged();
				} else {
					LoadingDialog.Finding(context).dismiss();
					LoadingDialog.setDiaLogNull();
					ToastUtil.show(context, "没有更多数据");
				}

			}

			@Override
			public void onError(int i, String s) {
				listPageCunt--;
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				ToastUtil.show(context, "访问超时，请稍后再试");
			}
		});
	}

	/**
	 * Caches the three child views of a row.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tvTag;
		TextView tvName;
	}
}
