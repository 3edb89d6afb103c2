/*
 * Shows a list of audio items (music, story or poem categories, or a single item passed in from
 * another screen), plays them through the player kept on the application object, and can push the
 * selected item's URL to a bound device. initView looks up the views, replaces the application's
 * player, reads the bound devices from the local database and then calls init, which picks labels
 * and the first content from the integer "type" extra and registers the listeners. Playback
 * position is shared through Cunt, the index into adapter.musicList of the item in play, which
 * startPlay, the previous/next buttons, the play checkbox and both push paths read. Category
 * changes and searches rebuild adapter.musicList in place and refresh the adapter, and setPlaying
 * marks which row is playing.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.dratenix.adapter.LibraryListAdapter;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.LibraryListviewData;
import com.dratenix.databean.MusiTaijiaoData;
import com.dratenix.databean.MusicDownloadData;
import com.dratenix.databean.MusicTuijianData;
import com.dratenix.databean.MyCollectionData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.Player;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示图书馆的条目
 */
public class LibraryActivity extends Activity implements View.OnClickListener {
	private TextView tvLibrary; // 显示标题
	/**
	 * Read from the intent in initView: 1, 6 and 11 select a category group, 99, 100 and 200 show
	 * one item passed in, and 199 loads a recommended list; any other value gets only the shared
	 * listeners.
	 */
	private int type; // 要显示的音乐类型
	private ImageView ivBack; // 返回键
	private EditText edFindMusi; // 编辑输入框
	private ImageView ivFindMusic; // 选着查找图片
	private ListView lvMusi; // 音乐列表
	private LibraryListAdapter adapter; // 适配器
	private Player player; // 播放器
	private CheckBox cbPause; // 全局播放音乐
	/**
	 * playerMusicname and playerAuthor hold the last result of setMusicName; startPlay hands them
	 * to the player right after filling them.
	 */
	private String musicName, playerMusicname, playerAuthor;// 歌曲名称
	private RadioButton rb4, rb5, rb3, rb2, rb1; // 全局可以控制的按钮
	private ImageView ivNext, ivHangyiqu; // 下一曲和上一曲
	private RadioGroup rg; // 分类组件
	private TextView tvTuijian; // 标题
	/**
	 * Its size picks the push path: a chooser for two or more devices, a direct push for one, and
	 * a toast for none.
	 */
	private List<DevicesData> babyDataList; // 设备数据
	private ImageView tuiSong; // 全局推送
	private LinearLayout llMusicPlay, llFindmusic;
	private TextView tvMusicName, tvMusicAuthor; // 歌曲播放的标题
	private SeekBar musicProgress; // 播放进度条

	/**
	 * Index into adapter.musicList of the item in play, or -1 before any item is chosen; the
	 * previous/next bounds and both push paths rely on that -1.
	 */
	private int Cunt = -1; // 当前的音乐播放位置
	/**
	 * Set in TuisongDialog and dismissed by myTuisong, so it only holds a dialog after the chooser
	 * has been shown once.
	 */
	private Dialog switchDialog; // 推送到设备时显示
	private DBManager manager;
	private ImageView ivMusicPlaying;
	/**
	 * Overwritten with the player's duration on every progress change of the seek bar.
	 */
	private long times; // 全局存储播放时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		SetTitle.Set(this);
		// initView has to run after setContentView, because each findViewById in it looks up views
		// of that layout.
		initView();
	}

	/**
	 * Footer row under the list; the scroll listener shows it while the user drags and hides it
	 * once the end is reached, and a search removes it.
	 */
	private View footview; // 最底部的小条目

	/**
	 * 初始化UI和数据
	 */
	private void initView() {
		tvLibrary = (TextView) findViewById(R.id.tv_library); // 标题
		edFindMusi = (EditText) findViewById(R.id.et_findmusi); // 输入框
		ivFindMusic = (ImageView) findViewById(R.id.iv_findmusic); // 搜索按钮
		lvMusi = (ListView) findViewById(R.id.lv_music); // 列表
		// Defaults to 0 when the extra is absent; 0 matches no case in init, so nothing is loaded
		// until a category button is checked.
		type = getIntent().getIntExtra("type", 0); // 要显示列表的类型
		adapter = new LibraryListAdapter(this, type); // 新建适配器
		ivBack = (ImageView) findViewById(R.id.iv_library_back); // 返回键
		llMusicPlay = (LinearLayout) findViewById(R.id.ll_music_play); // 播放栏
		ivHangyiqu = (ImageView) findViewById(R.id.iv_shangyiqu); // 上一曲
		ivNext = (ImageView) findViewById(R.id.iv_nextqu); // 下一曲
		cbPause = (CheckBox) findViewById(R.id.cb_pause); // 播放
		rb1 = (RadioButton) findViewById(R.id.rb1); // 内容按钮
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);
		tuiSong = (ImageView) findViewById(R.id.iv_tuisongtodevice); // 推送按钮
		footview = View.inflate(getApplicationContext(),
				R.layout.listview_foot, null); // 小条目
		// The footer goes in before setAdapter, which older Android versions require for
		// addFooterView.
		if (type != 99 && type != 100 && type != 200) { // 排除特殊类型加入
			lvMusi.addFooterView(footview);
		}
		lvMusi.setAdapter(adapter);

		/**
		 * 获取全局的player
		 * 如果全局播放器不是空的且正在播放就先暂停，然后创建新的player播放
		 */
		XmPlayerManager mPlayer = ((MyApp) getApplication()).getmPlayer(); // 获取全局
		// The branches differ only in the pause; in both, the application's player is set to what
		// Player.getPlayer() returns and this activity keeps that reference.
		if (mPlayer != null && mPlayer.isPlaying()) { // 全局播放器正在播放
			mPlayer.pause(); // 停止
			((MyApp) getApplication()).setPlayer(Player.getPlayer()); // 新建player
			player = ((MyApp) getApplication()).getPlayer(); // 赋值给player
		} else {
			((MyApp) getApplication()).setPlayer(Player.getPlayer()); // 新建player
			player = ((MyApp) getApplication()).getPlayer(); // 赋值给player
		}
		// The floating view is taken down while this screen is open; leaving through setMyPlaying
		// calls setShowWindow on the application.
		if (((MyApp) getApplication()).getmFloatView() != null) { // 假如创建好了删除
			((MyApp) getApplication()).removeDidlog();
		}
		musicProgress = (SeekBar) findViewById(R.id.pb_music); // 进度条
		rg = (RadioGroup) findViewById(R.id.rg_type);
		tvTuijian = (TextView) findViewById(R.id.tv_tuijian); // 标题
		llFindmusic = (LinearLayout) findViewById(R.id.ll_findmusic); // 搜索框
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent()); // 进度条
		tvMusicName = (TextView) findViewById(R.id.tv_music_playname); // 歌名
		tvMusicAuthor = (TextView) findViewById(R.id.tv_music_author); // 作者
		ivMusicPlaying = (ImageView) findViewById(R.id.iv_playing); // 图标
		tuiSong.setOnClickListener(this);
		ivFindMusic.setOnClickListener(this);
		ivHangyiqu.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		manager = new DBManager(this);
		// Read once here, so devices bound later are not seen until the activity is created again.
		babyDataList = manager.getBabyList();
		init();
	}

	/**
	 * 初始化过程
	 */
	private void init() {
		switch (type) { // 当前要显示的类型
		case 1:
			tvTuijian.setText("音乐");
			tvLibrary.setText("音乐");
			break;
		case 6:
			tvTuijian.setText("故事");
			tvLibrary.setText("故事");
			rb1.setText("童话");
			rb2.setText("寓言");
			rb3.setText("成语");
			rb4.setText("睡前");
			rb5.setText("经典");
			break;
		// Only rb1 and rb2 stay visible, matching the two codes 11 and 12 that the category
		// listener sends for this type.
		case 11:
			tvLibrary.setText("诗歌");
			rb3.setVisibility(View.GONE); // 内容少要隐藏按钮
			rb4.setVisibility(View.GONE);
			rb5.setVisibility(View.GONE);
			rb1.setText("唐诗三百首");
			rb2.setText("三字经");
			tvTuijian.setText("诗歌");
			break;
		// Expects a "taijiaoData" extra and turns it into the single row at index 0, which
		// startPlay(0) then plays, so Cunt becomes 0 and pushing works at once.
		case 200: // 条目来自胎教特殊要赋值
			MusiTaijiaoData taijiaoData = (MusiTaijiaoData) getIntent()
					.getSerializableExtra("taijiaoData"); // 获取数据
			tvTuijian.setText("胎教推荐"); // 标题
			rg.setVisibility(View.GONE); // 隐藏无关按钮
			LibraryListviewData listData = new LibraryListviewData(); // 创建条目
			listData.setCid(taijiaoData.getId() + "");
			listData.setMusicName(taijiaoData.getName());
			listData.setShouCan(true);
			listData.setUrl(taijiaoData.getUrl());
			ivFindMusic.setVisibility(View.INVISIBLE); // 隐藏搜索按钮
			llFindmusic.setVisibility(View.GONE); // 隐藏搜索按钮
			// Clearing first makes the passed item index 0, the position startPlay(0) reads.
			adapter.musicList.clear(); // 添加到列表
			adapter.musicList.add(listData);
			adapter.notifyDataSetChanged(); // 刷新列表
			ivHangyiqu.setClickable(false); // 没有下一首上一首
			ivNext.setClickable(false);
			startPlay(0); // 开始播放
			setiImageAnimition(1); // 启动动画
			break;
		case 99:// 条目来自收藏的特殊要赋值
			tvTuijian.setText("我的收藏"); // 标题
			rg.setVisibility(View.GONE); // 隐藏无关按钮
			MyCollectionData myCollection = (MyCollectionData) getIntent()
					.getSerializableExtra("myCollection"); // 获取数据对象
			LibraryListviewData listData1 = new LibraryListviewData(); // 创建条目
			listData1.setCid(myCollection.getId() + "");
			listData1.setMusicName(myCollection.getName());
			listData1.setShouCan(true);
			listData1.setUrl(myCollection.getUrl());
			ivFindMusic.setVisibility(View.GONE); // 隐藏搜索按钮
			llFindmusic.setVisibility(View.GONE); // 隐藏搜索框
			adapter.musicList.clear(); // 添加到列表
			adapter.musicList.add(listData1);
			adapter.notifyDataSetChanged(); // 刷新列表
			ivHangyiqu.setClickable(false); // 没有下一首上一首
			ivNext.setClickable(false);
			startPlay(0); // 开始播放
			break;
		// The row's URL is the local download path; if the shared player is already playing,
		// nothing starts and Cunt stays -1, so the push button reports that no item is chosen.
		case 100:// 条目来自下载的特殊要赋值
			tvTuijian.setText("我的下载"); // 标题
			rg.setVisibility(View.GONE); // 隐藏无关按钮
			MusicDownloadData DownloadData = (MusicDownloadData) getIntent()
					.getSerializableExtra("myDownload"); // 获取数据对象
			LibraryListviewData listData2 = new LibraryListviewData(); // 创建条目
			listData2.setMusicName(DownloadData.getName());
			listData2.setUrl(DownloadData.getPath());
			adapter.musicList.clear(); // 添加到列表
			adapter.musicList.add(listData2);
			adapter.notifyDataSetChanged(); // 刷新列表
			ivHangyiqu.setClickable(false); // 没有下一首上一首
			ivNext.setClickable(false);
			if (player.mediaPlayer.isPlaying()) { // 判断是否播放动画
			} else {
				startPlay(0); // 开始播放
				setiImageAnimition(1);
			}
			break;

		// tuijianData.getId() must be a decimal integer string, since Integer.parseInt throws on
		// anything else.
		case 199: // 热门推荐特殊赋值
			MusicTuijianData tuijianData = (MusicTuijianData) getIntent()
					.getSerializableExtra("tuijianData"); // 获取数据对象
			tvTuijian.setText("热门推荐"); // 标题
			ivFindMusic.setVisibility(View.INVISIBLE); // 隐藏搜索按钮
			rg.setVisibility(View.GONE);
			DataUp(Integer.parseInt(tuijianData.getId())); // 更新数据
			break;

		}
		/**
		 * 按钮监听 当选着新的按钮 就需要设置type 然后重新请求数据
		 */
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (type) {
				case 1:
					switch (checkedId) {
					case R.id.rb1:
						DataUp(1);
						break;
					case R.id.rb2:
						DataUp(2);
						adapter.notifyDataSetChanged();
						break;
					case R.id.rb3:
						DataUp(3);
						break;
					case R.id.rb4:
						DataUp(4);
						break;
					case R.id.rb5:
						DataUp(5);
						break;
					default:
						break;
					}
					break;
				case 6:
					switch (checkedId) {
					case R.id.rb1:
						DataUp(6);
						break;
					case R.id.rb2:
						DataUp(7);
						break;
					case R.id.rb3:
						DataUp(8);
						break;
					case R.id.rb4:
						DataUp(9);
						break;
					case R.id.rb5:
						DataUp(10);
						break;
					}
					break;
				case 11:
					switch (checkedId) {
					case R.id.rb1:
						DataUp(11);
						break;
					case R.id.rb2:
						DataUp(12);
						break;
					}
					break;
				}
			}
		});
		/**
		 * 当滑动到最低端 就加载更多
		 */
		lvMusi.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_FLING:// 屏幕处于滑行状态
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					// 用户触摸屏幕滑动，Fling事件之前的状态
					footview.setVisibility(View.VISIBLE);
					break;
				case SCROLL_STATE_IDLE:// 滑动已经结束，且状态为空闲
					// getCount includes the footer when it was added, so with 20 rows plus footer
					// the count is 21 and loading triggers once position 20 is visible at rest.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						adapter.getDatatoo();
						footview.setVisibility(View.GONE);
					}
					break;
				default: {
				}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		/**
		 * 当有播放的音乐就设置信息
		 */
		if (player.getMusicName() != null && player.getAuthor() != null
				&& player.getSeekBar() != null) {
			llMusicPlay.setVisibility(View.VISIBLE);
			tvMusicName.setText(player.getName()); // 名称
			tvMusicAuthor.setText(player.getAuthor()); // 作者
			player.setSeekBar(musicProgress); // 进度条
			if (player.mediaPlayer.isPlaying()) { // 判断是否播放动画
				setiImageAnimition(1);
				cbPause.setChecked(true);
			}
		}
		ivBack.setOnClickListener(new View.OnClickListener() { // 返回按钮
					@Override
					public void onClick(View v) {
						setMyPlaying(); // 当有播放歌曲就让播放小窗体显示
						finish();
					}
				});

		lvMusi.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 条目点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position musicList.size(); with 20 rows a tap on position
				// 20 is ignored.
				if (position < adapter.musicList.size()) { // 底部的加载更多不是歌曲
					startPlay(position);
				}
			}
		});
		// Also fires when startPlay or the previous/next buttons call setChecked(true) on an
		// unchecked box, which then calls player.play(); the row gets state 3 while playing and 2
		// while paused.
		cbPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 选着
					player.play();
					setiImageAnimition(1);
					if (Cunt != -1) {
						setPlaying(Cunt, 3);
					}
				} else {
					player.pause();
					setiImageAnimition(2);
					if (Cunt != -1) {
						setPlaying(Cunt, 2);
					}
				}
			}
		});
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_findmusic: // 查找按钮
			// An empty field shows a toast and sends no request.
			if (edFindMusi.getText().length() < 1) { // 长度设定
				ToastUtil.show(getApplicationContext(), // 显示提示语句
						"请输入歌曲名称!");
			} else {
				// The footer is removed before the request and is not added back in this class.
				lvMusi.removeFooterView(footview);
				musicName = edFindMusi.getText().toString();
				// Searches within adapter.type, the category last set by DataUp or given to the
				// adapter's constructor.
				String findMusic = UrlUtils.FindMusic(adapter.type + "",
						musicName); // 数据请求路径
				HttpUtils http = new HttpUtils();
				http.configDefaultHttpCacheExpiry(0); // 不缓存
				http.send(HttpRequest.HttpMethod.GET, findMusic,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									// Expects a JSON array of objects with "collection", "cid",
									// "id", "name" and "uri"; an empty array keeps the current
									// list and only shows a toast.
									JSONArray musicArray = new JSONArray(
											responseInfo.result); // 解析数据
									if (musicArray.length() < 1) { // 没有任何条目
										ToastUtil.show(
												getApplicationContext(),
												"没有找到" + musicName); // 没有找到
									} else {
										// The list is cleared only once results are known, so a
										// non-empty reply replaces the rows completely.
										adapter.musicList.clear();
										for (int i = 0; i < musicArray.length(); i++) {
											JSONObject findJs = musicArray
													.optJSONObject(i);
											LibraryListviewData findMusicData = new LibraryListviewData();
											// "collection" must be the exact string "true"; only
											// then is the cid stored and the row marked as
											// collected.
											if (findJs.optString("collection")
													.equals("true")) {
												findMusicData.setShouCan(true);
												String cid = findJs
														.optString("cid");
												findMusicData.setCid(cid);
											}
											String id = findJs
													.optString("id");
											findMusicData.setId(id);
											String MusicName = findJs
													.optString("name");
											findMusicData
													.setMusicName(MusicName);
											String Musicurl = findJs
													.optString("uri");
											findMusicData.setUrl(Musicurl);
											// Items whose name matches a download are marked as
											// downloaded (download state 3).
											if (adapter
													.getDownLoadtype(MusicName)) {
												findMusicData.setDownloadTppe(3);
											}
											adapter.musicList.add(findMusicData);
										}
										adapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Network failures are ignored and the current list stays as it was.
							@Override
							public void onFailure(HttpException error,
									String message) {

							}
						});
			}
			break;
		case R.id.iv_shangyiqu:
			// Covers both -1 (nothing chosen) and 0 (first row).
			if (Cunt <= 0) { // 已经是第一首或还没有选择歌曲
				break;
			}
			Cunt--;
			// Unlike startPlay, this plays the row's URL directly on the calling thread, without
			// the cached-file check, and does not pass the new name and author to the player.
			setMusicName(adapter.musicList.get(Cunt).getMusicName());
			player.playUrl(adapter.musicList.get(Cunt).getUrl());
			cbPause.setChecked(true);
			setiImageAnimition(1);
			setPlaying(Cunt, 3);
			break;
		case R.id.iv_nextqu:
			// With nothing chosen, -1 + 1 = 0 is below the size, so next starts at row 0.
			if (Cunt + 1 >= adapter.musicList.size()) { // 已经是最后一首
				break;
			}
			Cunt++;
			setiImageAnimition(1);
			setMusicName(adapter.musicList.get(Cunt).getMusicName());
			player.playUrl(adapter.musicList.get(Cunt).getUrl());
			cbPause.setChecked(true);
			setPlaying(Cunt, 3);
			break;
		case R.id.iv_tuisongtodevice:
			// Two or more devices open a chooser, while exactly one device is pushed to directly.
			// The chooser lays out two or three devices; with more it shows the first three.
			if (babyDataList.size() > 1) {
				TuisongDialog(Cunt);
			} else if (babyDataList.size() == 1) {
				toDiveseOnlyOne(Cunt);
			} else
				ToastUtil.show(LibraryActivity.this, "你还未绑定设备");
			break;
		}
	}

	void setMusicName(String name) {
		// A name such as "Song-Singer" splits into a title and an author at the first two parts;
		// "Song-" gives an empty author. Anything after a second dash is dropped.
		if (name.contains("-")) { // 歌名有特殊分割
			// The limit of -1 keeps trailing empty parts, which is what makes MusicNA[1] exist for
			// a name ending in a dash.
			String[] MusicNA = name.split("-", -1); // 分割标题或者歌名
			playerMusicname = MusicNA[0]; // 赋值给控件
			tvMusicName.setText(playerMusicname);
			playerAuthor = MusicNA[1];
			tvMusicAuthor.setText(playerAuthor);
		} else {// 没有就设置为空
			playerMusicname = name;
			// The stored author is a single space while the view shows an empty string; the player
			// receives the space.
			playerAuthor = " ";
			tvMusicName.setText(name);
			tvMusicAuthor.setText("");
		}
	}

	/**
	 * State 1 starts a linear full turn every 10 seconds, repeated; state 2 clears it; other
	 * values do nothing.
	 */
	void setiImageAnimition(int animationState) {// 动画方法
		RotateAnimation anima = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anima.setInterpolator(lin);
		anima.setDuration(10000);// 动画周期
		anima.setRepeatCount(Integer.MAX_VALUE);// 设置重复次数
		switch (animationState) {
		case 1:
			ivMusicPlaying.startAnimation(anima);
			break;
		case 2:
			ivMusicPlaying.clearAnimation();
			break;
		}
	}

	/**
	 * 把所有条目恢复为普通状态 再把指定位置的条目设置为指定状态
	 */
	public void setPlaying(int Cunts, int type) {
		// Every row is reset to type 1 first, so at most one row carries a playing or paused
		// state; Cunts must be a valid index into the list.
		for (int i = 0; i < adapter.musicList.size(); i++) {
			adapter.musicList.get(i).setType(1); // 先把所有条目变普通

		}
		/** 把指定的位置重置 */
		adapter.musicList.get(Cunts).setType(type);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 切换分类后从第一页重新请求数据
	 */
	void DataUp(int types) {
		// The list is cleared before getData, so rows from the previous category are never mixed
		// with the new ones.
		adapter.type = types;
		adapter.index = 1;
		adapter.musicList.clear();
		adapter.getData();
	}

	/**
	 *显示选着设备的对话框
	 */
	public void TuisongDialog(int cunt) {
		// With no item chosen, only a toast is shown and no dialog is built.
		if (cunt == -1) {
			ToastUtil.show(LibraryActivity.this, "你还没有选择歌曲");
		} else {
			View switchView = View.inflate(LibraryActivity.this,
					R.layout.dialog_device_head, null);
			// The third row is hidden for two devices; its listener is still attached below but
			// cannot be tapped while hidden.
			if (babyDataList.size() < 3) // 判断设备数量
				switchView.findViewById(R.id.ll_3).setVisibility(View.GONE);
			LinearLayout llBaby1 = (LinearLayout) switchView
					.findViewById(R.id.ll_1); // 设备列表
			LinearLayout llBaby2 = (LinearLayout) switchView
					.findViewById(R.id.ll_2);
			LinearLayout llBaby3 = (LinearLayout) switchView
					.findViewById(R.id.ll_3);
			// Each listener captures the item index at the moment the dialog opens and a fixed
			// device index from 0 to 2.
			llBaby1.setOnClickListener(new myTuisong(cunt, 0)); // 点击监听
			llBaby2.setOnClickListener(new myTuisong(cunt, 1));
			llBaby3.setOnClickListener(new myTuisong(cunt, 2));

			BitmapUtils bitmap = new BitmapUtils(LibraryActivity.this);
			// Two or three devices are filled in; with more than three, the first three.
			switch (babyDataList.size()) { // 判断好赋值
			case 2:
				ImageView ivHead1 = (ImageView) switchView
						.findViewById(R.id.iv_playing1);
				ImageView ivHead2 = (ImageView) switchView
						.findViewById(R.id.iv_playing2);
				bitmap.display(ivHead1, babyDataList.get(0).getGroupHead());
				bitmap.display(ivHead2, babyDataList.get(1).getGroupHead());
				TextView babyName1 = (TextView) switchView
						.findViewById(R.id.tv_babyname1);
				TextView babyName2 = (TextView) switchView
						.findViewById(R.id.tv_babyname2);
				babyName1.setText(babyDataList.get(0).getGroupNames());
				babyName2.setText(babyDataList.get(1).getGroupNames());
				break;
			case 3:
			default: // 多于三个设备时显示前三个
				ImageView ivHead3 = (ImageView) switchView
						.findViewById(R.id.iv_playing1);
				ImageView ivHead4 = (ImageView) switchView
						.findViewById(R.id.iv_playing2);
				ImageView ivHead5 = (ImageView) switchView
						.findViewById(R.id.iv_playing3);
				bitmap.display(ivHead3, babyDataList.get(0).getGroupHead());
				bitmap.display(ivHead4, babyDataList.get(1).getGroupHead());
				bitmap.display(ivHead5, babyDataList.get(2).getGroupHead());
				TextView babyName3 = (TextView) switchView
						.findViewById(R.id.tv_babyname1);
				TextView babyName4 = (TextView) switchView
						.findViewById(R.id.tv_babyname2);
				TextView babyName5 = (TextView) switchView
						.findViewById(R.id.tv_babyname3);
				babyName3.setText(babyDataList.get(0).getGroupNames());
				babyName4.setText(babyDataList.get(1).getGroupNames());
				babyName5.setText(babyDataList.get(2).getGroupNames());
				break;
			}
			DialogUtils dialogUtils = null;
			// The dialog height ratio grows with the number of rows: 0.2 for two devices and 0.3
			// for three or more.
			switch (babyDataList.size()) {
			case 2:
				dialogUtils = new DialogUtils(LibraryActivity.this, switchView,
						0.35, 0.2);
				break;
			case 3:
			default: // 多于三个设备时显示前三个
				dialogUtils = new DialogUtils(LibraryActivity.this, switchView,
						0.35, 0.3);
				break;
			}
			// Kept in a field so that the row listener can dismiss it after a device is picked.
			switchDialog = dialogUtils.showDialog(true, Gravity.LEFT
					| Gravity.TOP, 20, 55);
			switchDialog.show();
		}
	}

	/**
	 * 只有一个设备时直接请求设备播放
	 */
	void toDiveseOnlyOne(int cunt) {
		// Pushes the chosen item to device 0, the only bound one; with nothing chosen only a toast
		// is shown.
		if (cunt == -1) {
			ToastUtil.show(LibraryActivity.this, "你还没有选择歌曲");

		} else {
			String mac = babyDataList.get(0).getMac();
			String toKen = babyDataList.get(0).getToken();
			String musicUrl = adapter.musicList.get(cunt).getUrl();
			String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
			// Only spaces are encoded; every other character of the URL is sent as built by
			// UrlUtils.musictoDevice.
			if (tuiSongurl.contains(" ")) { // ulr特殊字符转换
				tuiSongurl = tuiSongurl.replace(" ", "%20");
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, tuiSongurl, new RequestCallBack<String>() { // get方式发送数据
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							JSONObject reObj;// 服务器返回的代码
							try {
								reObj = new JSONObject(arg0.result);
								String code = reObj.getString("code");
								// The reply code "100" means delivered and "102" means the device
								// is offline; other codes and network failures show nothing.
								if (code.equals("100")) { // 发送成功
									ToastUtil.show(LibraryActivity.this,
											"推送到设备成功!");
								} else if (code.equals("102")) { // 设备不在线发送 失败
									ToastUtil.show(LibraryActivity.this,
											"当前设备不在线!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
		}
	}

	/**
	 * 请求播放条目
	 */
	void startPlay(int position) {
		llMusicPlay.setVisibility(View.VISIBLE); // 显示底部播放条目
		// 请求本机是否有缓存
		File file = new File(YuYinCache.putMusicFile(adapter.musicList
				.get(position).getMusicName()));
		String path;
		if (file.exists()) {
			path = file.getPath(); // 有就赋值缓存
		} else {
			// path is assigned once in either branch, which keeps it effectively final for the
			// Runnable below.
			path = adapter.musicList.get(position).getUrl(); // 没有就赋值url
		}
		// Cunt is updated before setPlaying, so the previous/next buttons and push paths see the
		// new position.
		Cunt = position; // 更新正在播放的歌曲ID
		setMusicName(adapter.musicList.get(position).getMusicName()); // 设置歌曲和歌手
		// These read the fields just filled by setMusicName, so that call must stay first.
		player.setMusicName(playerMusicname); // 设置播放器的歌曲名称
		player.setMusicAuthor(playerAuthor); // 设置播放器的作者
		player.setSeekBar(musicProgress); // 设置进度条
		cbPause.setChecked(true); // 让播放按钮可以播放
		new Thread(new Runnable() {
			public void run() {
				// playUrl runs on a separate thread, off the UI thread.
				player.playUrl(path); // 让播放器播放
			}
		}).start();
		setPlaying(position, 3); // 让滚动列表显示正在播放
	}

	/**
	 * 点击返回时 让播放界面显示 在关闭自己
	 */
	public void setMyPlaying() {
		// Asks the application to show its floating player window; called before finish on both
		// the back icon and the back key.
		if (player != null) {
			((MyApp) getApplication()).setShowWindow();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setMyPlaying();
		}
		// Returning super's result keeps the normal back handling, so the activity still finishes.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 条目推送点击事件
	 */
	class myTuisong implements View.OnClickListener {
		int cunt;
		int deviceCunt;

		public myTuisong(int cunts, int deviceCunt) {
			this.cunt = cunts;
			this.deviceCunt = deviceCunt;
		}

		@Override
		public void onClick(View arg0) {
			// The dialog is closed before the request, so it is gone even if the push fails.
			switchDialog.dismiss(); // 关闭对话框
			String mac = babyDataList.get(deviceCunt).getMac();
			String toKen = babyDataList.get(deviceCunt).getToken();
			String musicUrl = adapter.musicList.get(cunt).getUrl();
			String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
			if (tuiSongurl.contains(" ")) { // 替换特殊字符
				tuiSongurl = tuiSongurl.replace(" ", "%20");
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, tuiSongurl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					JSONObject reObj;
					try {
						reObj = new JSONObject(arg0.result);
						String code = reObj.getString("code");
						if (code.equals("100")) { // 发送成功
							ToastUtil.show(LibraryActivity.this, "推送到设备成功!");
						} else if (code.equals("102")) { // 设备不在线
							ToastUtil.show(LibraryActivity.this, "当前设备不在线!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * 进度条监听
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// For example, a duration of 200000 with progress 50 of max 100 gives 200000 * 50 /
			// 100 = 100000; multiplying first keeps integer precision.
			this.progress = player.mediaPlayer.getDuration() * progress // 计算time
					/ seekBar.getMax();
			times = player.mediaPlayer.getDuration();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the position computed on the last progress change before the release.
			player.mediaPlayer.seekTo(progress);
		}
	}

}
