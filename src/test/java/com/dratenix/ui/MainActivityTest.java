/*
 * Drives the login screen against the test server. It covers the first-start welcome tour, the
 * update dialog when the server reports a newer version, and a login that stores the account's
 * friends, groups and devices. It also covers failed logins, switching accounts and registering.
 * Preferences are seeded and read through GetSp around each start of MainActivity, and the
 * database is checked after the friend download is waited for.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.example.yeno.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yenoserver.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Wraps the app's shared preferences: sp reads keys and ed writes keys such as logCunt,
	 * username and userpassword.
	 */
	private GetSp sp;

	@Before
	public void setUp() {
		server();
		sp = new GetSp(RuntimeEnvironment.getApplication());
	}

	@Test
	public void welcomeTourEndsInVersionCheck() throws Exception {
		// With fresh preferences, the start shows the welcome tour as a dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog tour = ShadowDialog.getLatestDialog();
		assertTrue(tour.isShowing());
		((ViewPager) tour.findViewById(R.id.vp_welcome)).setCurrentItem(2);
		// The open button shows on the third page, index 2, which the line above selects.
		View open = tour.findViewById(R.id.bt_nowopen);
		assertEquals(View.VISIBLE, open.getVisibility());
		open.performClick();
		assertFalse(tour.isShowing());
		// same version: the auto-login runs with the empty fields of a first start
		waitToast("用户名密码不能为空");
	}

	@Test
	public void newVersionShowsUpdateDialog() throws Exception {
		// logCunt 2, the value a login stores, takes the start past the welcome tour.
		sp.ed.putInt("logCunt", 2).commit();
		// The version is static server state; the finally block sets it back so that later tests
		// see no update.
		BackEnd.setVersion("2.0");
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_downloadakp) != null);
		} finally {
			BackEnd.setVersion("1.0");
		}
	}

	@Test
	public void loginStoresFriendsGroupsAndDevices() throws Exception {
		login("13800000001", "123456");
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// Friends arrive after the login returns, so the test waits for their row.
		waitFor("friends in the DB", () -> db.getFriendList().size() == 1);
		assertEquals("13800000002", db.getFriendList().get(0).getAccount());
		assertEquals("101", db.getGroupList().get(0).getGroupId());
		assertEquals("AC:CF:23:00:00:01", db.getBabyList().get(0).getMac());
		assertEquals("AC:CF:23:00:00:02", db.getBabyFriendList().get(0).getMac());
		// The login raised logCunt to 2; 1 is only the default used when the key is missing.
		assertEquals(2, sp.sp.getInt("logCunt", 1));
	}

	@Test
	public void loginErrorsAndAccountSwitch() throws Exception {
		MainActivity main = loginScreen();
		type(main, R.id.et_name, "13800000001");
		click(main, R.id.bt_land);
		waitToast("用户名密码不能为空");
		type(main, R.id.et_password, "000000");
		click(main, R.id.bt_land);
		waitToast("用户名或密码错误");
		// a start after a login auto-logs in with the saved account; then another account is typed in
		sp.ed.putInt("logCunt", 2).putString("username", "13800000001").putString("userpassword", "123456").commit();
		// The preferences are seeded the way a previous login leaves them, so this start logs in
		// by itself.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The auto-login opening YenoActivity shows that it ran.
		started(YenoActivity.class);
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// getFriendData set to 1 marks the first account's friends as fetched before the next
		// start.
		waitFor("first account's friends", () -> sp.sp.getInt("getFriendData", 0) == 1);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		started(YenoActivity.class);
		type(main, R.id.et_name, "13800000002");
		click(main, R.id.bt_land);
		// the other account empties the DB and downloads its own friends
		waitFor("second account's friends", () -> db.getFriendList().size() == 1
				&& db.getFriendList().get(0).getAccount().equals("13800000001"));
		// a start without the saved password; an account registered there logs in without the cached friends
		sp.ed.putString("userpassword", "").commit();
		// Without the saved password, the auto-login fails with the empty-field toast and the
		// screen stays open for typing.
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitToast("用户名密码不能为空");
		click(start, R.id.tv_registered);
		RegisteredActivity reg = next(RegisteredActivity.class);
		String phone = newPhone();
		type(reg, R.id.et_phonenum, phone);
		click(reg, R.id.bt_sendcode);
		waitToast("短信已发送 请注意查收");
		// The verification code is read back from the server's record of the last SMS sent to this
		// number.
		type(reg, R.id.et_input_code, BackEnd.lastSms(phone));
		type(reg, R.id.et_password, "123456");
		click(reg, R.id.bt_registered);
		waitFor("registered", () -> reg.isFinishing());
		type(start, R.id.et_name, phone);
		type(start, R.id.et_password, "123456");
		click(start, R.id.bt_land);
		started(YenoActivity.class);
		waitFor("its friends", () -> sp.sp.getInt("getFriendData", 0) == 1);
		// A new account has no friends, and the previous account's rows are gone.
		assertTrue(db.getFriendList().isEmpty());
	}
}
