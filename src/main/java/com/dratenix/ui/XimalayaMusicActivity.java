/*
 * Shows a list of tracks, drives the player that the list adapter holds, and can push the current
 * track to bound devices. onCreate finds the views and loads the bound device list from DBManager.
 * init then reads the intent extras, builds the adapter, hooks scroll paging and calls setPlayer.
 * setPlayer registers a status listener that keeps the play checkbox, the spinning image, the seek
 * bar and the playing row in step with the player. Pushing builds a URL with
 * UrlUtils.musictoDevice, sends it as an asynchronous GET and reads a "code" field from the JSON
 * reply. onDestroy removes the same listener instance that setPlayer added.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.dratenix.adapter.XimalayaMusicListviewAdapter;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.XimalayaMusicData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XimalayaMusicActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack,ivPlaying,ivTui,ivShangyiqu,ivNext;
	private TextView tvMusicTag,tvMusicName;
	private ListView lvMusicList;
	private Long mId;
	private String musicListName;
	private String tagName;
	private CheckBox cbPlayorPause;
	private GetSp sp;
	private XimalayaMusicListviewAdapter mAdapter;
	/**
	 * True when the intent carried "gotoMusic". The list then shows the player's existing
	 * playlist: paging is off and the row to highlight comes from the player's current index.
	 */
	private boolean isSHowList;
	private CommonRequest mXimalaya;
	private List<DevicesData> babyDataList;
	private Dialog switchDialog;
	private SeekBar sbPlaying;
	/**
	 * One past the last visible row, refreshed by onScroll. For example, first visible row 10 with
	 * 8 rows visible gives 18.
	 */
	private int listCunt=0;
	private DBManager manager;
	private IXmPlayerStatusListener statusListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ximalayamusicplay);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_ximalayamusic_back);
		tvMusicTag=(TextView) findViewById(R.id.tv_ximalayamusic_name);
	    lvMusicList=(ListView) findViewById(R.id.lv_ximalaya_musiclist);
	    ivPlaying=(ImageView) findViewById(R.id.iv_ximalaya_playing);
	    sbPlaying=(SeekBar) findViewById(R.id.sb_ximalaya_music);
	    tvMusicName=(TextView) findViewById(R.id.tv_ximalaya_music_playname);
	    ivShangyiqu=(ImageView) findViewById(R.id.iv_ximalaya_shangyiqu);
	    cbPlayorPause=(CheckBox) findViewById(R.id.cb_ximalaya_pause);
	    ivNext=(ImageView) findViewById(R.id.iv_ximalaya_nextqu);
	    ivTui=(ImageView) findViewById(R.id.iv_ximalaya_tuisongtodevice);
	    sp=new GetSp(this);
	    ivBack.setOnClickListener(this);
	    ivShangyiqu.setOnClickListener(this);
	    cbPlayorPause.setOnClickListener(this);
	    ivNext.setOnClickListener(this);
	    ivTui.setOnClickListener(this);
	    manager=new DBManager(this);
	    // Loaded once per screen, so a device bound later is not seen until the activity is
	    // created again. The push button branches on this list's size.
	    babyDataList=manager.getBabyList();
		// Must run after the views are found, because init writes to tvMusicTag and sets the
		// adapter on lvMusicList.
		init();
		
	}
	private int getListCunt(){
		return listCunt;
	}
	private void init(){
		((MyApp)getApplication()).removeDidlog();
		// Defaults to 0 when the extra is absent. A nonzero id titles the screen with tagName,
		// otherwise musicListName is used when present.
		mId=getIntent().getLongExtra("mId", 0);
		tagName=getIntent().getStringExtra("tagName");
		musicListName=getIntent().getStringExtra("MusicListName");
		String gotoMusic=getIntent().getStringExtra("gotoMusic");
		// Only the presence of "gotoMusic" matters; its value is not read.
		if(gotoMusic!=null){
			isSHowList=true;
		}else{
			isSHowList=false;
			if(mId!=0){
				tvMusicTag.setText(tagName);
			}else if(mId==0 && musicListName!=null){
				tvMusicTag.setText(musicListName);
			}
		}
		mXimalaya = ((MyApp)getApplication()).getmXimalaya();
		// The adapter gets mId, the list name and the mode flag, and it owns mPlayer, which every
		// player call on this screen goes through.
		mAdapter=new XimalayaMusicListviewAdapter(this,mXimalaya,mId,musicListName,isSHowList);
		lvMusicList.setAdapter(mAdapter);
		// Runs after the adapter is built, since setPlayer reads the adapter's data list and
		// player.
		setPlayer(mAdapter.mPlayer);
		lvMusicList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// In playlist mode every scroll stop shows the "no more data" toast, wherever
					// the list stopped.
					if(isSHowList){
						ToastUtil.show(XimalayaMusicActivity.this, "没有更多数据");
					}else{
						int cunt=getListCunt();
						// A page is requested only when the last visible position equals the
						// adapter count. With 20 rows, first visible 12 and 8 visible, 12+8=20
						// loads the next page, but stopping mid-list does nothing.
						if(cunt==mAdapter.getCount()){//到底自动加载下一页
							mAdapter.getNextPageMusi();
						}
					}
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stored here because onScrollStateChanged receives no positions and reads this
				// value back through getListCunt.
				listCunt=firstVisibleItem+visibleItemCount;
			}
		});
	}
	private void setPlayer(XmPlayerManager mPlayer){
		// The listener is kept in a field so onDestroy can remove this exact instance from the
		// player.
		mPlayer.addPlayerStatusListener(statusListener = new IXmPlayerStatusListener() {
			
			@Override
			public void onSoundSwitch(PlayableModel arg0, PlayableModel arg1) {
				
			}
			
			@Override
			public void onSoundPrepared() {
				
			}
			
			@Override
			public void onSoundPlayComplete() {
				// Completion only unchecks the box; the rotation and the row state change in
				// onPlayStop and onPlayPause.
				cbPlayorPause.setChecked(false);
			}
			
			@Override
			public void onPlayStop() {
				cbPlayorPause.setChecked(false);
				setiImageAnimition(2);
				// setPlaying writes 1 on stop or pause and 2 on start into the row at the
				// adapter's getCunt index.
				setPlaying(1);
			}
			
			@Override
			public void onPlayStart() {
				cbPlayorPause.setChecked(true);
				setiImageAnimition(1);
				setPlaying(2);
				if(mAdapter.getMDataList().size()>0){
				   // The title comes from the player's current index, guarded only by the
				   // adapter's list being non-empty.
				   tvMusicName.setText(mAdapter.mPlayer.getTrack(mAdapter.mPlayer.getCurrentIndex()).getTrackTitle());
				}
			}
			
			@Override
			public void onPlayProgress(int currPos, int duration) {
				 // Converts the position to a percentage, e.g. currPos 30000 with duration 120000
				 // gives 25.
				 sbPlaying.setProgress((int)((float)(currPos*100)/(float)duration));
			}
			
			@Override
			public void onPlayPause() {
				cbPlayorPause.setChecked(false);
				setiImageAnimition(2);
				setPlaying(1);
			}
			
			@Override
			public boolean onError(XmPlayerException arg0) {
				return false;
			}
			
			@Override
			public void onBufferingStop() {
				sbPlaying.setEnabled(true);
			}
			
			@Override
			public void onBufferingStart() {
				sbPlaying.setEnabled(false);
			}
			
			@Override
			public void onBufferProgress(int position) {
				// The buffer position is passed through as secondary progress without scaling.
				sbPlaying.setSecondaryProgress(position);
			}
		});
		// In playlist mode the screen catches up with a player that is already running. It shows
		// the current title and, if playing, starts the spin, checks the box and marks the row at
		// the player's index with 2. That assumes adapter rows line up with the player's playlist.
		if (isSHowList) {
			int isPlaingPstion = mPlayer.getCurrentIndex();
			tvMusicName.setText(mPlayer.getPlayList().get(isPlaingPstion)
					.getTrackTitle());
			if (mPlayer.isPlaying()) {
				setiImageAnimition(1);
				cbPlayorPause.setChecked(true);
				mAdapter.getMDataList().get(isPlaingPstion).setPlayIng(2);
				mAdapter.notifyDataSetChanged();
			}
		}
		// In list mode only the spin and the checkbox are synced; no row is marked.
		if (!isSHowList) {
			if(mPlayer.isPlaying()){
				setiImageAnimition(1);
				cbPlayorPause.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_findmusic:
			startActivity(new Intent(this,FindMusicActivity.class));
			break;
		case R.id.iv_ximalayamusic_back:
			// Called before finish so the app can show its window for the player, which keeps
			// running past this screen.
			setMyPlaying();
			// Finding is called again on each check; a showing loading dialog is dismissed, and
			// its held reference is cleared whenever Finding returns one.
			if(LoadingDialog.Finding(this).isShowing()){
				LoadingDialog.Finding(this).dismiss();
				LoadingDialog.setDiaLogNull();
			}
			if(LoadingDialog.Finding(this)!=null){
				LoadingDialog.setDiaLogNull();
			}
			finish();
			break;
		case R.id.iv_ximalaya_shangyiqu:
			mAdapter.mPlayer.playPre();
			break;
		case R.id.cb_ximalaya_pause:
			// Play or pause follows the player's real state. The listener callbacks then set the
			// checkbox to match, overriding the toggle the click made.
			if(mAdapter.mPlayer.isPlaying()){
				mAdapter.mPlayer.pause();
			}else{
				mAdapter.mPlayer.play();
			}
			break;
		case R.id.iv_ximalaya_nextqu:
			mAdapter.mPlayer.playNext();
			break;
		case R.id.iv_ximalaya_tuisongtodevice:
			// More than one bound device opens a chooser, exactly one pushes directly, and none
			// only shows a toast. The player's current track is pushed (-1 when none).
			if (babyDataList.size() > 1) {
				TuisongDialog(mAdapter.mPlayer.getCurrentIndex());
			} else if (babyDataList.size() == 1) {
				toDiveseOnlyOne(mAdapter.mPlayer.getCurrentIndex());
			} else {
				ToastUtil.show(this, "你还未绑定设备");
			}
		default:
			break;
		}
	}
	 void setiImageAnimition(int state){
		// Turns around the view's centre once every 10 seconds at constant speed and repeats
		// Integer.MAX_VALUE times. It is built on every call, even when state 2 only clears.
		RotateAnimation anima = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
    	LinearInterpolator lin = new LinearInterpolator();
		anima.setInterpolator(lin);
		anima.setDuration(10000);
		anima.setRepeatCount(Integer.MAX_VALUE);
		// Only 1 (start) and 2 (stop) are handled; any other value leaves the image as it is.
		switch (state) {
		case 1:
			ivPlaying.startAnimation(anima);
			break;
		case 2:
			ivPlaying.clearAnimation();
			break;
		}
	}
	 void setPlaying(int type){
			if(mAdapter.getMDataList().size()>0){
				// The row index comes from the adapter's getCunt, not from the player's current
				// index.
				mAdapter.getMDataList().get(mAdapter.getCunt()).setPlayIng(type);
			}
			mAdapter.notifyDataSetChanged();
	    }
	// 选择推送宝贝的对话框
		public void TuisongDialog(int cunt) {
			// getCurrentIndex returns -1 when the player has no current track, so nothing is
			// pushed.
			if(cunt==-1){
				ToastUtil.show(this, "你还没有选择歌曲");
			}else{
				LinearLayout llBaby1, llBaby2, llBaby3;

				View switchView = View
						.inflate(this, R.layout.dialog_device_head, null);
				// This method is reached only with two or more devices. The third row is hidden
				// when there are exactly two, though it still gets a listener below.
				if (babyDataList.size() < 3) {
					switchView.findViewById(R.id.ll_3).setVisibility(View.GONE);
				}
				llBaby1 = (LinearLayout) switchView.findViewById(R.id.ll_1);
				llBaby2 = (LinearLayout) switchView.findViewById(R.id.ll_2);
				llBaby3 = (LinearLayout) switchView.findViewById(R.id.ll_3);

				llBaby1.setOnClickListener(new myTuisong(cunt,0));
				llBaby2.setOnClickListener(new myTuisong(cunt,1));
				// Each row carries the track index and a fixed device index from 0 to 2, so
				// devices past the third cannot be chosen here.
				llBaby3.setOnClickListener(new myTuisong(cunt,2));
				// 设置宝贝图像和宝贝名
				BitmapUtils bitmap = new BitmapUtils(this);
				switch (babyDataList.size()) {
				case 2:
					// 两个宝贝的图像
					ImageView ivHead1 = (ImageView) switchView
							.findViewById(R.id.iv_playing1);
					ImageView ivHead2 = (ImageView) switchView
							.findViewById(R.id.iv_playing2);
					bitmap.display(ivHead1, babyDataList.get(0).getGroupHead());
					bitmap.display(ivHead2, babyDataList.get(1).getGroupHead());
					// 两个宝贝的名字
					TextView babyName1 = (TextView) switchView
							.findViewById(R.id.tv_babyname1);
					TextView babyName2 = (TextView) switchView
							.findViewById(R.id.tv_babyname2);
					babyName1.setText(babyDataList.get(0).getGroupNames());
					babyName2.setText(babyDataList.get(1).getGroupNames());
					break;
				case 3:
				default: // 多于三个宝贝时显示前三个
					// 三个宝贝的图像
					ImageView ivHead3 = (ImageView) switchView
							.findViewById(R.id.iv_playing1);
					ImageView ivHead4 = (ImageView) switchView
							.findViewById(R.id.iv_playing2);
					ImageView ivHead5 = (ImageView) switchView
							.findViewById(R.id.iv_playing3);
					bitmap.display(ivHead3, babyDataList.get(0).getGroupHead());
					bitmap.display(ivHead4, babyDataList.get(1).getGroupHead());
					bitmap.display(ivHead5, babyDataList.get(2).getGroupHead());
					// 三个宝贝的名字
					TextView babyName3 = (TextView) switchView
							.findViewById(R.id.tv_babyname1);
					TextView babyName4 = (TextView) switchView
							.findViewById(R.id.tv_babyname2);
					TextView babyName5 = (TextView) switchView
							.findViewById(R.id.tv_babyname3);
					babyName3.setText(babyDataList.get(0).getGroupNames());
					babyName4.setText(babyDataList.get(1).getGroupNames());
					babyName5.setText(babyDataList.get(2).getGroupNames());
				}
				// The dialog size depends on the device count. A count of 2 uses height factor 0.2
				// and 3 or more uses 0.3.
				DialogUtils dialogUtils = null;
				switch (babyDataList.size()) {
				case 2:
					dialogUtils = new DialogUtils(this, switchView, 0.35, 0.2);
					break;
				case 3:
				default: // 多于三个宝贝时显示前三个
					dialogUtils = new DialogUtils(this, switchView, 0.35, 0.3);
					break;
				}
				// Kept in a field so the row listeners in myTuisong can dismiss it.
				switchDialog = dialogUtils.showDialog(true, Gravity.TOP
						| Gravity.LEFT, 20, 55);
				switchDialog.show();
			}
		}

		// 当只有一个宝贝的推送
		void toDiveseOnlyOne(int cunt) {
			if (cunt == -1) {
				ToastUtil.show(this, "你还没有选择歌曲");
			} else {
				// With exactly one bound device, that device's mac and token are used.
				String mac = babyDataList.get(0).getMac();
				String toKen = babyDataList.get(0).getToken();
				String musicUrl = mAdapter.mPlayer.getTrack(cunt).getDownloadUrl();
				String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
				// Only spaces are encoded, as %20; other characters in the built URL stay as
				// UrlUtils produced them.
				if (tuiSongurl.contains(" ")) {
					tuiSongurl = tuiSongurl.replace(" ", "%20");
				}
				HttpUtils http = new HttpUtils();
				// The reply is read as JSON: "code" 100 toasts success and 102 toasts that the
				// device is offline. Other codes and request failures give no feedback, and a
				// reply without "code" is only logged.
				http.send(HttpRequest.HttpMethod.GET, tuiSongurl,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject object = new JSONObject(arg0.result);
									String code = object.getString("code");
									if (code.equals("100")) {
										ToastUtil.show(
												XimalayaMusicActivity.this,
												"推送到设备成功!");
									} else if (code.equals("102")) {
										ToastUtil.show(
												XimalayaMusicActivity.this,
												"当前设备不在线!");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		/**
		 * Click handler for one row of the device chooser. It closes the dialog first, then pushes
		 * track cunt to device deviceCunt the same way toDiveseOnlyOne does for device 0.
		 */
		class myTuisong implements View.OnClickListener {
			int cunt;
			int deviceCunt;

			public myTuisong(int cunt,int deviceCunt) {
				this.cunt = cunt;
				this.deviceCunt=deviceCunt;

			}

			@Override
			public void onClick(View v) {
				switchDialog.dismiss();
				String mac = babyDataList.get(deviceCunt).getMac();
				String toKen = babyDataList.get(deviceCunt).getToken();
				String musicUrl = mAdapter.mPlayer.getTrack(cunt).getDownloadUrl();
				String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
				if (tuiSongurl.contains(" ")) {
					tuiSongurl = tuiSongurl.replace(" ", "%20");
				}
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, tuiSongurl,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject object=new JSONObject(arg0.result);
									String code=object.getString("code");
									if(code.equals("100")){
										ToastUtil.show(XimalayaMusicActivity.this, "推送到设备成功!");
									}else if(code.equals("102")){
										ToastUtil.show(XimalayaMusicActivity.this,"当前设备不在线!");
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		public void setMyPlaying(){
			  // Asks the application to show its window only when the adapter has a player.
			  if(mAdapter.mPlayer!=null){
				  ((MyApp)getApplication()).setShowWindow();
				}
		  }
		  @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// The Back key event is still passed on, so the default
				// handling finishes the activity.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					setMyPlaying();
					if(LoadingDialog.Finding(this).isShowing()){
						LoadingDialog.Finding(this).dismiss();
						LoadingDialog.setDiaLogNull();
					}
					if(LoadingDialog.Finding(this)!=null){
						LoadingDialog.setDiaLogNull();
					}
				}
				return super.onKeyDown(keyCode, event);
			}
		@Override
		protected void onDestroy() {
			// The player is app-wide: the screen stops listening when it goes.
			mAdapter.mPlayer.removePlayerStatusListener(statusListener);
			super.onDestroy();
		}
}
