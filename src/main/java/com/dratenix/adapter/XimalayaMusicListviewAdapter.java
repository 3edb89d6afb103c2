/*
 * Lists audio tracks from one of three sources, chosen in the constructor: the player's current
 * playlist, an album fetched by id, or a keyword search through CommonRequest. Each Track is
 * wrapped in a XimalayaMusicData row, which holds that row's play, menu and download state. mTrack
 * and mDataList are filled in step, so a row position can be passed straight to
 * XmPlayerManager.playList as a track index. A row can play its track, open one menu at a time,
 * download through HttpUtils, or push its URL to a bound device from the DBManager list. Download
 * progress reaches the row through UIHandler, and getNextPageMusi appends further pages of the
 * same album or search.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.MusicDownloadData;
import com.dratenix.databean.XimalayaMusicData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.Player;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor starts loading at once; album and search rows appear only when the async
 * callback calls notifyDataSetChanged.
 */
public class XimalayaMusicListviewAdapter extends BaseAdapter {
	private Context context;
	private CommonRequest mXimalaya;
	/**
	 * Also decides which request getNextPageMusi pages through; that branch looks only at mId, not
	 * at isShow.
	 */
	private Long mId;
	private String musicListName;
	private List<XimalayaMusicData> mDataList;
	/**
	 * The constructor's request sends no page key, so the first getNextPageMusi call asks for page
	 * 2.
	 */
	private int pageCunt = 1;
	/**
	 * Public and handed out by getTrackList; index i is the track of row i in mDataList.
	 */
	public List<Track> mTrack;
	public XmPlayerManager mPlayer;
	private List<DevicesData> babyDataList;
	private Dialog switchDialog,tuisongDialog;
	/**
	 * Position of the last tapped row, returned by getCunt; stays 0 until a row is tapped.
	 */
	private int playCunt = 0;
	/**
	 * Row currently marked as playing, so the next tap can clear its mark.
	 */
	private int playedCunt = 0;
	private DBManager dbmanager;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's looper; the
	 * constructor must run on the UI thread for handleMessage to touch views.
	 */
	private Handler handler = new UIHandler();
	/**
	 * Point at the views of the row whose download started last; UIHandler draws progress there.
	 */
	private ProgressBar progressBar;
	private TextView resultView;
	/**
	 * When true, getData shows the player's list and makes no request, whatever mId is.
	 */
	private boolean isShow;
	/**
	 * 
	 * @param context
	 * @param mXimalaya
	 * @param mId
	 *            如果为0为搜索音乐，不是为专辑音乐
	 * @param musicListName
	 *            搜索音乐关键字
	 * @param isShowBenDi
	 *            是否为本地点击
	 */
	public XimalayaMusicListviewAdapter(Context context, CommonRequest mXimalaya, Long mId, String musicListName, boolean isShowBenDi) {
		this.context = context;
		this.mXimalaya = mXimalaya;
		this.mId = mId;
		this.musicListName = musicListName;
		this.isShow = isShowBenDi;
		mDataList = new ArrayList<>();
		// The Player may be null; a playing one is paused before the adapter takes over. All three
		// branches then store the XmPlayerManager singleton in MyApp and read it back into
		// mPlayer.
		Player player = ((MyApp) context.getApplicationContext()).getPlayer();
		if(player!=null){
			if (player.mediaPlayer.isPlaying()) {
				player.pause();
				((MyApp) context.getApplicationContext()).setmPlayer(XmPlayerManager.getInstance(context));
				mPlayer = ((MyApp) context.getApplicationContext()).getmPlayer();
			} else {
				((MyApp) context.getApplicationContext()).setmPlayer(XmPlayerManager.getInstance(context));
				mPlayer = ((MyApp) context.getApplicationContext()).getmPlayer();
			}
		}else{
			((MyApp) context.getApplicationContext()).setmPlayer(XmPlayerManager.getInstance(context));
			mPlayer = ((MyApp) context.getApplicationContext()).getmPlayer();	
		}
		// Read once here; every row picks its push behaviour from this list's size.
		dbmanager = new DBManager(context);
		babyDataList = dbmanager.getBabyList();
		// Runs before getData because getBendi reads the player's list and current index.
		mPlayer.init();
		mTrack = new ArrayList<Track>();
		getData();
	}
	
	
	public List<Track> getTrackList() {
		return mTrack;
	}

	public List<XimalayaMusicData> getMDataList() {
		return mDataList;
	}

	@Override
	public int getCount() {
		// Stays 0 until a load fills mDataList.
		return mDataList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		// A new row finds its views once and keeps them in a ViewHolder tag; recycled rows reuse
		// them.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_library, null);
			view.tvMusicName = (TextView) convertView.findViewById(R.id.tv_musicname);
			view.ivPlaying = (ImageView) convertView.findViewById(R.id.im_playing);
			view.ivPlaying.setVisibility(View.INVISIBLE);
			view.cbZhankai = (CheckBox) convertView.findViewById(R.id.cb_zhankai);
			view.tvDowning = (TextView) convertView.findViewById(R.id.tv_downloading);
			view.pbDownloaded = (ProgressBar) convertView.findViewById(R.id.pb_dowload);
			view.rbTuisong = (Button) convertView.findViewById(R.id.rb_tuisong);
			view.rbDownload = (CheckBox) convertView.findViewById(R.id.rb_xiazai);
			view.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(view);
		} else
			view = (ViewHolder) convertView.getTag();
		
		// Menu visibility follows the row's own flag, which mShwMeun sets.
		if(mDataList.get(position).isShowMeun())view.ll.setVisibility(View.VISIBLE);
		else view.ll.setVisibility(View.GONE);
		view.tvMusicName.setText(mDataList.get(position).getmTrack().getTrackTitle());
		view.tvMusicName.setOnClickListener(new goPlayMusic(position));
		// isPlayIng is 0 for idle, 1 for marked but paused, and 2 for playing with an animation.
		setPlayanim(view.ivPlaying,view.tvMusicName, mDataList.get(position).isPlayIng());	
		view.cbZhankai.setOnClickListener(new mShwMeun(position));
		// More than one device opens the picker, exactly one pushes to device 0, and none only
		// shows a toast.
		if (babyDataList.size() > 1)view.rbTuisong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TuisongDialog(position);
			}
		});
		else if (babyDataList.size() == 1)view.rbTuisong.setOnClickListener(new myTuisong(position,0));
		else view.rbTuisong.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.show(context, "你还没有绑定设备");
				}
			});
		// The download box shows this track's own state (2 downloading, 3 done), not that of the
		// track a recycled row showed before; no listener is set while it is changed.
		view.rbDownload.setOnCheckedChangeListener(null);
		view.rbDownload.setChecked(mDataList.get(position).isDownload() > 1);
		view.rbDownload.setText(mDataList.get(position).isDownload() == 2 ? "正在下载" : "下载");
		view.rbDownload.setClickable(mDataList.get(position).isDownload() < 2);
		//下载
		view.rbDownload.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				if(isChecked){
					// Download state: 2 is set when a download starts, 3 when it succeeds and 0 when
					// it fails.
					mDataList.get(position).setDownload(2);
					// These become the shared target that UIHandler updates on each progress
					// message.
					progressBar = view.pbDownloaded;
					resultView = view.tvDowning;
					String musicUrl = mDataList.get(position).getmTrack().getDownloadUrl();
					// The returned value is the destination file path for the download and the
					// path saved in the database on success.
					String musicName = YuYinCache.putMusicFile(mDataList.get(position).getmTrack().getTrackTitle());
					goDomnload(musicUrl, musicName, position);
					view.rbDownload.setText("正在下载");
					view.rbDownload.setClickable(false);
				}
			}
		});
		return convertView;
	}

	private void getData() {
		// The local flag wins; otherwise a nonzero mId loads the album and 0 runs a keyword
		// search.
		if(isShow)getBendi();
		else if (mId != 0) {
			getMusicList();
		} else {
			getMusicStringList();
		}
	}
	
	public int getCunt(){
		return playCunt;
	}

	/**
	 * Other values of i leave both views unchanged. Case 2 casts the drawable to
	 * AnimationDrawable, so playing_icon must be an animation list.
	 */
	private void setPlayanim(ImageView v,TextView tv,int i) {
		switch (i) {
		case 0:
			tv.setTextColor(Color.WHITE);
			v.setVisibility(View.GONE);
			break;
		case 1:
			tv.setTextColor(Color.GREEN);
			v.setVisibility(View.VISIBLE);
			v.setImageResource(R.drawable.yinle);
			break;
		case 2:
			tv.setTextColor(Color.GREEN);
			v.setVisibility(View.VISIBLE);
			v.setImageResource(R.drawable.playing_icon);
			AnimationDrawable anima = (AnimationDrawable) v.getDrawable();
			anima.start();
			break;
		}
	}
	/**
	 * Builds a device picker with three slots, each bound to myTuisong with device index 0, 1 or 2
	 * and the same track position. Exactly two devices fill two slots; three or more fill three.
	 */
	@SuppressLint("CutPasteId") 
	public void TuisongDialog(final int cunt) {
		View switchView = View.inflate(context, R.layout.dialog_device_head, null);
		// The third slot is hidden for fewer than three devices. The picker has three slots: with
		// more than three devices it shows the first three.
		if(babyDataList.size()<3)
		switchView.findViewById(R.id.ll_3).setVisibility(View.GONE);
		LinearLayout llBaby1 = (LinearLayout) switchView.findViewById(R.id.ll_1);
		LinearLayout llBaby2 = (LinearLayout) switchView.findViewById(R.id.ll_2);
		LinearLayout llBaby3 = (LinearLayout) switchView.findViewById(R.id.ll_3);
		llBaby1.setOnClickListener(new myTuisong(cunt,0));
		llBaby2.setOnClickListener(new myTuisong(cunt,1));
		llBaby3.setOnClickListener(new myTuisong(cunt,2));
		// Head images load asynchronously from each device's getGroupHead value.
		BitmapUtils bitmap = new BitmapUtils(context);
		switch (babyDataList.size()) {
		case 2:
			ImageView ivHead1 = (ImageView) switchView.findViewById(R.id.iv_playing1);
			ImageView ivHead2 = (ImageView) switchView.findViewById(R.id.iv_playing2);
			bitmap.display(ivHead1, babyDataList.get(0).getGroupHead());
			bitmap.display(ivHead2, babyDataList.get(1).getGroupHead());
			TextView babyName1 = (TextView) switchView.findViewById(R.id.tv_babyname1);
			TextView babyName2 = (TextView) switchView.findViewById(R.id.tv_babyname2);
			babyName1.setText(babyDataList.get(0).getGroupNames());
			babyName2.setText(babyDataList.get(1).getGroupNames());
			break;
		case 3:
		default:
			ImageView ivHead3 = (ImageView) switchView.findViewById(R.id.iv_playing1);
			ImageView ivHead4 = (ImageView) switchView.findViewById(R.id.iv_playing2);
			ImageView ivHead5 = (ImageView) switchView.findViewById(R.id.iv_playing3);
			bitmap.display(ivHead3, babyDataList.get(0).getGroupHead());
			bitmap.display(ivHead4, babyDataList.get(1).getGroupHead());
			bitmap.display(ivHead5, babyDataList.get(2).getGroupHead());
			TextView babyName3 = (TextView) switchView.findViewById(R.id.tv_babyname1);
			TextView babyName4 = (TextView) switchView.findViewById(R.id.tv_babyname2);
			TextView babyName5 = (TextView) switchView.findViewById(R.id.tv_babyname3);
			babyName3.setText(babyDataList.get(0).getGroupNames());
			babyName4.setText(babyDataList.get(1).getGroupNames());
			babyName5.setText(babyDataList.get(2).getGroupNames());
			break;
		}
		DialogUtils dialogUtils = null;
		switch (babyDataList.size()) {
		case 2:
			dialogUtils = new DialogUtils(context, switchView, 0.35, 0.2);
			break;
		case 3:
		default:
			dialogUtils = new DialogUtils(context, switchView, 0.35, 0.3);
			break;
		}
		// switchDialog is kept in a field so myTuisong can dismiss it once a slot is picked.
		if (babyDataList.size() > 1) {
			switchDialog = dialogUtils.showDialog(true, Gravity.TOP | Gravity.LEFT, 20, 55);
			switchDialog.show();
		}
	}
	/**
	 * 获取专辑中的音乐列表
	 */
	private void getMusicList() {
		// Both callbacks dismiss the loading dialog and call setDiaLogNull, so no path leaves it
		// open.
		LoadingDialog.Finding(context).show();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("album_id", mId + "");
		mXimalaya.getTracks(mMap, new IDataCallBack<TrackList>() {
			@Override
			public void onSuccess(TrackList trackList) {
				// An empty result leaves the list empty, but the dialog is still closed and the
				// rows refreshed.
				if (trackList.getTracks().size() > 0) {
					// Later pages append to this same list object, keeping indexes aligned with
					// mDataList.
					mTrack = trackList.getTracks();
					for (int i = 0; i < mTrack.size(); i++) {
						XimalayaMusicData mData = new XimalayaMusicData();
						mData.setmTrack(trackList.getTracks().get(i));
						mDataList.add(mData);
					}
					// Autoplay starts at row 0 only if nothing is playing. playedCunt is still 0
					// then, which matches the marked row.
					if (!mPlayer.isPlaying()) {
						mPlayer.playList(mTrack, 0);
						mDataList.get(0).setPlayIng(2);
					}
				}
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				notifyDataSetChanged();
			}
			@Override
			public void onError(int errorCode, String errorMessage) {
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				ToastUtil.show(context, "访问超时，请稍后再试");
			}
		});
	}
	/**
	 * 请求搜索音乐列表
	 */
	private void getMusicStringList() {
		LoadingDialog.Finding(context).show();
		Map<String, String> mMap = new HashMap<String, String>();
		// The search keyword goes in the q parameter; the handling below mirrors getMusicList.
		mMap.put("q", musicListName);
		System.out.println(musicListName);
		mXimalaya.getSearchedTracks(mMap, new IDataCallBack<SearchTrackList>() {
			@Override
			public void onSuccess(SearchTrackList searchTrackList) {
				if (searchTrackList.getTracks().size() > 0) {
					mTrack = searchTrackList.getTracks();
					for (int i = 0; i < mTrack.size(); i++) {
						XimalayaMusicData mData = new XimalayaMusicData();
						mData.setmTrack(searchTrackList.getTracks().get(i));
						mDataList.add(mData);
					}
					if (!mPlayer.isPlaying()) {
						mPlayer.playList(mTrack, 0);
						mDataList.get(0).setPlayIng(2);
					}
				}
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				notifyDataSetChanged();
			}
			@Override
			public void onError(int errorCode, String errorMessage) {
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
				ToastUtil.show(context, "访问超时，请稍后再试");
			}
		});
	}
	/**
	 * 加载下一页
	 */
	public void getNextPageMusi() {
		// The page is bumped before the request and taken back on an error, so a failed page is
		// asked for again; after an empty page the next call asks for the page after it.
		pageCunt++;
		LoadingDialog.Finding(context).show();
		Map<String, String> mMap = new HashMap<String, String>();
		if (mId == 0) {
			mMap.put("q", musicListName);
			mMap.put("page",pageCunt+"");
			mXimalaya.getSearchedTracks(mMap, new IDataCallBack<SearchTrackList>() {
				@Override
				public void onSuccess(SearchTrackList searchTrackList) {
					if (searchTrackList.getTracks().size() > 0) {
						for (int i = 0; i < searchTrackList.getTracks().size(); i++) {
							XimalayaMusicData mData = new XimalayaMusicData();
							mData.setmTrack(searchTrackList.getTracks().get(i));
							mDataList.add(mData);
							// Appending to mTrack as well keeps positions past the first page
							// valid for goPlayMusic.
							mTrack.add(searchTrackList.getTracks().get(i));
						}
						LoadingDialog.Finding(context).dismiss();
						LoadingDialog.setDiaLogNull();
						notifyDataSetChanged();
					}else{
						LoadingDialog.Finding(context).dismiss();
						LoadingDialog.setDiaLogNull();
						ToastUtil.show(context, "没有更多数据!");
					}
				}
				@Override
				public void onError(int errorCode, String errorMessage) {
					pageCunt--;
					LoadingDialog.Finding(context).dismiss();
					LoadingDialog.setDiaLogNull();
					ToastUtil.show(context, "访问超时，请稍后再试");
				}
			});
		} else {
			mMap.put("album_id", mId + "");
			mMap.put("page", pageCunt+"");
			mXimalaya.getTracks(mMap, new IDataCallBack<TrackList>() {
				@Override
				public void onSuccess(TrackList trackList) {
					if (trackList.getTracks().size() > 0) {
						for (int i = 0; i < trackList.getTracks().size(); i++) {
							XimalayaMusicData mData = new XimalayaMusicData();
							mData.setmTrack(trackList.getTracks().get(i));
							mDataList.add(mData);
							mTrack.add(trackList.getTracks().get(i));
						}
						LoadingDialog.Finding(context).dismiss();
						LoadingDialog.setDiaLogNull();
						notifyDataSetChanged();
					}else{
						LoadingDialog.Finding(context).dismiss();
						LoadingDialog.setDiaLogNull();
						ToastUtil.show(context, "没有更多数据");
					}
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					System.out.println(errorMessage);
					pageCunt--;
					LoadingDialog.Finding(context).dismiss();
					LoadingDialog.setDiaLogNull();
					ToastUtil.show(context, "访问超时，请稍后再试");
				}
			});
		}
	}
	
	/**
	 * 获取本地播放列表
	 */
	private void getBendi(){
		// Synchronous, with no loading dialog.
		mTrack = mPlayer.getPlayList();
		for (int i = 0; i < mTrack.size(); i++) {
			XimalayaMusicData mData = new XimalayaMusicData();
			mData.setmTrack(mTrack.get(i));
			mDataList.add(mData);
		}
		playedCunt = mPlayer.getCurrentIndex();
		// An index of -1 or one past the list leaves no row marked. Otherwise the row is marked 2
		// if playing, or 1 if paused.
		if (playedCunt >= 0 && playedCunt < mDataList.size()) {
			if(mPlayer.isPlaying()){
				mDataList.get(playedCunt).setPlayIng(2);
			}else{
				mDataList.get(playedCunt).setPlayIng(1);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Spaces become %20, and ] always becomes %5D. [ is escaped only when the URL has no space, so
	 * x[1].mp3 becomes x%5B1%5D.mp3.
	 */
	void goDomnload(String from,String to,final int Cunt) {
		if(from.contains(" "))from = from.replace(" ", "%20");
		else if(from.contains("["))from = from.replace("[", "%5B");
		if(from.contains("]")){
			from = from.replace("]", "%5D");
		}
		RequestCallBack<File> rb = new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Marks the row done and records its title and path in the database; the rows are
				// refreshed by UIHandler when progress reaches the maximum.
				mDataList.get(Cunt).setDownload(3);
				MusicDownloadData music = new MusicDownloadData();
				music.setName(mDataList.get(Cunt).getmTrack().getTrackTitle());
				music.setPath(to);
				dbmanager.addDownloadMusic(music);
			}
			
			@Override
			public void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// The percent is truncated: 512 of 2048 bytes gives 0.25 and then 25.
				Message msg = Message.obtain();
				msg.what = 100;
				double fraction = (double) current / total;
				int percent = (int) (fraction * 100);
				msg.obj = percent;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				// The row can be downloaded again.
				mDataList.get(Cunt).setDownload(0);
				notifyDataSetChanged();
				ToastUtil.show(context, "下载失败");
			}
		};
		HttpUtils http = new HttpUtils();
		http.download(from, to, true, true, rb);
	}

	/**
	 * Only what 100 is handled. It carries the integer percent from onLoading.
	 */
	private final class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				progressBar.setProgress((Integer) msg.obj);
				// The text is recomputed from the bar's progress over its maximum; with a maximum
				// of 100, a progress of 25 shows 25%.
				float num = (float) progressBar.getProgress() / (float) progressBar.getMax();
				int result = (int) (num * 100);
				resultView.setText(result + "%");
				// A full bar shows the success toast and refreshes the rows, so the download box
				// takes its done state.
				if (progressBar.getProgress() == progressBar.getMax()) {
					ToastUtil.show(context,"下载成功");
					notifyDataSetChanged();
				}
				break;
			}
		}
	}
	/**
	 * Views found once per inflated row and stored as its tag.
	 */
	class ViewHolder {
		CheckBox cbZhankai;
		TextView tvMusicName, tvDowning;
		ImageView ivPlaying;
		ProgressBar pbDownloaded;
		CheckBox rbDownload;
		Button rbTuisong;
		LinearLayout ll;
	}

	/**
	 * Index of the row whose menu was opened last, or -1 if none has been opened; opening another
	 * row closes that one first.
	 */
	private int showMeun = -1;
	class mShwMeun implements OnClickListener {
		private int cunt;
		public mShwMeun(int cunt){
			this.cunt = cunt;
		}
		@Override
		public void onClick(View v) {
			// Closing a menu with its own toggle leaves showMeun set; clearing that row again
			// later has no visible effect.
			if(mDataList.get(cunt).isShowMeun())
				mDataList.get(cunt).setShowMeun(false);
			else{
				if(showMeun!=-1){
					mDataList.get(showMeun).setShowMeun(false);
					mDataList.get(cunt).setShowMeun(true);
					showMeun = cunt;
				}else{
					mDataList.get(cunt).setShowMeun(true);
					showMeun = cunt;
				}
			} 
			notifyDataSetChanged();
		}
	}
	/**
	 * Moves the playing mark to the tapped row and restarts playback from its index in mTrack,
	 * which must stay aligned with mDataList.
	 */
	class goPlayMusic implements OnClickListener {
		private int postion;
		public goPlayMusic(int postion){
			this.postion = postion;
		}
		@Override
		public void onClick(View v) {
			// playedCunt starts at 0, or at the player's current index for the local list, which
			// may be -1 or stale.
			if (playedCunt >= 0 && playedCunt < mDataList.size())
				mDataList.get(playedCunt).setPlayIng(0);
			mDataList.get(postion).setPlayIng(2);
			playCunt = postion;
			playedCunt=postion;
			mPlayer.playList(mTrack, postion);
			notifyDataSetChanged();
		}
	}
	/**
	 * cunt is the row position and deviceCunt is an index into babyDataList; the picker passes 0
	 * to 2, and a single device uses 0.
	 */
	class myTuisong implements OnClickListener {
		int cunt;
		int deviceCunt;
		public myTuisong(int cunts,int deviceCunt){
			cunt = cunts;
			this.deviceCunt = deviceCunt;
		}
		@Override
		public void onClick(View v) {
			// Closes the picker first, if one is open.
			if (switchDialog != null) {
				if (switchDialog.isShowing()) {
					switchDialog.dismiss();
				}
			}
			String mac = babyDataList.get(deviceCunt).getMac();
			String toKen = babyDataList.get(deviceCunt).getToken();
			String musicUrl = mDataList.get(cunt).getmTrack().getDownloadUrl();
			// The push URL is built from the device's mac and token and the track's download URL,
			// then sent as a GET.
			String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
			if (tuiSongurl.contains(" "))tuiSongurl = tuiSongurl.replace(" ", "%20");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, tuiSongurl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String code;
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// getString throws JSONException when code is missing, and the catch below
						// handles it. Code 100 shows the success toast and 102 the offline toast;
						// any other code shows nothing.
						code = json.getString("code");
						if (code.equals("100"))ToastUtil.show(context, "推送到设备成功!");
						else if (code.equals("102"))ToastUtil.show(context, "当前设备不在线!");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A failed request shows nothing.
				@Override
				public void onFailure(HttpException exception, String message) {
				}
			});
		}
	}
}
