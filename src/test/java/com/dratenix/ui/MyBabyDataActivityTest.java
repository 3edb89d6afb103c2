/*
 * Checks the baby-data screens against the test server. It covers devices loaded first from the
 * server and later from the local database, and the number of babies choosing the head layout. It
 * also covers each edit dialog refusing bad input, changing the head picture, and setting the
 * volume for online and offline devices. owner creates an account with devices through server
 * requests, open waits for the first baby's name, and check drives the refuse-then-accept pattern
 * on the latest dialog.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dratenix.db.DBManager;
import com.example.yeno.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


@RunWith(RobolectricTestRunner.class)
public class MyBabyDataActivityTest {
	@Before
	public void setUp() {
		server();
	}

	/** A new account owning one device per name (boy, girl, ...), logged in the way the login does. */
	private static void owner(String... babies) throws Exception {
		String a = loggedIn("u");
		// loggedIn gives a fresh account name, used as the MAC prefix so that device i gets
		// name-i; sex is 1 - i % 2, so device 0 gets 1 and shows as a boy, device 1 gets 0 and
		// shows as a girl, and so on alternately.
		for (int i = 0; i < babies.length; i++)
			get("/yeno/open/device/addUserDevice.html?mac=" + a + "-" + i + "&userId=" + MainActivity.uId + "&name=" + babies[i]
					+ "&birthday=2015-3-7%2008:30:00&sex=" + (1 - i % 2) + "&roleId=1");
	}

	/** The screen as the side menu starts it, its first baby shown. */
	private MyBabyDataActivity open(String name) throws Exception {
		MyBabyDataActivity a = Robolectric.buildActivity(MyBabyDataActivity.class).setup().get();
		// The first baby's name arrives after loading, so the screen is returned only once the
		// name shows.
		waitFor("baby " + name, () -> text(a, R.id.tv_babydata_babyname).equals(name));
		return a;
	}

	/**
	 * Six fields, each followed by a space, which is why the expected strings end in a space.
	 */
	private static String texts(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.tv_babydata_babyname, R.id.tv_babydata_babygender, R.id.tv_babydata_babybirthday, R.id.tv_babydata_birthday2,
				R.id.tv_babydata_constelletion, R.id.tv_babydata_volume })
			s += text(a, id) + " ";
		return s;
	}

	private static void dialog(int id, String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
	}

	private static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void babiesFromServerThenFromDbSwitchByHead() throws Exception {
		owner("Tom", "Amy");
		MyBabyDataActivity a = open("Tom");
		assertEquals("Tom 小王子 2015-3-7 08:30 双鱼座 中 ", texts(a));
		// Two babies use the two-head layout, and the single-head layout stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_babydata2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_babydata1).getVisibility());
		a.findViewById(R.id.headview_babydata2_2).performClick();
		assertEquals("Amy 小公主 2015-3-7 08:30 双鱼座 中 ", texts(a));
		// the next visit reads the local database
		a = Robolectric.buildActivity(MyBabyDataActivity.class).setup().get();
		assertEquals("Tom", text(a, R.id.tv_babydata_babyname));
		a.findViewById(R.id.headview_babydata2_2).performClick();
		assertEquals("Amy", text(a, R.id.tv_babydata_babyname));
		// another account logs in (the database emptied): none from the server, then four showing the first three
		new DBManager(a).deleteDataBase();
		owner();
		MyBabyDataActivity none = Robolectric.buildActivity(MyBabyDataActivity.class).setup().get();
		// An account with no device gets a toast, and the screen closes itself.
		waitToast("你还没有添加过设备");
		assertTrue(none.isFinishing());
		owner("Lucy", "Amy", "Ben", "Eve");
		MyBabyDataActivity b = open("Lucy");
		assertEquals(View.VISIBLE, b.findViewById(R.id.headview_babydata3_3).getVisibility());
		// The third head's image loads later, so the click waits for it.
		waitFor("third head", () -> ((ImageView) b.findViewById(R.id.headview_babydata3_3)).getDrawable() != null);
		b.findViewById(R.id.headview_babydata3_3).performClick();
		assertEquals("Ben", text(b, R.id.tv_babydata_babyname));
	}

	/** A bad entry is refused with this toast and the dialog stays; the good entry closes it. */
	private static void check(int ok, String toast, int field, String good) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Cleared so the assertion sees the toast from this click, not an earlier one.
		ShadowToast.reset();
		// The first click is made with the field as it stands, empty or holding the bad value
		// typed before check, and must be refused.
		click(ok);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Replaces only the named field; the other fields keep what was typed.
		dialog(field, good);
		click(ok);
		assertFalse(d.isShowing());
	}

	@Test
	public void editBabyDataChecksEachDialogAndSaves() throws Exception {
		owner("Tom");
		// bound with the date alone (as AndbabyActivity binds): saved untouched, the birth time is 00:00
		get("/yeno/open/device/deviceDataUpdate.html?mac=" + MainActivity.uName + "-0&birthday=2015-3-7");
		open("Tom").findViewById(R.id.bt_mybabydata_edit).performClick();
		BabyDataActivity e = next(BabyDataActivity.class);
		// Saving without edits sends the birthday back with 00:00 as its time.
		e.findViewById(R.id.tv_mybaby_ok).performClick();
		waitToast("修改信息成功");
		assertTrue(get("/yeno/open/device/userDeviceData.html?userId=" + MainActivity.uId).contains("\"birthday\":\"2015-3-7 00:00\""));
		e.findViewById(R.id.tv_babyname).performClick();
		check(R.id.bt_babyname_ok, "请输入宝宝的名字", R.id.et_babyname, "Jerry");
		e.findViewById(R.id.tv_babygender).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_gender_girl)).setChecked(true);
		e.findViewById(R.id.tv_babybirthday).performClick();
		dialog(R.id.et_year, "2014");
		dialog(R.id.et_month, "13");
		dialog(R.id.et_day, "25");
		// Month 13 is refused; with 12 the dialog closes.
		check(R.id.bt_birthday_ok, "请输入正确的时间", R.id.et_month, "12");
		e.findViewById(R.id.tv_birthday2).performClick();
		dialog(R.id.et_hour, "24");
		// et_second holds the minutes: hour 9 and minute 5 become 09:05 below, both padded to two
		// digits.
		dialog(R.id.et_second, "5");
		// Hour 24 is refused, so hours run from 0 to 23.
		check(R.id.bt_birthday2_ok, "请输入正确的时间", R.id.et_hour, "9");
		e.findViewById(R.id.tv_bloodtype).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_ab)).setChecked(true);
		e.findViewById(R.id.tv_height).performClick();
		check(R.id.bt_height_ok, "请输入宝宝身高", R.id.et_height, "80");
		e.findViewById(R.id.tv_weight).performClick();
		check(R.id.bt_weightok, "请输入宝宝体重", R.id.et_weight, "22");
		// The constellation follows the new birth date before anything is saved.
		assertEquals("(摩羯座)", text(e, R.id.tv_constelletion));
		e.findViewById(R.id.tv_mybaby_ok).performClick();
		waitToast("修改信息成功");
		MyBabyDataActivity b = next(MyBabyDataActivity.class);
		assertEquals("Jerry 小公主 2014-12-25 09:05 摩羯座 中 ", texts(b));
		// Height and weight are shown with their units appended to the typed numbers.
		assertEquals("AB型 80CM 22斤", text(b, R.id.tv_babydata_bloodtype) + " " + text(b, R.id.tv_babydata_height) + " " + text(b, R.id.tv_babydata_weight));
		assertTrue(get("/yeno/open/device/userDeviceData.html?userId=" + MainActivity.uId).contains("\"birthday\":\"2014-12-25 09:05\""));
		// typed with a leading zero; minute 60 is refused
		e.findViewById(R.id.tv_birthday2).performClick();
		dialog(R.id.et_hour, "07");
		dialog(R.id.et_second, "60");
		// Minute 60 is refused; 07 and 08 are shown as typed.
		check(R.id.bt_birthday2_ok, "请输入正确的时间", R.id.et_second, "08");
		assertEquals("07:08", text(e, R.id.tv_birthday2));
	}

	@Test
	public void headChangesOnFirstAndLaterVisits() throws Exception {
		owner("Tom");
		File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tom.png");
		// An 8x8 PNG in the cache directory is the picture chosen from the album.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(head));
		// Two passes: a first change on a fresh screen, then another on a screen opened after it.
		for (int visit = 0; visit < 2; visit++) {
			MyBabyDataActivity a = open("Tom");
			a.findViewById(R.id.bt_mybabydata_changehead).performClick();
			click(R.id.tv_dialog_framxiangce);
			// Answers the album request the activity started, with RESULT_OK and the PNG's file
			// URI.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(head)));
			waitToast("修改头像成功");
			assertNotNull(((ImageView) a.findViewById(R.id.headview_babydata1)).getDrawable());
			// Cleared so that the next pass reads its own album request.
			shadowOf(a).clearNextStartedActivities();
		}
		// The server's device data names the uploaded file.
		assertTrue(get("/yeno/open/device/userDeviceData.html?userId=" + MainActivity.uId).contains("tom.png"));
	}

	@Test
	public void volumeSetThroughTheDeviceServer() throws Exception {
		owner("Tom");
		MyBabyDataActivity a = open("Tom");
		a.findViewById(R.id.ll_setvolume).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog opens on the current level: 中 corresponds to rb_2.
		assertTrue(((RadioButton) d.findViewById(R.id.rb_2)).isChecked());
		d.findViewById(R.id.rb_1).performClick();
		d.findViewById(R.id.tv_ok).performClick();
		// rb_1 is 高; the label changes at once, while the stored value is waited for.
		assertEquals("高", text(a, R.id.tv_babydata_volume));
		DBManager db = new DBManager(a);
		waitFor("volume saved", () -> db.getBabyData().get(0).getVolume().equals("high"));
	}

	@Test
	public void offlineDeviceKeepsItsVolume() throws Exception {
		// Account 2 already exists on the server, and its device is reported offline.
		MainActivity.uId = "2";
		MainActivity.uName = "13800000002";
		MyBabyDataActivity a = open("妞妞");
		assertEquals("高", text(a, R.id.tv_babydata_volume));
		a.findViewById(R.id.ll_setvolume).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_3).performClick();
		click(R.id.tv_ok);
		waitToast("设备不在线");
		// The refused change leaves the stored volume at high.
		assertEquals("high", new DBManager(a).getBabyData().get(0).getVolume());
	}
}
