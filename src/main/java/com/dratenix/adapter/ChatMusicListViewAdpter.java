/*
 * Builds its rows from the shared player's current play list when it is constructed, wrapping each
 * track in an entry whose flag controls a selection mark. getView binds the track title and flag
 * to a recycled row through a holder kept as the view tag. The data list is public, so callers
 * toggle flags and refresh.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.dratenix.databean.ToDevicesMusicList;
import com.dratenix.utils.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 在发送音乐到设备界面 listview适配器。
 *
 */
public class ChatMusicListViewAdpter extends BaseAdapter{
	Context context;
	/**
	 * The holder is kept in a field and is reassigned on every getView call.
	 */
	private ViewHolder view;
	public ArrayList<ToDevicesMusicList> dataList;
	public ChatMusicListViewAdpter(Context context) {
		this.context = context;
		dataList = new ArrayList<ToDevicesMusicList>();
		// Filled once here; later changes to the play list are not picked up.
		getData();
		
	}
	@Override
	public int getCount() {
		
		return dataList.size();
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
		
		if (convertView==null) {
			
			convertView = View.inflate(context, R.layout.listview_chatmusic_list, null);
			view = new ViewHolder();
			view.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			view.MusicName = (TextView) convertView.findViewById(R.id.tv_musicname_collection);
			view.ivselected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(view);
		}else {
			view = (ViewHolder) convertView.getTag();
		}
		view.ivType.setImageResource(R.drawable.mycollection_music);
		view.MusicName.setText(dataList.get(position).getmTrack().getTrackTitle());
		if (dataList.get(position).isShowSend()) {
			view.ivselected.setVisibility(View.VISIBLE);
		}else {
			view.ivselected.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private void getData() {
		// The player comes from the application object, so the context's application must be a
		// MyApp or the cast throws ClassCastException.
		MyApp mMyApp = (MyApp) context.getApplicationContext();
		XmPlayerManager mPlayer = mMyApp.getmPlayer();
		// With no player the list stays empty and getCount returns 0.
		if (mPlayer!=null) {
		
		List<Track> tracks = mPlayer.getPlayList();
		if (tracks.size()>0) {
			// Entries keep play list order: entry i holds track i.
			for (int i = 0; i < mPlayer.getPlayList().size(); i++) {
				ToDevicesMusicList data = new ToDevicesMusicList();
				data.setmTrack(mPlayer.getTrack(i));
				dataList.add(data);
				
			}
			notifyDataSetChanged();
		}
		}
		
	}
	class ViewHolder{
		ImageView ivType;
		TextView MusicName;
		ImageView ivselected;
	}

}
