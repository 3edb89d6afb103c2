/*
 * Drives the QR-code binding flow under Robolectric: scan opens the scan screen from the side
 * menu, fires the preview surface's callbacks so the activity sets up its camera, and feeds one
 * synthetic NV21 frame that carries the given MAC as a QR code. The first test binds an unknown
 * MAC as its owner: it fills name, birthday dialog, gender and role, and supplies a head picture
 * as a returned gallery result, then checks the contacts tree and the baby data page. The second
 * binds an already-owned MAC as a relative and polls the owner's IM messages for the request. Both
 * end in refusedAndOffline, which reuses the bind screen to check a rejected bind and a timed-out
 * one. YenoActivity.selecteType is static, so setUp sets it and tearDown puts it back to 0.
 */
package com.dratenix.scan;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratenix.customview.SlidingMenu;
import com.dratenix.ui.AndBabyActivity2;
import com.dratenix.ui.AndbabyActivity;
import com.dratenix.ui.MainActivity;
import com.dratenix.ui.MyBabyDataActivity;
import com.dratenix.ui.YenoActivity;
import com.example.yeno.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeNewActivityTest {
	@Before
	public void setUp() {
		server();
		// the messages and devices tab (the home tab's banner is not played here)
		YenoActivity.selecteType = 1;
	}

	@After
	public void tearDown() {
		YenoActivity.selecteType = 0;
	}

	/** Side menu 扫一扫, then the camera sees the device's QR code. */
	private void scan(String mac) throws Exception {
		// setup() runs the full lifecycle, so the menu and its views exist before they are looked
		// up.
		YenoActivity yeno = Robolectric.buildActivity(YenoActivity.class).setup().get();
		((SlidingMenu) yeno.findViewById(R.id.id_menu)).openMenu();
		yeno.findViewById(R.id.tv_yeno_saoyisao).performClick();
		ScanQRCodeNewActivity scan = next(ScanQRCodeNewActivity.class);
		SurfaceView sv = (SurfaceView) scan.findViewById(R.id.sv_scan);
		// Robolectric's surface holder does not call surfaceCreated by itself, so each registered
		// callback is called here; the camera field is read only after this loop, because the test
		// relies on the callback to set it.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(sv.getHolder());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR matrix is drawn at exactly the preview size, so each matrix cell maps to one luma
		// byte of the frame.
		BitMatrix qr = new QRCodeWriter().encode(mac, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 is width*height luma bytes followed by half as many interleaved chroma bytes; for a
		// 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour; the luma part is overwritten just
		// below.
		Arrays.fill(nv21, (byte) 128);
		// Luma is row-major: byte i is pixel (i % width, i / width), so with width 640 byte 1281
		// is pixel (1, 2); dark cells become 0 and light cells 255.
		for (int i = 0; i < size.width * size.height; i++)
			nv21[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
		// Hands the frame to the preview callback that the activity registered on the camera,
		// where decoding is done.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	@Test
	public void newDeviceIsBoundWithBabyDataAndShows() throws Exception {
		loggedIn("u");
		// This MAC has not been bound yet, so the scan leads to AndbabyActivity, the owner's bind
		// form.
		scan("AC:CF:23:00:10:01");
		AndbabyActivity bind = next(AndbabyActivity.class);
		((EditText) bind.findViewById(R.id.et_andbaby_babyname)).setText("Tom");
		bind.findViewById(R.id.et_andbaby_babybirthday).performClick();
		// The birthday field opens a dialog instead of taking text; the most recent dialog is
		// taken to be that one.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_year)).setText("2015");
		((EditText) d.findViewById(R.id.et_month)).setText("3");
		((EditText) d.findViewById(R.id.et_day)).setText("7");
		// Day 7 and month 3 are later shown as "2015-3-7", so the app does not zero-pad them.
		d.findViewById(R.id.bt_birthday_ok).performClick();
		bind.findViewById(R.id.rb_andbaby_boy).performClick();
		bind.findViewById(R.id.rb_baba).performClick();
		// The first confirm has no head picture yet and is expected to be refused with a toast.
		bind.findViewById(R.id.tv_andbaby_ok).performClick();
		waitToast("请为你的宝宝设置头像");
		bind.findViewById(R.id.headview_andbaby).performClick();
		// Choosing the album entry starts an activity for result, which is answered below.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_framxiangce).performClick();
		File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tom.png");
		// An 8x8 PNG written to the cache directory serves as the picked image.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(head));
		// The result is delivered for the very intent the bind screen launched, with RESULT_OK and
		// the file's Uri as data, as a gallery app would return it.
		shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(head)));
		// The second confirm, now with a picture, is expected to succeed.
		bind.findViewById(R.id.tv_andbaby_ok).performClick();
		waitToast("绑定设备成功");
		// the contacts tree (tab 2) and my baby's data show the new device
		YenoActivity yeno = next(YenoActivity.class);
		ExpandableListView tree = (ExpandableListView) yeno.findViewById(R.id.lv_devicelist);
		// The tree fills in asynchronously, so the test waits for one group holding exactly one
		// child before reading it.
		waitFor("baby in the tree", () -> tree.getExpandableListAdapter().getGroupCount() > 0
				&& tree.getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("Tom", tree.getExpandableListAdapter().getChild(0, 0));
		yeno.findViewById(R.id.tv_mybabyleft).performClick();
		MyBabyDataActivity baby = next(MyBabyDataActivity.class);
		waitFor("baby data", () -> text(baby, R.id.tv_babydata_babyname).equals("Tom"));
		// Date and gender label are joined with a space so one assertion covers both fields.
		assertEquals("2015-3-7 小王子", text(baby, R.id.tv_babydata_babybirthday) + " " + text(baby, R.id.tv_babydata_babygender));
		waitFor("baby head", () -> ((ImageView) baby.findViewById(R.id.headview_babydata1)).getDrawable() != null);
		// The same bind screen, still open, is reused to check the failure paths.
		refusedAndOffline(bind, R.id.tv_andbaby_ok);
	}

	@Test
	public void relativeAsksTheOwnerForAnOwnedDevice() throws Exception {
		String owner = loggedIn("u");
		get("/yeno/open/device/addUserDevice.html?mac=AC:CF:23:00:10:02&userId=" + MainActivity.uId + "&name=Amy&birthday=2015-1-1&sex=0&roleId=1");
		String relative = loggedIn("u");
		scan("AC:CF:23:00:10:02");
		AndBabyActivity2 bind = next(AndBabyActivity2.class);
		// Confirming before any role is picked is expected to be refused.
		bind.findViewById(R.id.tv_andbaby2_ok).performClick();
		waitToast("你还没有选择和宝宝关系");
		ListView roles = (ListView) bind.findViewById(R.id.lv_andbaby2);
		// Item 0 is refused because the owner already holds that role; item 2 is free and is
		// accepted below.
		shadowOf(roles).performItemClick(0);
		waitToast("爸爸已经绑定过该设备");
		shadowOf(roles).performItemClick(2);
		bind.findViewById(R.id.tv_andbaby2_ok).performClick();
		waitToast("绑定设备成功");
		started(YenoActivity.class);
		// the owner gets the binding request
		String msgs = get("/im/poll?name=" + owner);
		// The poll result must carry the request type, the uId and the relative's account; msgs is
		// also the assertion message, so a failure shows what was received.
		assertTrue(msgs, msgs.contains("sweep_device") && msgs.contains(MainActivity.uId) && msgs.contains(relative));
		refusedAndOffline(bind, R.id.tv_andbaby2_ok);
	}

	/** A refused bind (an account the server does not know) and a lost network: the loading dialog closes, a toast tells. */
	private static void refusedAndOffline(Activity bind, int ok) throws Exception {
		// The real uId is kept so it can be restored after the server has been made to reject the
		// bind with the id "0".
		String me = MainActivity.uId;
		MainActivity.uId = "0";
		bind.findViewById(ok).performClick();
		waitToast("绑定设备失败");
		// After a refusal the loading dialog must have been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MainActivity.uId = me;
		offline(true);
		// With offline(true) the same click is expected to time out instead of reaching the
		// server.
		bind.findViewById(ok).performClick();
		waitToast("访问超时，请稍后再试");
		// The network is turned back on before the last assertion, so a failing assertion does not
		// leave later tests offline.
		offline(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
