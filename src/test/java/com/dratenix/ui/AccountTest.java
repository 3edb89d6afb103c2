/*
 * Tests the account screens under Robolectric against the test back end: registration with an SMS
 * code, password reset, and what an incoming IM message and a second login of the same account do
 * to a logged-in session. The SMS code is read from BackEnd.lastSms rather than from a phone, and
 * each form is first given bad input to check its validation toast before the successful path.
 * newUser wraps Host.newUser and keeps only element 1 of its result, which the tests use as phone
 * number and login name.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.dratenix.utils.GetSp;
import com.example.yeno.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import com.dratenix.Host;

import yenoserver.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		server();
	}

	/** A new account (password 123456) registered at the stand-in. */
	static String newUser() throws Exception {
		return Host.newUser("x")[1];
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		click(loginScreen(), R.id.tv_registered);
		RegisteredActivity reg = next(RegisteredActivity.class);
		// An 11-digit number that the app rejects as not a valid phone number.
		type(reg, R.id.et_phonenum, "12345678901");
		click(reg, R.id.bt_sendcode);
		waitToast("请输出正确的手机号码！");
		String phone = newPhone();
		type(reg, R.id.et_phonenum, phone);
		click(reg, R.id.bt_sendcode);
		waitToast("短信已发送 请注意查收");
		// The code is read back from the back end for this phone, so no real SMS is involved.
		type(reg, R.id.et_input_code, BackEnd.lastSms(phone));
		type(reg, R.id.et_username, "小明妈妈");
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.bt_registered);
		// A successful registration finishes the screen; clicking register again with the same
		// data must then be refused as an existing user, showing the account really was stored.
		waitFor("registered", () -> reg.isFinishing());
		click(reg, R.id.bt_registered);
		waitToast("用户已存在！");
		// the login screen is filled with the new account, which logs in
		click(loginScreen(), R.id.bt_land);
		started(YenoActivity.class);
		assertEquals(phone, MainActivity.uName);
	}

	@Test
	public void resetPassword() throws Exception {
		String phone = newUser();
		click(loginScreen(), R.id.tv_forget_password);
		ForGetPasswordActivity forget = next(ForGetPasswordActivity.class);
		type(forget, R.id.et_forget_phonenum, phone);
		click(forget, R.id.bt_forget_sendcode);
		waitToast("短信已发送 请注意查收");
		// Confirming before the code is typed is refused.
		click(forget, R.id.bt_forget_ok);
		waitToast("请输入验证码");
		type(forget, R.id.et_forget_input_code, BackEnd.lastSms(phone));
		click(forget, R.id.bt_forget_ok);
		SetNewPassWordActivity set = next(SetNewPassWordActivity.class);
		// Five characters are refused as too short, while "222222" with six is accepted below.
		type(set, R.id.et_setnewps, "22222");
		click(set, R.id.bt_setnewpw_ok);
		waitToast("密码太短");
		type(set, R.id.et_setnewps, "222222");
		// The two fields differ in the last digit, so the mismatch check fires.
		type(set, R.id.et_setnewps2, "222223");
		click(set, R.id.bt_setnewpw_ok);
		waitToast("两次密码输入不一致");
		type(set, R.id.et_setnewps2, "222222");
		click(set, R.id.bt_setnewpw_ok);
		waitToast("重设密码成功");
		started(MainActivity.class);
		// The account now logs in with the new password.
		login(phone, "222222");
	}

	@Test
	public void imMessageVibratesAndLoginElsewhereLogsOut() throws Exception {
		String phone = newUser();
		MainActivity main = login(phone, "123456");
		get("/im/send?from=13800000002&type=user&to=" + phone + "&kind=text&text=hi");
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		waitFor("vibration", () -> shadowOf(vibrator).isVibrating());
		// the same account logs in on another phone
		get("/im/login?name=" + phone + "&password=123456");
		waitToast("你的账号在其他设备登录！");
		started(MainActivity.class);
		// The stored password is cleared to an empty string; the default null passed to getString
		// would fail this assertion, so the key must still be present.
		assertEquals("", new GetSp(main).sp.getString("userpassword", null));
	}
}
