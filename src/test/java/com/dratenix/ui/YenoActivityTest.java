/*
 * Tests the main shell and the screens reached from it against the local back end. It covers the
 * tabs, the side menu with the user's name and head, and the home dashboard with unread messages
 * and a turning banner. It also covers the settings dialogs with log-out and the next automatic
 * login, and the profile's head, signature and address. Login, new accounts, clicks and screen
 * hand-over use static helpers from Host and AccountTest. YenoActivity keeps the selected tab and
 * its menu in static fields, so setUp puts the tab back to home and a test that moves it sets it
 * back.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static com.dratenix.ui.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dratenix.db.DBManager;
import com.dratenix.fragment.CircleFragment;
import com.dratenix.fragment.DeviceFragment;
import com.dratenix.fragment.HomePageFragment;
import com.dratenix.fragment.LibraryFragment;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.YuYinCache;
import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.tencent.map.geolocation.TencentLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The main shell, home, settings and my profile. */
@RunWith(RobolectricTestRunner.class)
public class YenoActivityTest {
	private Application app;

	@Before
	public void setUp() {
		server();
		app = RuntimeEnvironment.getApplication();
		YenoActivity.selecteType = 0;
	}

	/**
	 * setup() runs the lifecycle through visible, unlike the windowless start used for the music
	 * screens.
	 */
	private static YenoActivity yeno() {
		return Robolectric.buildActivity(YenoActivity.class).setup().get();
	}

	/** My profile as the menu's "edit" entry opens it. */
	private static MeDataActivity profile() throws Exception {
		click(yeno(), R.id.tv_edit);
		MeDataActivity me = next(MeDataActivity.class);
		// The account number being filled is taken as the sign that the profile data has arrived.
		waitFor("my data", () -> text(me, R.id.tv_mynum).length() > 0);
		return me;
	}

	private static int headWidth(Activity a) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.im_mehead)).getDrawable();
		// 0 stands for no head yet, so waits can poll until the picture loads; a drawable that is
		// not a BitmapDrawable would throw.
		return d == null ? 0 : d.getBitmap().getWidth();
	}

	@Test
	public void tabsMenuNameAndHead() throws Exception {
		MainActivity.uId = "1";
		MainActivity.uName = "13800000001";
		GetSp sp = new GetSp(app);
		// Removing the head URL cached under the account makes the shell fetch it from the back
		// end, which then stores it under the same key.
		sp.ed.remove("13800000001").commit();
		YenoActivity yeno = yeno();
		waitFor("my name", () -> text(yeno, R.id.tv_myname).equals("豆豆爸爸"));
		waitFor("my head", () -> ((ImageView) yeno.findViewById(R.id.iv_myhead)).getDrawable() != null);
		assertTrue(sp.sp.getString("13800000001", "").endsWith("/media/img/head1.png"));
		Class<?>[] tabs = { HomePageFragment.class, DeviceFragment.class, LibraryFragment.class, CircleFragment.class };
		// The order 1, 2, 3, 0 visits each tab and ends on home. The looper is idled so the
		// fragment transaction is done before the container is read, and the static index must
		// follow each click.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			((RadioGroup) yeno.findViewById(R.id.rg_yeno)).getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tabs[i], yeno.getFragmentManager().findFragmentById(R.id.fl).getClass());
			assertEquals(i, YenoActivity.selecteType);
		}
		// With the database deleted there is no device, so the left baby entry only warns.
		new DBManager(app).deleteDataBase();
		click(yeno, R.id.tv_mybabyleft);
		waitToast("你还没有添加过设备");
		// menu entries react only while the menu is open
		click(yeno, R.id.tv_setup);
		assertNull(shadowOf(app).getNextStartedActivity());
		click(yeno, R.id.iv_openorclose);
		click(yeno, R.id.tv_setup);
		started(SetUpActivity.class);
		click(yeno, R.id.iv_openorclose);
		assertFalse(YenoActivity.mMenu.isOpen);
		// the next start takes the head from the URL stored for the account
		String cached = "http://" + System.getProperty("yeno.host") + ":8088/media/img/c" + System.nanoTime() + ".png";
		sp.ed.putString("13800000001", cached).commit();
		yeno();
		waitFor("cached head", () -> new File(YuYinCache.putPic(cached)).exists());
	}

	@Test
	public void homeDashboard() throws Exception {
		String phone = newUser();
		login(phone, "123456");
		get("/im/send?from=13800000002&type=user&to=" + phone + "&kind=text&text=1");
		get("/im/send?from=13800000002&type=user&to=" + phone + "&kind=text&text=2");
		// The two messages are sent through the back end's IM endpoint and counted by GotyeAPI
		// before the shell is built, so the badge must read 2.
		waitFor("2 messages", () -> GotyeAPI.getInstance().getUnreadMessageCount(new GotyeUser("13800000002")) == 2);
		// Banner threads are counted before the home view starts, so the count can be compared
		// after its views are left.
		long before = banners();
		YenoActivity yeno = yeno();
		assertEquals(View.VISIBLE, yeno.findViewById(R.id.tv_messagecunt).getVisibility());
		assertEquals("2", text(yeno, R.id.tv_messagecunt));
		ViewPager banner = yeno.findViewById(R.id.vp_mypics);
		waitFor("banner turns", () -> banner.getCurrentItem() > 1000);
		click(yeno, R.id.iv_xiangce);
		started(SetNetActivity.class);
		click(yeno, R.id.iv_yuer);
		started(ParentingActivity.class);
		click(yeno, R.id.iv_tuijian);
		started(ChildrenGrounpActivity.class);
		click(yeno, R.id.iv_openorclose);
		assertTrue(YenoActivity.mMenu.isOpen);
		// With the menu open, the news icon selects the second radio of the bottom menu and the
		// moments icon the fourth; rb_yeno_1 is picked between them so the second check starts
		// from a different choice.
		click(yeno, R.id.iv_news);
		assertEquals(R.id.rb_yeno_2, YenoActivity.rgMenu.getCheckedRadioButtonId());
		click(yeno, R.id.rb_yeno_1);
		click(yeno, R.id.iv_dongttai);
		assertEquals(R.id.rb_yeno_4, YenoActivity.rgMenu.getCheckedRadioButtonId());
		// The clicks moved the static tab index, so it is set back for later tests.
		YenoActivity.selecteType = 0;
		// the home views left have stopped their banner threads
		waitFor("banner threads ended", () -> banners() == before);
	}

	@Test
	public void settingsPagesAndLogOut() throws Exception {
		login("13800000001", "123456");
		DBManager db = new DBManager(app);
		// Login fills the friend list in the background, so it is polled before log-out empties
		// it.
		waitFor("friends in the DB", () -> db.getFriendList().size() > 0);
		SetUpActivity set = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		click(set, R.id.ll_usemustknow);
		Dialog must = ShadowDialog.getLatestDialog();
		must.findViewById(R.id.iv_mustknow).performClick();
		click(set, R.id.ll_aboutus);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.ll_aboutus).performClick();
		assertFalse(must.isShowing() || about.isShowing());
		click(set, R.id.bt_exit);
		// Log-out starts the login screen and clears the friends table; that screen, built from
		// the same intent, shows the account.
		Intent exit = started(MainActivity.class);
		assertEquals(0, db.getFriendList().size());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, exit).setup().get();
		assertEquals("13800000001", text(main, R.id.et_name));
		// The sleep and looper idle give any scheduled automatic login time to run; nothing
		// started means the log-out intent prevents it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no auto-login", shadowOf(app).getNextStartedActivity());
		// the app started anew logs in with the saved account and reloads the contacts
		Robolectric.buildActivity(MainActivity.class).setup();
		started(YenoActivity.class);
		waitFor("friends again", () -> db.getFriendList().size() > 0);
	}

	@Test
	public void viewMyProfile() throws Exception {
		login("13800000001", "123456");
		MeDataActivity me = profile();
		assertEquals("13800000001", text(me, R.id.tv_mynum));
		assertEquals("陪孩子一起长大", text(me, R.id.tv_gexname));
		assertEquals("广东省深圳市南山区", text(me, R.id.tv_mydata_address));
		assertEquals(View.VISIBLE, me.findViewById(R.id.iv_mybaby_1).getVisibility());
		waitFor("my head", () -> headWidth(me) > 0);
	}

	@Test
	public void changeHeadWithCamera() throws Exception {
		login(newUser(), "123456");
		// Storage is marked mounted before the profile takes the camera path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mediaScanner();
		MeDataActivity me = profile();
		click(me, R.id.im_mehead);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_paizhao).performClick();
		// The camera is requested for a result, so the intent is read from the shadow and answered
		// by hand.
		Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app saves a 30x20 picture where it was told
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// ImageIO writes a 30 × 20 JPEG at the Uri's path, doing the camera app's part.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// RESULT_OK comes with no data, so the screen must read the picture from the path it
		// chose; the head it shows is then 30 pixels wide.
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(30, headWidth(me));
		// Leaving the profile uploads the new head, and the success toast is awaited.
		click(me, R.id.tv_medata_back);
		waitToast("头像上传成功");
		// the side menu shows the new head
		ImageView menuHead = next(YenoActivity.class).findViewById(R.id.iv_myhead);
		waitFor("new head in the menu", () -> menuHead.getDrawable() != null && ((BitmapDrawable) menuHead.getDrawable()).getBitmap().getWidth() == 30);
		// the next visit shows the head the server now has
		MeDataActivity again = profile();
		waitFor("new head", () -> headWidth(again) == 30);
		// on a lost network the failed upload is told
		offline(true);
		click(me, R.id.tv_medata_back);
		waitToast("访问超时，请稍后再试");
		offline(false);
		started(YenoActivity.class);
	}

	@Test
	public void editSignature() throws Exception {
		login(newUser(), "123456");
		click(profile(), R.id.tv_gexname);
		GexNameActivity gex = next(GexNameActivity.class);
		click(gex, R.id.tv_gexname);
		waitToast("个性签名不能为空");
		type(gex, R.id.et_gexname, "天天开心");
		click(gex, R.id.tv_gexname);
		waitToast("修改签名成功");
		assertEquals("天天开心", text(profile(), R.id.tv_gexname));
		// a space and an ampersand arrive as typed
		click(profile(), R.id.tv_gexname);
		GexNameActivity again = next(GexNameActivity.class);
		// A space and an ampersand would break an unencoded query, so the stored text must match
		// exactly.
		type(again, R.id.et_gexname, "A & B");
		// The same success text was toasted before, so toasts are reset for this wait to count
		// only the new one.
		ShadowToast.reset();
		click(again, R.id.tv_gexname);
		waitToast("修改签名成功");
		assertEquals("A & B", text(profile(), R.id.tv_gexname));
	}

	@Test
	public void setAddressFromLocation() throws Exception {
		login(newUser(), "123456");
		click(profile(), R.id.tv_mydata_address);
		SlectedPlaceActivity place = next(SlectedPlaceActivity.class);
		// A null location with the network error code must give only the failure toast.
		place.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "");
		waitToast("定位失败，请稍后再试");
		// a fix by Shenzhen Bay
		TencentLocation here = (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(),
				new Class<?>[] { TencentLocation.class }, (p, m, a) -> m.getName().equals("getLatitude") ? 22.52
						: m.getName().equals("getLongitude") ? 113.95 : m.getName().equals("getAddress") ? "深圳市南山区滨海大道" : null);
		place.onLocationChanged(here, TencentLocation.ERROR_OK, "");
		ListView list = place.findViewById(R.id.lv_place);
		// The nearby list is filled from the back end after the fix, and 5 places are expected.
		waitFor("nearby places", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// Position 2, the third place, is chosen; the address sent back joins the city and the
		// place name with a dot.
		list.performItemClick(null, 2, 2);
		click(place, R.id.tv_selectedpace_ok);
		assertEquals("深圳市.深圳湾公园", started(MeDataActivity.class).getStringExtra("address"));
		// a typed place wins
		type(place, R.id.et_inmput_otherplace, "外婆家");
		click(place, R.id.tv_selectedpace_ok);
		next(MeDataActivity.class);
		assertEquals("外婆家", text(profile(), R.id.tv_mydata_address));
	}

	/** Threads turning a home banner. */
	private static long banners() {
		// A thread counts when any frame of its stack belongs to a nested or anonymous class of
		// HomePageFragment, since their binary names begin with the outer name and $.
		return Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st)
				.anyMatch(f -> f.getClassName().startsWith(HomePageFragment.class.getName() + "$"))).count();
	}
}
