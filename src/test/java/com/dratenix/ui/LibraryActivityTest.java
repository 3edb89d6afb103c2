/*
 * Exercises the downloads list, the library player screen and the user's collection against the
 * test server, driving the real activities under Robolectric. Each test seeds state either through
 * download, which writes a small file and a database row, or through direct server requests. It
 * then opens screens by clicking through them and asserts on views, on the shared Player's media
 * player, on the database and on files. The Player singleton and the static fields set in setUp
 * are shared across tests, so setUp resets them and tearDown deletes every file recorded in files.
 * Playback is faked: every data source reports a sixty-second track that prepares at once.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static com.dratenix.ui.XimalayaMusicActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratenix.adapter.LibraryListAdapter;
import com.dratenix.databean.MusiTaijiaoData;
import com.dratenix.databean.MusicDownloadData;
import com.dratenix.databean.MusicTuijianData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.Player;
import com.dratenix.utils.YuYinCache;
import com.example.yeno.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

/** Downloads, the library player (LibraryActivity) and my collection. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
	/**
	 * One Player instance serves every activity and every test, so playback left over from an
	 * earlier test is visible here; setUp pauses it.
	 */
	private final Player player = Player.getPlayer();
	/**
	 * Opened on the Robolectric application, the same database the activities read, so rows added
	 * here appear in their lists.
	 */
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());
	/**
	 * Files a test creates, or expects a download to create; tearDown deletes them so later tests
	 * start without them.
	 */
	private final List<File> files = new ArrayList<File>();

	@Before
	public void setUp() {
		server();
		// The activities read the user and token from these static fields, so each test sets them
		// again before any screen opens.
		MainActivity.uId = "1";
		MainActivity.toKen = "t1";
		YenoActivity.selecteType = 2;
		// Any data source reports a duration of 60000 ms and a preparation delay of 0, so a
		// 16-byte file or a server URL prepares and plays without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowView.setUseRealViewAnimations(true);
		LoadingDialog.setDiaLogNull();
		// A track still playing from an earlier test would make the waits on isPlaying pass at
		// once.
		if (player.mediaPlayer.isPlaying()) {
			player.pause();
		}
	}

	@After
	public void tearDown() {
		for (File f : files) {
			// A file that a download never wrote is simply absent; delete then returns false and
			// the loop goes on.
			f.delete();
		}
	}

	/** A downloaded track: its file and its DB row. */
	private File download(String name) throws Exception {
		// The path comes from the app's own cache rule, so the activities look for the file under
		// the same name; the parent folder may not exist yet, hence mkdirs.
		File f = new File(YuYinCache.putMusicFile(name));
		f.getParentFile().mkdirs();
		// Sixteen zero bytes are enough, because the media-info provider from setUp sets the
		// duration, not the file's content.
		Files.write(f.toPath(), new byte[16]);
		files.add(f);
		MusicDownloadData m = new MusicDownloadData();
		m.setName(name);
		m.setPath(f.getPath());
		// The row's path equals the file's path, so deleting from the list can remove both, as
		// downloadsListAndDelete checks.
		db.addDownloadMusic(m);
		return f;
	}

	/** My downloads, then a row's name: the library player (type 100). */
	private LibraryActivity playDownload(String name) throws Exception {
		// Opened with an explicit intent rather than through the side menu.
		MyDownloadActivity d = open(MyDownloadActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDownloadActivity.class));
		ListView lv = d.findViewById(R.id.lv_mydownload);
		// The loop does not stop at the first match, so every row carrying this name is clicked.
		for (int i = 0; i < lv.getCount(); i++) {
			View r = row(lv, i);
			if (text(r, R.id.tv_musicname_collection).equals(name)) {
				r.findViewById(R.id.tv_musicname_collection).performClick();
			}
		}
		// started gives the intent the click launched, and open turns it into the running player
		// screen with that intent's extras.
		return open(LibraryActivity.class, started(LibraryActivity.class));
	}

	private static void search(LibraryActivity l, String name) {
		((EditText) l.findViewById(R.id.et_findmusi)).setText(name);
		// The query is taken from the field when the icon is clicked, so the text has to be set
		// first.
		l.findViewById(R.id.iv_findmusic).performClick();
	}

	@Test
	public void downloadsListAndDelete() throws Exception {
		File f = download("小白兔-睡前故事");
		// The downloads entry sits in the side menu, which is opened through the static mMenu
		// before its item is clicked.
		YenoActivity y = Robolectric.buildActivity(YenoActivity.class).setup().get();
		YenoActivity.mMenu.openMenu();
		y.findViewById(R.id.tv_mydownload).performClick();
		MyDownloadActivity d = open(MyDownloadActivity.class, started(MyDownloadActivity.class));
		ListView lv = d.findViewById(R.id.lv_mydownload);
		View r = row(lv, 0);
		assertEquals("小白兔-睡前故事", text(r, R.id.tv_musicname_collection));
		// One click removes the file, the database row and the list row; the three assertions
		// below check each of them.
		r.findViewById(R.id.iv_delete).performClick();
		waitToast("文件删除成功");
		assertFalse(f.exists());
		assertEquals(0, db.queryDownLoadMusi().size());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void playDownloadPausesAndLeavesMiniPlayer() throws Exception {
		File f = download("小白兔-睡前故事");
		LibraryActivity l = playDownload("小白兔-睡前故事");
		waitFor("playing", () -> player.mediaPlayer.isPlaying());
		// The player was given the downloaded file's path, not a server URL.
		assertEquals(DataSource.toDataSource(f.getPath()), shadowOf(player.mediaPlayer).getDataSource());
		// The track name splits at the dash: the part before it is the title and the part after it
		// is the author.
		assertEquals("小白兔", text(l, R.id.tv_music_playname));
		assertEquals("睡前故事", text(l, R.id.tv_music_author));
		// After one click on cb_pause, the media player is no longer playing.
		l.findViewById(R.id.cb_pause).performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		l.findViewById(R.id.iv_library_back).performClick();
		// Going back from the player sets the application's isShow flag to true.
		assertTrue(((MyApp) l.getApplication()).isShow);
		// a name ending with a dash: no author
		download("晚安-");
		l = playDownload("晚安-");
		assertEquals("晚安", text(l, R.id.tv_music_playname));
		assertEquals("", text(l, R.id.tv_music_author));
	}

	@Test
	public void searchMarksDownloadedHits() throws Exception {
		download("小星星-儿歌");
		LibraryActivity l = playDownload("小星星-儿歌");
		// A partial name; the server's hit for it has id 601, which the wait below looks for in
		// the adapter's list.
		search(l, "小星");
		ListView lv = l.findViewById(R.id.lv_music);
		waitFor("search result", () -> "601".equals(((LibraryListAdapter) lv.getAdapter()).musicList.get(0).getId()));
		View r = row(lv, 0);
		assertEquals("小星星-儿歌", text(r, R.id.tv_musicname));
		// The hit matches a downloaded file, so its download box shows the downloaded label, and
		// im_playing stays hidden for it.
		assertEquals("已下载", text(r, R.id.rb_xiazai));
		assertEquals(View.GONE, r.findViewById(R.id.im_playing).getVisibility());
		// a hit downloaded in its row shows the progress; the row reused for a track not downloaded
		search(l, "-");
		// Searching for a dash lists five tracks, and the wait confirms that count before rows are
		// used.
		waitFor("all tracks", () -> lv.getAdapter().getCount() == 5);
		// Recorded before the click so that tearDown removes the file this download writes.
		files.add(new File(YuYinCache.putMusicFile("两只老虎-儿歌")));
		View r1 = row(lv, 1);
		r1.findViewById(R.id.rb_xiazai).performClick();
		waitFor("downloaded", () -> text(r1, R.id.tv_downloading).equals("100%"));
		// Asking the adapter for position 2 with r1 as the recycled view checks that r1's
		// downloaded state is reset, not carried over to a track that is not downloaded.
		CheckBox box = lv.getAdapter().getView(2, r1, lv).findViewById(R.id.rb_xiazai);
		assertEquals("下载", box.getText().toString());
		assertTrue(box.isClickable() && !box.isChecked());
		// a download that fails can be started again
		LibraryListAdapter a = (LibraryListAdapter) lv.getAdapter();
		// Pointing item 3 at a path the server does not serve makes its download fail.
		a.musicList.get(3).setUrl(a.musicList.get(3).getUrl().replace("/media/music/", "/media/gone/"));
		row(lv, 3).findViewById(R.id.rb_xiazai).performClick();
		waitToast("下载失败");
		// After the failure, the box shows the start label again, so it can be tapped once more.
		assertEquals("下载", text(row(lv, 3), R.id.rb_xiazai));
	}

	@Test
	public void pushFromLibraryPlayer() throws Exception {
		// A device is bound before the player opens, so the push button has a target.
		device("AC:CF:23:00:00:01", "d201a7c3");
		download("小白兔-睡前故事");
		LibraryActivity l = playDownload("小白兔-睡前故事");
		search(l, "两只老虎");
		ListView lv = l.findViewById(R.id.lv_music);
		waitFor("search result", () -> lv.getAdapter().getCount() == 1 && text(row(lv, 0), R.id.tv_musicname).equals("两只老虎-儿歌"));
		// A click with no view selects item 0 through the list's item listener, and the title
		// shows the chosen track at once.
		lv.performItemClick(null, 0, 0);
		assertEquals("两只老虎", text(l, R.id.tv_music_playname));
		// The pushed result must name the chosen track's media path.
		assertTrue(push(l.findViewById(R.id.iv_tuisongtodevice), "推送到设备成功!").contains("/media/music/tigers.wav"));
		// four devices: the chooser shows the first three, from the player and from a row
		for (int i = 2; i <= 4; i++)
			device("AC:CF:23:00:00:1" + i, "t" + i);
		// Reopened so that the player reads all four devices; a fresh screen has no track chosen,
		// hence the click on item 0 before pushing.
		l = playDownload("小白兔-睡前故事");
		((ListView) l.findViewById(R.id.lv_music)).performItemClick(null, 0, 0);
		l.findViewById(R.id.iv_tuisongtodevice).performClick();
		// ll_3 is the last slot the chooser shows when four devices are bound.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_3).getVisibility());
		push(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1), "推送到设备成功!");
		search(l, "两只老虎");
		ListView lv4 = l.findViewById(R.id.lv_music);
		waitFor("search result", () -> lv4.getAdapter().getCount() == 1 && text(row(lv4, 0), R.id.tv_musicname).equals("两只老虎-儿歌"));
		// A row's own push button opens the same device chooser.
		row(lv4, 0).findViewById(R.id.rb_tuisong).performClick();
		assertTrue(push(ShadowDialog.getLatestDialog().findViewById(R.id.ll_1), "推送到设备成功!").contains("/media/music/tigers.wav"));
	}

	@Test
	public void libraryPlayerErrors() throws Exception {
		download("小白兔-睡前故事");
		LibraryActivity l = playDownload("小白兔-睡前故事");
		waitFor("playing", () -> player.mediaPlayer.isPlaying());
		// An empty query gets its own toast; an unknown name gets a toast that quotes it.
		search(l, "");
		waitToast("请输入歌曲名称!");
		search(l, "没有的歌");
		waitToast("没有找到没有的歌");
		// No device is bound yet, and no track is chosen either; the device toast shows that the
		// device check comes first.
		l.findViewById(R.id.iv_tuisongtodevice).performClick();
		waitToast("你还未绑定设备");
		// another download opened while one plays: nothing chosen yet; then the offline device
		device("AC:CF:23:00:00:02", "d202b8e4");
		l = playDownload("小白兔-睡前故事");
		// With a device bound, the next check is the chosen track: the download that is playing
		// does not count as a choice.
		l.findViewById(R.id.iv_tuisongtodevice).performClick();
		waitToast("你还没有选择歌曲");
		((ListView) l.findViewById(R.id.lv_music)).performItemClick(null, 0, 0);
		l.findViewById(R.id.iv_tuisongtodevice).performClick();
		// This device is reported offline, which is the check after a track has been chosen.
		waitToast("当前设备不在线!");
	}

	@Test
	public void myCollectionFromMenu() throws Exception {
		// The path the collection download will write, recorded for tearDown.
		File f = new File(YuYinCache.putMusicFile("两只老虎-儿歌"));
		files.add(f);
		MainActivity.uId = "3";
		// The collection entry is added straight through the server's HTTP endpoint; the host
		// comes from a system property, and the response body is discarded.
		new URL("http://" + System.getProperty("yeno.host") + ":8088/yeno/open/music/addCollection.html?userId=3&resourceId=602").openStream().close();
		YenoActivity y = Robolectric.buildActivity(YenoActivity.class).setup().get();
		y.findViewById(R.id.tv_mycollection).performClick();
		MyCollectionActivity c = open(MyCollectionActivity.class, started(MyCollectionActivity.class));
		ListView lv = c.findViewById(R.id.lv_mycollection);
		// The collection's one row is waited for before it is used.
		waitFor("collection", () -> lv.getAdapter().getCount() == 1);
		assertEquals("两只老虎-儿歌", text(row(lv, 0), R.id.tv_musicname_collection));
		row(lv, 0).findViewById(R.id.iv_download).performClick();
		waitFor("downloaded", () -> db.queryDownLoadMusi().size() == 1 && f.exists());
		// Downloads started from the collection are stored with type 1.
		assertEquals(1, db.queryDownLoadMusi().get(0).getType());
		row(lv, 0).findViewById(R.id.tv_musicname_collection).performClick();
		LibraryActivity l = open(LibraryActivity.class, started(LibraryActivity.class));
		waitFor("playing", () -> player.mediaPlayer.isPlaying());
		assertEquals("两只老虎", text(l, R.id.tv_music_playname));
		// When opened from the collection, the player hides its search button with GONE.
		assertEquals(View.GONE, l.findViewById(R.id.iv_findmusic).getVisibility());
		// Deleting from the collection shows its toast and empties the list.
		row(lv, 0).findViewById(R.id.iv_delete).performClick();
		waitToast("取消收藏成功");
		assertEquals(0, lv.getAdapter().getCount());
		// the downloaded one again and another: its icon takes no tap; a failed download (a folder in its file's place) can be retried
		for (String id : new String[] { "602", "605" })
			new URL("http://" + System.getProperty("yeno.host") + ":8088/yeno/open/music/addCollection.html?userId=3&resourceId=" + id).openStream().close();
		ListView lv2 = open(MyCollectionActivity.class, new Intent(y, MyCollectionActivity.class)).findViewById(R.id.lv_mycollection);
		waitFor("collection", () -> lv2.getAdapter().getCount() == 2);
		View done = row(lv2, 0);
		// The track that is already downloaded has a download icon that takes no clicks.
		assertFalse(done.findViewById(R.id.iv_download).isClickable());
		View r = row(lv2, 1);
		// A folder at the file's path makes writing the download fail.
		File folder = new File(YuYinCache.putMusicFile("摇篮曲-勃拉姆斯"));
		files.add(folder);
		folder.mkdirs();
		r.findViewById(R.id.iv_download).performClick();
		waitToast("下载失败");
		// the downloaded one's recycled row shows the other's download icon
		ImageView icon = lv2.getAdapter().getView(1, done, lv2).findViewById(R.id.iv_download);
		Bitmap want = ((BitmapDrawable) y.getDrawable(R.drawable.icon_xiazai)).getBitmap();
		assertTrue(icon.isClickable() && ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(want));
	}

	@Test
	public void recommendedListsOpen() throws Exception {
		// 胎教推荐 (type 200): its one track plays
		MusiTaijiaoData t = new MusiTaijiaoData();
		t.setId("605");
		t.setName("摇篮曲-勃拉姆斯");
		t.setUrl("http://" + System.getProperty("yeno.host") + ":8088/media/music/lullaby.wav");
		// Type 200 carries its one track in the taijiaoData extra, and the title is the name up to
		// the dash.
		LibraryActivity l = open(LibraryActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class).putExtra("type", 200).putExtra("taijiaoData", t));
		assertEquals("摇篮曲", text(l, R.id.tv_music_playname));
		waitFor("playing", () -> player.mediaPlayer.isPlaying());
		// 热门推荐 (type 199): its list, no search button; the load-more row plays nothing
		MusicTuijianData h = new MusicTuijianData();
		h.setId("1");
		l = open(LibraryActivity.class, new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class).putExtra("type", 199).putExtra("tuijianData", h));
		// Type 199 hides the search button with INVISIBLE, unlike GONE in collection mode, so the
		// button keeps its space in the layout.
		assertEquals(View.INVISIBLE, l.findViewById(R.id.iv_findmusic).getVisibility());
		ListView lv = l.findViewById(R.id.lv_music);
		// Three rows; the last one, at position 2, is the load-more row clicked next.
		waitFor("list", () -> lv.getCount() == 3);
		lv.performItemClick(null, 2, 0);
		// The title still shows the track the type 200 screen started, so the load-more click
		// started nothing.
		assertEquals("摇篮曲", text(l, R.id.tv_music_playname));
	}
}
