/*
 * Drives the circle tab and the screens it opens end to end under Robolectric, against the
 * in-process back end that server() starts before every test. Most tests log in through the real
 * login screen via circle(), which builds YenoActivity on the circle tab and keeps its
 * CircleFragment in the circle field. Steps click views, then wait in waitFor, which idles the
 * main looper, until lists, toasts or started activities show the server's answer. Data is put on
 * the server by direct GETs built with UrlUtils while MainActivity.uId names the acting user, and
 * account 13800000001 with password 123456 is expected to exist already. Because uId and
 * YenoActivity.selecteType are static, each reassignment affects every later request and screen in
 * the same test.
 */
package com.dratenix.fragment;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratenix.adapter.CircleListviewAdapter;
import com.dratenix.adapter.MyPicsAdapter;
import com.dratenix.adapter.PingLunListAdapter;
import com.dratenix.databean.AddBayNewsData;
import com.dratenix.databean.DongTaiData;
import com.dratenix.databean.GetNewsData;
import com.dratenix.ui.AddBabyNews;
import com.dratenix.ui.CopyOfWhoPraiseMeActivity;
import com.dratenix.ui.ImgFileListActivity;
import com.dratenix.ui.MainActivity;
import com.dratenix.ui.MyPicAcrivity;
import com.dratenix.ui.MyPicsActivity;
import com.dratenix.ui.MypicsActivity2;
import com.dratenix.ui.SlectedPlaceActivity;
import com.dratenix.ui.WhocanLookActivity;
import com.dratenix.ui.YenoActivity;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;
import com.example.yeno.R;
import com.gotye.api.GotyeAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
	/**
	 * Replaced on each circle() call; the waitFor lambdas read the field when they run, so after a
	 * second login they check the new fragment.
	 */
	private CircleFragment circle;

	@Before
	public void setUp() {
		server();
	}

	/** Logs in on the login screen (DB friends and babies, IM user) and opens the circle tab. */
	private View circle(String account, String password) throws Exception {
		login(account, password);
		GetSp sp = new GetSp(RuntimeEnvironment.getApplication());
		// Login counts as complete only when the friend download has set getFriendData to 1 in
		// shared preferences and the chat API reports a logged-in user with a nickname.
		waitFor("login", () -> sp.sp.getInt("getFriendData", 0) == 1 && GotyeAPI.getInstance().getLoginUser() != null
				&& GotyeAPI.getInstance().getLoginUser().getNickname() != null);
		// Forced to 1 through reflection before the activity exists; setInt with a null target is
		// allowed only because the field is static.
		Field tab = CircleFragment.class.getDeclaredField("selectedQuanRoDong");
		tab.setAccessible(true);
		tab.setInt(null, 1);
		YenoActivity.selecteType = 3;
		YenoActivity yeno = Robolectric.buildActivity(YenoActivity.class).setup().get();
		circle = (CircleFragment) yeno.getFragmentManager().findFragmentById(R.id.fl);
		return circle.getView();
	}

	/** The view laid out whole, as on a tall screen. */
	private static void show(View v) {
		// A 20000 px tall exact spec gives every list row a child view, so lv.getChildAt(i) exists
		// for each loaded item.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 20000);
	}

	/** The list shown whole, then left idle at its bottom (load more). */
	private static void bottom(ListView lv) {
		show(lv);
		// Calls the scroll listener the fragment installed directly with the idle state; nothing
		// scrolls, the tall layout just leaves the last row in view.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Types into the latest dialog's edit text and presses its OK button. */
	private static void dialogOk(String input) {
		// Looks up the newest dialog at each call, so it acts on whichever input dialog opened
		// last.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_babyname)).setText(input);
		d.findViewById(R.id.bt_babyname_ok).performClick();
	}

	/**
	 * Posts a mood for device mac as the current MainActivity.uId and returns the id of the first
	 * mood on feed page 1, so the new mood must be listed first.
	 */
	private static String mood(String mac, String contents) throws Exception {
		get(UrlUtils.addNews(mac, "", contents, "1", "1", ""));
		return new JSONObject(get(UrlUtils.getDongTai("1"))).getJSONArray("moods").getJSONObject(0).getString("moodId");
	}

	/** Ticks these pictures in the picture picker the app started, and confirms. */
	private static void pick(File... fs) throws Exception {
		ImgFileListActivity imgs = next(ImgFileListActivity.class);
		AdapterView<?> files = (AdapterView<?>) imgs.findViewById(R.id.gv_imgfile);
		// Each grid item is a path string; every match is clicked once, and a file the picker does
		// not offer is simply not ticked.
		for (int i = 0; i < files.getCount(); i++)
			for (File f : fs)
				if (files.getAdapter().getItem(i).equals(f.getPath()))
					files.performItemClick(null, i, i);
		imgs.findViewById(R.id.tv_imgfile_ok).performClick();
	}

	private static void tap(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static MyPicsActivity album(MyPicAcrivity list, int row) throws Exception {
		((ListView) list.findViewById(R.id.gv_mypic)).performItemClick(null, row, 0);
		return next(MyPicsActivity.class);
	}

	private static File png(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void babyTimelinePagesAndSwitchesBaby() throws Exception {
		// A fresh account with two devices: A gets moods a0 to a5 and B gets b, all before the app
		// logs in.
		String[] user = newUser("Tom");
		String mobile = user[1];
		MainActivity.uId = user[0];
		get(UrlUtils.addDevice("A" + mobile, "A", "1", "2015-1-1", "1"));
		get(UrlUtils.addDevice("B" + mobile, "B", "0", "2015-1-1", "1"));
		for (int i = 0; i < 6; i++)
			get(UrlUtils.addNews("A" + mobile, "", "a" + i, "1", "1", ""));
		get(UrlUtils.addNews("B" + mobile, "", "b", "1", "1", ""));
		View v = circle(mobile, "123456");
		ListView lv = (ListView) v.findViewById(R.id.lv_stringandpics);
		// Pages hold 5: six moods give a first page of 5, newest first, so a5 is at row 1 behind
		// the baby header at row 0.
		waitFor("first page", () -> circle.newsDataList.size() == 5);
		assertEquals("a5", text(row(lv, 1), R.id.tv_data));
		assertEquals("孩子爸比", text(row(lv, 1), R.id.tv_babaromama));
		bottom(lv);
		waitFor("second page", () -> circle.newsDataList.size() == 6);
		bottom(lv);
		// A third bottom with all six loaded must bring the no-more-data toast instead of a longer
		// list.
		waitToast("没有更多数据了");
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_deveseswitch).getVisibility());
		v.findViewById(R.id.iv_deveseswitch).performClick();
		// Tapping the switch opens a dialog whose ll_2 picks baby B and ll_1 baby A; each switch
		// reloads from page 1.
		tap(R.id.ll_2);
		waitFor("other baby", () -> circle.newsDataList.size() == 1 && circle.newsDataList.get(0).getContents().equals("b"));
		// and back: load more works again
		v.findViewById(R.id.iv_deveseswitch).performClick();
		tap(R.id.ll_1);
		waitFor("baby A again", () -> circle.newsDataList.size() == 5);
		bottom(lv);
		waitFor("second page again", () -> circle.newsDataList.size() == 6);
		// the header above the rows shows the chosen baby
		assertEquals("A", text(row(lv, 0), R.id.baby_name));
		// back from the other tab, load more goes on from the page the rows reached
		for (int i = 0; i < 5; i++)
			get(UrlUtils.addNews("A" + mobile, "", "c" + i, "1", "1", ""));
		// Five new c moods make A's total 11, so the pages give 5, 10 and then 11.
		v.findViewById(R.id.iv_deveseswitch).performClick();
		tap(R.id.ll_1);
		waitFor("A's first page", () -> circle.newsDataList.size() == 5);
		bottom(lv);
		waitFor("A's second page", () -> circle.newsDataList.size() == 10);
		// Tapping the feed tab and the baby tab in turn must keep the page counter at 2, so the
		// next bottom asks for page 3.
		v.findViewById(R.id.rb_dongtai).performClick();
		v.findViewById(R.id.rb_baby).performClick();
		bottom(lv);
		waitFor("A's third page", () -> circle.newsDataList.size() == 11);
	}

	@Test
	public void friendsFeedLoadsNextPageAfterEarlyScroll() throws Exception {
		View v = circle("13800000001", "123456");
		v.findViewById(R.id.rb_dongtai).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_dongtai);
		// at the bottom of the still empty list: nothing to load, and no page is skipped
		bottom(lv);
		waitToast("没有更多数据了");
		// The early bottom must not use up page 1: after the toast the first page still gives 5
		// items, and the next bottom adds page 2 for 7.
		waitFor("first page", () -> circle.dongTaiDataList.size() == 5);
		bottom(lv);
		waitFor("second page", () -> circle.dongTaiDataList.size() == 7);
		assertEquals("Lily", circle.dongTaiDataList.get(0).getNikeName());
		// a feed the server refuses (a user it does not know): the loading dialog closes, the user is told
		v = circle("13800000001", "123456");
		waitFor("timeline", () -> circle.newsDataList.size() == 5);
		// uId is changed only after the timeline loaded, so just the feed request names an unknown
		// user; the refusal must show the timeout toast and close the loading dialog.
		MainActivity.uId = "0";
		v.findViewById(R.id.rb_dongtai).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitToast("访问超时，请稍后再试");
		assertFalse(loading.isShowing());
	}

	@Test
	public void likeAndUnlikeFriendsMood() throws Exception {
		View v = circle("13800000001", "123456");
		v.findViewById(R.id.rb_dongtai).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_dongtai);
		waitFor("feed", () -> circle.dongTaiDataList.size() > 0);
		// The first feed entry must be mood 307, already liked by this account: the first tap
		// unlikes it to 0 with no names, the second likes it back to 1.
		DongTaiData lily = circle.dongTaiDataList.get(0);
		assertEquals("307", lily.getMoodId());
		View r = row(lv, 0);
		r.findViewById(R.id.tv_dianzan).performClick();
		waitFor("unliked", () -> lily.getLikeCount().equals("0"));
		assertEquals("", text(row(lv, 0), R.id.tv_frindnames));
		r.findViewById(R.id.tv_dianzan).performClick();
		waitFor("liked", () -> lily.getLikeCount().equals("1"));
		assertEquals("豆豆爸爸", text(row(lv, 0), R.id.tv_frindnames));
		assertTrue(get(UrlUtils.getXiangQing("307")).contains("豆豆爸爸"));
		// a mood gone meanwhile: the server refuses, the loading dialog closes
		lily.setMoodId("0");
		r.findViewById(R.id.tv_dianzan).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("loading closed", () -> !loading.isShowing());
	}

	@Test
	public void commentAndReplyInFeed() throws Exception {
		// Mood c51 is posted while uId is 1 and commented hi while uId is 2, before the app logs
		// in.
		MainActivity.uId = "1";
		String id = mood("AC:CF:23:00:00:01", "c51");
		MainActivity.uId = "2";
		get(UrlUtils.upPingLun(id, "", "hi"));
		View v = circle("13800000001", "123456");
		v.findViewById(R.id.rb_dongtai).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_dongtai);
		waitFor("feed", () -> circle.dongTaiDataList.size() > 0);
		View r = row(lv, 0);
		PingLunListAdapter comments = circle.dongTaiDataList.get(0).getMyAdpter();
		waitFor("comments", () -> comments.getCount() == 1);
		r.findViewById(R.id.bt_metoo).performClick();
		// An empty comment must be refused with a toast before the real comment yes is sent.
		dialogOk("");
		waitToast("发表内容不能为空");
		dialogOk("yes");
		waitToast("发表成功");
		ListView lvComments = (ListView) r.findViewById(R.id.lv_mylv);
		// Tapping comment 0, the hi, opens a reply dialog whose hint names its author.
		lvComments.performItemClick(null, 0, 0);
		assertEquals("回复Lily", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_babyname)).getHint().toString());
		dialogOk("");
		waitToast("回复内容不能为空");
		dialogOk("thanks");
		waitToast("回复成功");
		// Position 2 is the third comment, after hi and yes; its four text views join as replier,
		// separator, replied-to name and text.
		View reply = comments.getView(2, null, lvComments);
		assertEquals("豆豆爸爸 回复 Lily: thanks", text(reply, R.id.tv_username) + text(reply, R.id.tv_dui) + text(reply, R.id.tv_tosay)
				+ text(reply, R.id.tv_what));
		assertTrue(get(UrlUtils.getXiangQing(id)).contains("\"beReplyName\":\"Lily\""));
		get(UrlUtils.deleteDongtai(id));
	}

	@Test
	public void feedPictureShownFullScreen() throws Exception {
		View v = circle("13800000001", "123456");
		v.findViewById(R.id.rb_dongtai).performClick();
		ListView lv = (ListView) v.findViewById(R.id.lv_dongtai);
		waitFor("feed", () -> circle.dongTaiDataList.size() == 5);
		int i = 0;
		// Finds mood 303 by id, since the feed order is the server's; it must have at least three
		// pictures.
		while (!circle.dongTaiDataList.get(i).getMoodId().equals("303"))
			i++;
		show(lv);
		JSONArray pics = circle.dongTaiDataList.get(i).getPic();
		// Waits until the file at the cache path putPic gives for the third url exists, then lays
		// out again so the rows are rebound.
		waitFor("pictures cached", () -> new File(YuYinCache.putPic(pics.getJSONObject(2).getString("url"))).exists());
		show(lv);
		AdapterView<?> gv = (AdapterView<?>) lv.getChildAt(i).findViewById(R.id.gv_circle_pics);
		gv.performItemClick(gv.getChildAt(1), 1, 0);
		MypicsActivity2 full = next(MypicsActivity2.class);
		assertEquals("2/3", text(full.findViewById(android.R.id.content), R.id.tv_piccunt));
		ViewPager vp = (ViewPager) full.findViewById(R.id.vp_mypics);
		show(vp);
		waitFor("picture", () -> ((ImageView) vp.getChildAt(1).findViewById(R.id.iv_mypics)).getDrawable() != null);
		// a recycled picture view gets the picture of its new position
		ImageView first = (ImageView) gv.getChildAt(0).findViewById(R.id.iv_3);
		waitFor("first picture", () -> first.getDrawable() != null);
		Bitmap third = BitmapFactory.decodeFile(YuYinCache.putPic(pics.getJSONObject(2).getString("url")));
		// Rebinding child 0 to position 2 must replace its picture: the wait ends when its bitmap
		// equals the cached third file pixel for pixel.
		gv.getAdapter().getView(2, gv.getChildAt(0), gv);
		waitFor("third picture", () -> ((BitmapDrawable) first.getDrawable()).getBitmap().sameAs(third));
	}

	@Test
	public void timelineDetailLikeUnlikeCommentDelete() throws Exception {
		MainActivity.uId = "1";
		mood("AC:CF:23:00:00:01", "d48");
		View v = circle("13800000001", "123456");
		ListView lv = (ListView) v.findViewById(R.id.lv_stringandpics);
		waitFor("timeline", () -> circle.newsDataList.size() == 5);
		// Row 1 is the newest mood d48, as row 0 is the header; its more icon opens the detail
		// screen.
		row(lv, 1).findViewById(R.id.iv_gomoredata).performClick();
		CopyOfWhoPraiseMeActivity detail = next(CopyOfWhoPraiseMeActivity.class);
		View d = detail.findViewById(android.R.id.content);
		assertEquals("d48", text(d, R.id.tv_pldata));
		waitFor("details", () -> ((ListView) d.findViewById(R.id.lv_pldata)).getAdapter() != null);
		// Each tap toggles the like, and the count text must show 1, 0, 1 in turn, each awaited
		// before the next tap.
		for (String count : new String[] { "1", "0", "1" }) {
			d.findViewById(R.id.tv_dianzan2).performClick();
			waitFor("likes " + count, () -> text(d, R.id.tv_dianzan2).equals(count));
		}
		d.findViewById(R.id.bt_sendpl).performClick();
		waitToast("评论内容不能为空");
		((EditText) d.findViewById(R.id.et_pldata)).setText("good");
		d.findViewById(R.id.bt_sendpl).performClick();
		waitToast("发表成功");
		assertEquals(1, ((ListView) d.findViewById(R.id.lv_pldata)).getAdapter().getCount());
		d.findViewById(R.id.iv_deletedta).performClick();
		tap(R.id.bt_quan_ok);
		waitToast("删除成功");
		started(YenoActivity.class);
		// Lily's like taken back while the timeline shows 1: the tap with no likers is a like
		MainActivity.uId = "2";
		// Mood e48 is liked while uId is 2, so the timeline loads with one like; the unlike GET
		// after loading leaves that count stale.
		String id = mood("AC:CF:23:00:00:01", "e48");
		get("/yeno/open/mood/praise.html?type=1&userId=2&moodId=" + id);
		ListView lv2 = (ListView) circle("13800000001", "123456").findViewById(R.id.lv_stringandpics);
		waitFor("timeline", () -> circle.newsDataList.size() == 5);
		get("/yeno/open/mood/praise.html?type=2&userId=2&moodId=" + id);
		row(lv2, 1).findViewById(R.id.iv_gomoredata).performClick();
		View e = next(CopyOfWhoPraiseMeActivity.class).findViewById(android.R.id.content);
		waitFor("details", () -> ((ListView) e.findViewById(R.id.lv_pldata)).getAdapter() != null);
		e.findViewById(R.id.tv_dianzan2).performClick();
		// Any change from 1 counts as answered; the server check below proves the stale tap became
		// a like by this account.
		waitFor("like answered", () -> !text(e, R.id.tv_dianzan2).equals("1"));
		assertTrue(get(UrlUtils.getXiangQing(id)).contains("豆豆爸爸"));
		// deleted meanwhile: the entry opens with no likers
		get(UrlUtils.deleteDongtai(id));
		row(lv2, 1).findViewById(R.id.iv_gomoredata).performClick();
		View f = next(CopyOfWhoPraiseMeActivity.class).findViewById(android.R.id.content);
		waitFor("no details", () -> ((ListView) f.findViewById(R.id.lv_pldata)).getAdapter() != null);
	}

	@Test
	public void publishMoodWithPicturesPlaceAndFriends() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mediaScanner();
		View v = circle("13800000001", "123456");
		v.findViewById(R.id.iv_circle_selectetime).performClick();
		AddBabyNews add = next(AddBabyNews.class);
		add.findViewById(R.id.tv_addnewsok).performClick();
		waitToast("你还没发表任何内容");
		started(YenoActivity.class);
		((EditText) add.findViewById(R.id.et_inputnews)).setText("p53");
		// camera: the picture is written to the file the app named
		AdapterView<?> gv = (AdapterView<?>) add.findViewById(R.id.gv_addpic);
		gv.performItemClick(null, 0, 0);
		tap(R.id.tv_dialog_paizhao);
		// The capture intent's EXTRA_OUTPUT names the file; the test writes a PNG there and
		// returns RESULT_OK with no data.
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// The grid counts pictures plus one add tile: one photo gives 2, and three tiles later
		// mean two pictures.
		assertEquals(2, gv.getAdapter().getCount());
		// only Lily may see it
		add.findViewById(R.id.ll_whocansee).performClick();
		WhocanLookActivity who = next(WhocanLookActivity.class);
		// ll_onlyhe restricts who may see the mood, and row 0 is the one friend ticked.
		who.findViewById(R.id.ll_onlyhe).performClick();
		((ListView) who.findViewById(R.id.lv_whocanlook)).performItemClick(null, 0, 0);
		who.findViewById(R.id.tv_whocanlook_ok).performClick();
		add = next(AddBabyNews.class);
		assertEquals("部分好友可见", text(add.findViewById(android.R.id.content), R.id.tv_whocansee));
		// a second picture from the phone's pictures
		File g = png(new File(Environment.getExternalStorageDirectory(), "g53.png"));
		((AdapterView<?>) add.findViewById(R.id.gv_addpic)).performItemClick(null, 0, 0);
		tap(R.id.tv_dialog_framxiangce);
		pick(g);
		add = next(AddBabyNews.class);
		// the place
		add.findViewById(R.id.ll_where).performClick();
		SlectedPlaceActivity place = next(SlectedPlaceActivity.class);
		((EditText) place.findViewById(R.id.et_inmput_otherplace)).setText("Park");
		place.findViewById(R.id.tv_selectedpace_ok).performClick();
		// Each screen above returns through a new AddBabyNews; the last must still hold the text,
		// the place and both pictures.
		AddBabyNews last = next(AddBabyNews.class);
		View a = last.findViewById(android.R.id.content);
		assertEquals("Park", text(a, R.id.tv_place));
		assertEquals("p53", text(a, R.id.et_inputnews));
		waitFor("thumbnails", () -> ((AdapterView<?>) a.findViewById(R.id.gv_addpic)).getAdapter().getCount() == 3);
		a.findViewById(R.id.tv_addnewsok).performClick();
		waitToast("发表成功");
		// Visibility is checked on the server: uId 2 sees the mood with two pictures, while uId 3
		// gets no p53.
		MainActivity.uId = "2";
		JSONObject mood = new JSONObject(get(UrlUtils.getDongTai("1"))).getJSONArray("moods").getJSONObject(0);
		assertEquals("p53", mood.getString("contents"));
		assertEquals("Park", mood.getString("address"));
		assertEquals(2, mood.getJSONArray("pic").length());
		MainActivity.uId = "3";
		assertFalse(get(UrlUtils.getDongTai("1")).contains("p53"));
		get(UrlUtils.deleteDongtai(mood.getString("moodId")));
		// OK once more: Lily's id still once
		who.findViewById(R.id.tv_whocanlook_ok).performClick();
		// Pressing OK on the old screen again must give an assigner list of just 2 and leave the
		// previous add screen finishing.
		assertEquals("2", ((AddBayNewsData) started(AddBabyNews.class).getSerializableExtra("newsData")).getAssignerId());
		assertTrue(last.isFinishing());
		// a camera that saved nothing adds no picture; a picture gone before the upload fails it
		MainActivity.uId = "1";
		v.findViewById(R.id.iv_circle_selectetime).performClick();
		AddBabyNews b = next(AddBabyNews.class);
		AdapterView<?> gb = (AdapterView<?>) b.findViewById(R.id.gv_addpic);
		// First pass: the shot file is deleted before the result, so no tile is added and the
		// count stays 1. Second pass: a PNG is written (count 2), then deleted, so the upload
		// fails with the timeout toast.
		for (int i = 0; i < 2; i++) {
			gb.performItemClick(null, 0, 0);
			tap(R.id.tv_dialog_paizhao);
			camera = shadowOf(b).getNextStartedActivityForResult().intent;
			File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			if (i == 0)
				shot.delete();
			else
				png(shot);
			shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
			assertEquals(i + 1, gb.getAdapter().getCount());
			shot.delete();
		}
		b.findViewById(R.id.tv_addnewsok).performClick();
		waitToast("访问超时，请稍后再试");
		// the server refuses the post (an account it does not know)
		MainActivity.uId = "0";
		v.findViewById(R.id.iv_circle_selectetime).performClick();
		AddBabyNews c = next(AddBabyNews.class);
		((EditText) c.findViewById(R.id.et_inputnews)).setText("x");
		c.findViewById(R.id.tv_addnewsok).performClick();
		waitToast("发表失败");
	}

	@Test
	public void albumsCreateUploadRenameDelete() throws Exception {
		MainActivity.uId = "1";
		MainActivity.uName = "13800000001";
		// Clears the adapter statics so no adapter or bitmap list is carried in from earlier use.
		MyPicsAdapter.setThisAdapter(null);
		MyPicsAdapter.setPicBitmap(null);
		YenoActivity.selecteType = 3;
		YenoActivity yeno = Robolectric.buildActivity(YenoActivity.class).setup().get();
		yeno.findViewById(R.id.tv_mypic).performClick();
		MyPicAcrivity list = next(MyPicAcrivity.class);
		ListView lv = (ListView) list.findViewById(R.id.gv_mypic);
		// Two rows: one existing album and the footer at 1, whose click offers a new album;
		// afterwards there are three.
		waitFor("albums", () -> lv.getAdapter().getCount() == 2);
		// the footer: a new album with no name
		lv.performItemClick(null, 1, 0);
		tap(R.id.bt_mypic_ok);
		waitToast("添加相册成功");
		waitFor("new album", () -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("新建相册2", text(row, R.id.tv_picname));
		assertEquals("描述...", text(row, R.id.tv_picsay));
		MyPicsActivity pics = album(list, 1);
		assertEquals(View.VISIBLE, pics.findViewById(R.id.ll_nopics).getVisibility());
		// two pictures of the phone uploaded into it
		File f = png(new File(Environment.getExternalStorageDirectory(), "a58.png"));
		pics.findViewById(R.id.bt_addpics).performClick();
		// uppic is 0 right after confirming, while the upload runs, and -1 with the progress bar
		// hidden once it finishes.
		pick(f, png(new File(Environment.getExternalStorageDirectory(), "b58.png")));
		GetSp sp = new GetSp(RuntimeEnvironment.getApplication());
		assertEquals(0, sp.sp.getInt("uppic", -1));
		pics = next(MyPicsActivity.class);
		assertEquals(2, ((GridView) pics.findViewById(R.id.gv_pic)).getAdapter().getCount());
		MyPicsActivity up = pics;
		waitFor("upload done", () -> sp.sp.getInt("uppic", 0) == -1 && up.findViewById(R.id.ll_uppic).getVisibility() != View.VISIBLE);
		// shown again from the server (the album row caches its cover, the last photo; the first is not cached), the first deleted
		pics.findViewById(R.id.iv_xiangce_back).performClick();
		JSONArray ph = new JSONArray(new JSONObject(get(UrlUtils.getPics(pics.getIntent().getStringExtra("picId")))).optString("data"));
		// Deleting the first photo's cached file makes the album screen fetch it again; the
		// second, the cover, is cached once row 1 is built.
		new File(YuYinCache.putPic(ph.getJSONObject(0).getString("pic"))).delete();
		list = next(MyPicAcrivity.class);
		ListView lv1 = (ListView) list.findViewById(R.id.gv_mypic);
		waitFor("albums", () -> lv1.getAdapter().getCount() == 3);
		lv1.getAdapter().getView(1, null, lv1);
		waitFor("cover cached", () -> new File(YuYinCache.putPic(ph.getJSONObject(1).getString("pic"))).exists());
		pics = album(list, 1);
		GridView gv = (GridView) pics.findViewById(R.id.gv_pic);
		// Both photos are ready when the count is 2 and the static bitmap list has no null left.
		waitFor("photos", () -> gv.getAdapter().getCount() == 2 && !MyPicsAdapter.getPicBitmap().contains(null));
		pics.findViewById(R.id.tv_picedit).performClick();
		tap(R.id.tv_deletepics);
		// Edit, then delete mode: tapping photo 0 selects it and tv_picdelete removes it, leaving
		// 1.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.imageView1).performClick();
		pics.findViewById(R.id.tv_picdelete).performClick();
		waitToast("删除照片成功");
		assertEquals(1, gv.getAdapter().getCount());
		// the viewer shows the one left
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.imageView1).performClick();
		assertEquals(Arrays.asList(YuYinCache.putPic(ph.getJSONObject(1).getString("pic"))), started(MypicsActivity2.class).getStringArrayListExtra("filepath"));
		// renamed, then deleted
		pics.findViewById(R.id.tv_picedit).performClick();
		tap(R.id.tv_newpicname);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_picname)).setText("A58");
		tap(R.id.bt_picname_ok);
		waitToast("修改相册名成功!");
		pics.findViewById(R.id.tv_picedit).performClick();
		tap(R.id.tv_deletepic);
		tap(R.id.bt_deletepic_ok);
		waitToast("删除相册成功");
		list = next(MyPicAcrivity.class);
		ListView lv2 = (ListView) list.findViewById(R.id.gv_mypic);
		waitFor("albums left", () -> lv2.getAdapter().getCount() == 2);
		GridView photos = (GridView) album(list, 0).findViewById(R.id.gv_pic);
		waitFor("the other album's photo", () -> photos.getAdapter().getCount() == 1);
	}

	@Test
	public void timelineAdapterWithHeaderShowsPictures() throws Exception {
		GetNewsData news = new GetNewsData();
		news.setRoleId("1");
		news.setContents("c");
		news.setGvShow(true);
		news.setPics(2);
		news.setPic(Arrays.asList("a.png", "b.png"));
		CircleListviewAdapter a = new CircleListviewAdapter(RuntimeEnvironment.getApplication(), "", Arrays.asList(news));
		// Position 1 is the first data row behind the header; getItemViewType is called first, in
		// the order a list uses.
		a.getItemViewType(1);
		assertEquals(2, ((GridView) a.getView(1, null, null).findViewById(R.id.gv_circle_picss)).getAdapter().getCount());
	}
}
