/*
 * Exercises the music screens against the local back end that server() starts before each test. It
 * covers a preset playlist opened from the library tab, search with stored history and hot words,
 * and paged album lists. It also covers the track list's play, pause and skip controls with the
 * floating mini player, downloads, pushes to stored devices and the listening report. Screens are
 * opened without a window so the endlessly spinning cover cannot draw frames. Playback is judged
 * by the player and the shown title together. The user id and token, media info and loading dialog
 * are set up before each test, and the player is paused after each.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dratenix.databean.DevicesData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.MyApp;
import com.example.yeno.R;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import yenoserver.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class XimalayaMusicActivityTest {
	/**
	 * getInstance is called with a null context; this same reference is polled by waitPlaying and
	 * paused in tearDown.
	 */
	private final XmPlayerManager player = XmPlayerManager.getInstance(null);

	@Before
	public void setUp() {
		server();
		MainActivity.uId = "1";
		MainActivity.toKen = "t1";
		// Every data source is reported as a 60000 ms (one-minute) track with no preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		LoadingDialog.setDiaLogNull();
		// the spinning cover is an endless animation: run as drawn (no window, no frames), not by the shadow's clock
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void tearDown() {
		player.pause();
	}

	/** Starts a screen as Android would, but without a window, where the spinning cover would draw frames without end. */
	static <T extends Activity> T open(Class<T> type, Intent i) {
		// Robolectric's setup() would add visible(), which attaches the window; this chain stops
		// at resume instead.
		return Robolectric.buildActivity(type, i).create().start().postCreate(null).resume().get();
	}

	/** A track list as an album row opens it (ChildrenGrounpActivity). */
	private XimalayaMusicActivity album(long id, String title) {
		return open(XimalayaMusicActivity.class, new Intent(RuntimeEnvironment.getApplication(), XimalayaMusicActivity.class)
				.putExtra("mId", id).putExtra("tagName", title));
	}

	private void waitPlaying(Activity a, String title) throws Exception {
		// Both parts must hold: a playing player alone could still be the previous track, and the
		// title alone could appear before playback starts.
		waitFor(title + " playing", () -> player.isPlaying() && title.equals(text(a, R.id.tv_ximalaya_music_playname)));
	}

	/** The user lets the list come to rest at its end: the scroll listener the screen set. */
	private static void scrollToEnd(ListView lv) {
		// ListView has no public getter for its scroll listener, so the private AbsListView field
		// is read by reflection; if the screen set none it is null and the next line throws.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// The arguments are first visible row 0, with the visible count and total count both equal
		// to the adapter count, so the last row counts as in view; with 2 albums this is
		// onScroll(lv, 0, 2, 2).
		l.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
		// The idle state after the scroll is what a real fling ends with, and the screen's
		// end-of-list handling is expected on this change.
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void presetPlaylistFromLibraryTab() throws Exception {
		// The static tab index must be set before the shell is built; 2 is the library tab, as the
		// tab loop in YenoActivityTest maps index to fragment.
		YenoActivity.selecteType = 2;
		YenoActivity y = Robolectric.buildActivity(YenoActivity.class).setup().get();
		waitFor("library tab", () -> y.findViewById(R.id.tv_music) != null);
		y.findViewById(R.id.tv_music).performClick();
		// Robolectric does not launch started activities by itself, so the intent the tap started
		// is opened here as a windowless screen.
		XimalayaMusicActivity a = open(XimalayaMusicActivity.class, started(XimalayaMusicActivity.class));
		assertEquals("经典儿歌", text(a, R.id.tv_ximalayamusic_name));
		waitPlaying(a, "小星星");
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_ximalaya_musiclist)).getCount());
	}

	@Test
	public void searchKeepsHistoryAndShowsHotWords() throws Exception {
		GetSp sp = new GetSp(RuntimeEnvironment.getApplication());
		FindMusicActivity f = Robolectric.buildActivity(FindMusicActivity.class).setup().get();
		GridView hot = f.findViewById(R.id.gv_heatfind);
		waitFor("hot words", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6);
		EditText et = f.findViewById(R.id.et_findmusiclist);
		et.setText("月亮");
		// With text typed the button acts as search; after searching it reads as cancel.
		assertEquals("搜索", text(f, R.id.tv_startfind));
		f.findViewById(R.id.tv_startfind).performClick();
		assertEquals("月亮", started(XimalayaMusicActivity.class).getStringExtra("MusicListName"));
		// The keyword is stored in shared preferences under the first history key musicName0,
		// which the next visit lists.
		assertEquals("月亮", sp.sp.getString("musicName0", null));
		assertEquals("取消", text(f, R.id.tv_startfind));
		// the history shows on the next visit; a hot word opens its list; clearing hides the history
		f = Robolectric.buildActivity(FindMusicActivity.class).setup().get();
		GridView history = f.findViewById(R.id.gv_findhistory);
		assertEquals("月亮", text(row(history, 0), R.id.tv_findtext));
		// The tap goes to the first hot word's text view, not the grid item, because that view
		// opens its list.
		row((GridView) f.findViewById(R.id.gv_heatfind), 0).findViewById(R.id.tv_findtext).performClick();
		assertEquals("小星星", started(XimalayaMusicActivity.class).getStringExtra("MusicListName"));
		f.findViewById(R.id.tv_rmhistory).performClick();
		assertFalse(sp.sp.contains("musicName0"));
		assertEquals(View.GONE, history.getVisibility());
		// With an empty field the same button no longer searches; it closes the screen instead.
		f.findViewById(R.id.tv_startfind).performClick();
		assertTrue(f.isFinishing());
	}

	@Test
	public void childrenAlbumsByTagWithPaging() throws Exception {
		ChildrenGrounpActivity c = Robolectric.buildActivity(ChildrenGrounpActivity.class).setup().get();
		// findViewById can give null until the list is in the layout, so null is checked before
		// counting the 2 albums of the first tag.
		waitFor("albums of 儿歌大全", () -> c.findViewById(R.id.lv_children) != null
				&& ((ListView) c.findViewById(R.id.lv_children)).getCount() == 2);
		ListView lv = c.findViewById(R.id.lv_children);
		assertEquals("经典儿歌精选", text(row(lv, 0), R.id.tv_abouttag));
		// Reaching the end asks for the next page; the back end has no more albums, so the
		// no-more-data toast is the expected result.
		scrollToEnd(lv);
		waitToast("没有更多数据");
		// A null view, position 1 and id 0 open the second album, whose id 257814 and title must
		// go into the started intent.
		lv.performItemClick(null, 1, 0);
		Intent i = started(XimalayaMusicActivity.class);
		assertEquals(257814L, i.getLongExtra("mId", 0));
		assertEquals("宝宝爱唱的歌", i.getStringExtra("tagName"));
	}

	@Test
	public void trackListPlaysPausesSkipsAndLeavesMiniPlayer() throws Exception {
		XimalayaMusicActivity a = album(257813, "经典儿歌精选");
		waitPlaying(a, "小星星");
		// Next moves to the second track and previous returns to the first; each step waits for
		// both the player and the title.
		a.findViewById(R.id.iv_ximalaya_nextqu).performClick();
		waitPlaying(a, "两只老虎");
		a.findViewById(R.id.iv_ximalaya_shangyiqu).performClick();
		waitPlaying(a, "小星星");
		CheckBox pause = a.findViewById(R.id.cb_ximalaya_pause);
		// The pause checkbox is checked while playing, so one click unchecks it and pauses, and a
		// second click resumes.
		pause.performClick();
		waitFor("paused", () -> !pause.isChecked() && !player.isPlaying());
		pause.performClick();
		waitPlaying(a, "小星星");
		// leaving shows the floating player; tapping it opens the play queue
		a.findViewById(R.id.iv_ximalayamusic_back).performClick();
		MyApp app = (MyApp) a.getApplication();
		assertTrue(app.isShow);
		// Tapping the floating view starts the track list as a play queue; the new screen shows
		// the current track and hides the floating view again.
		app.getmFloatView().performClick();
		XimalayaMusicActivity q = open(XimalayaMusicActivity.class, started(XimalayaMusicActivity.class));
		assertEquals("小星星", text(q, R.id.tv_ximalaya_music_playname));
		assertEquals(3, ((ListView) q.findViewById(R.id.lv_ximalaya_musiclist)).getCount());
		assertFalse(app.isShow);
		// a closed screen no longer follows the player
		ActivityController<XimalayaMusicActivity> c = Robolectric.buildActivity(XimalayaMusicActivity.class, a.getIntent()).create().start().postCreate(null).resume();
		waitFor("its tracks", () -> ((ListView) c.get().findViewById(R.id.lv_ximalaya_musiclist)).getCount() == 3);
		c.pause().stop().destroy();
		CheckBox qPause = q.findViewById(R.id.cb_ximalaya_pause);
		qPause.performClick();
		waitFor("paused", () -> !qPause.isChecked() && !player.isPlaying());
		// The destroyed screen's checkbox stays checked after a pause made elsewhere, so nothing
		// updates it any more.
		assertTrue(((CheckBox) c.get().findViewById(R.id.cb_ximalaya_pause)).isChecked());
	}

	@Test
	public void downloadedTrackShowsInDownloads() throws Exception {
		// The second track's download is expected to land at this path; both paths are deleted in
		// finally so a later run starts without them.
		File file = new File("/mnt/sdcard/yeno/music/三只小猪");
		// An empty folder created here, where the first track's file would be written, makes that
		// download fail; being empty, it can be removed by delete.
		File folder = new File("/mnt/sdcard/yeno/music/小兔乖乖");
		try {
			XimalayaMusicActivity a = album(300022, "妈妈讲故事");
			ListView lv = a.findViewById(R.id.lv_ximalaya_musiclist);
			waitFor("tracks", () -> lv.getCount() == 2);
			View r = row(lv, 1);
			// The download button sits in the row's expandable part, so the expand checkbox is
			// clicked first.
			r.findViewById(R.id.cb_zhankai).performClick();
			r.findViewById(R.id.rb_xiazai).performClick();
			waitToast("下载成功");
			DBManager db = new DBManager(a);
			// The download row is stored after the toast, so the query is polled until exactly one
			// row exists.
			waitFor("download stored", () -> db.queryDownLoadMusi().size() == 1);
			assertEquals(file.getPath(), db.queryDownLoadMusi().get(0).getPath());
			MyDownloadActivity d = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
			assertEquals("三只小猪", text(row((ListView) d.findViewById(R.id.lv_mydownload), 0), R.id.tv_musicname_collection));
			// the recycled row shows its new track's own box; a failed download (a folder in the file's place) can be tried again
			CheckBox box = (CheckBox) lv.getAdapter().getView(0, r, lv).findViewById(R.id.rb_xiazai);
			assertTrue("下载".equals(box.getText().toString()) && !box.isChecked() && box.isClickable());
			folder.mkdirs();
			box.performClick();
			waitToast("下载失败");
			// After the failure the row is bound again, and the box must be back in a state that
			// can be retried.
			lv.getAdapter().getView(0, r, lv);
			assertTrue("下载".equals(box.getText().toString()) && !box.isChecked() && box.isClickable());
		} finally {
			file.delete();
			folder.delete();
		}
	}

	@Test
	public void pushSendsThePlayingTrack() throws Exception {
		// Stores one device so pushes have a target; its address is what the back end's printed
		// line carries.
		device("AC:CF:23:00:00:01", "d201a7c3");
		XimalayaMusicActivity a = album(257813, "经典儿歌精选");
		waitPlaying(a, "小星星");
		a.findViewById(R.id.iv_ximalaya_nextqu).performClick();
		waitPlaying(a, "两只老虎");
		// The printed line holds the command, the device address and the track's URL, on the host
		// from the yeno.host property at port 8088.
		assertTrue(push(a.findViewById(R.id.iv_ximalaya_tuisongtodevice), "推送到设备成功!").contains("VOICE AC:CF:23:00:00:01 http://"
				+ System.getProperty("yeno.host") + ":8088/media/music/liangzhilaohu.wav"));
		// a row's own button pushes that row
		View r = row((ListView) a.findViewById(R.id.lv_ximalaya_musiclist), 2);
		// Row 2 is the third track, so its own button pushes that track rather than the one
		// playing.
		assertTrue(push(r.findViewById(R.id.rb_tuisong), "推送到设备成功!").contains("baluobo.wav"));
		// with four devices the picker shows the first three
		device("AC:CF:23:00:00:02", "t2");
		device("AC:CF:23:00:00:03", "t3");
		device("AC:CF:23:00:00:04", "t4");
		XimalayaMusicActivity b = album(257813, "经典儿歌精选");
		ListView lv = b.findViewById(R.id.lv_ximalaya_musiclist);
		waitFor("tracks", () -> lv.getCount() == 3);
		row(lv, 1).findViewById(R.id.rb_tuisong).performClick();
		assertTrue(push(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1), "推送到设备成功!").contains("liangzhilaohu.wav"));
		// and so does the player's own push button
		b.findViewById(R.id.iv_ximalaya_tuisongtodevice).performClick();
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_3).getVisibility());
		assertTrue(push(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1), "推送到设备成功!").contains("AC:CF:23:00:00:01"));
	}

	/** A baby device in the DB, as the login stores it. */
	static void device(String mac, String token) {
		// Only the address and token are set before the device is stored with addBabyList.
		DevicesData d = new DevicesData();
		d.setMac(mac);
		d.setToken(token);
		new DBManager(RuntimeEnvironment.getApplication()).addBabyList(d);
	}

	/** Taps a push button; returns what the device server printed meanwhile (it prints each push). */
	static String push(View button, String toast) throws Exception {
		// System.out is swapped for an autoflushing buffer around the click and restored in
		// finally, so a failed wait cannot leave output captured; only lines printed in that
		// window are returned.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			// Earlier toasts are dropped, so a success toast from a previous push cannot satisfy
			// this wait.
			ShadowToast.reset();
			button.performClick();
			waitToast(toast);
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	@Test
	public void listeningIsReported() throws Exception {
		XimalayaMusicActivity a = album(300021, "晚安故事屋");
		waitPlaying(a, "小熊睡觉了");
		a.findViewById(R.id.cb_ximalaya_pause).performClick();
		// Pausing must lead to a report: both the record path and the track id have to appear in
		// the back end's statistics.
		waitFor("statistics upload", () -> BackEnd.statistics().contains("/openapi/tracks/record") && BackEnd.statistics().contains("trackId=3000211"));
	}
}
