/*
 * Tests messaging, chat, contacts, friends and groups with several accounts: fixtures are made by
 * HTTP calls through call, then one account logs in and the app's screens are driven under
 * Robolectric. The helpers build state in order: newUser accounts, befriend sends and accepts a
 * request, friends adds a baby device owned by Ann, group creates a group and can add a member.
 * tab2 opens YenoActivity on the messages tab and child reads rows of the contacts tree after
 * waiting for its four groups, so row and child indices are positional. Assertions check both what
 * the screens show and what the back end holds, read back through call or GotyeAPI.
 */
package com.dratenix.ui;

import static com.dratenix.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dratenix.db.DBManager;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.MyApp;
import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


/** J27-J30, J32-J39: messages, chat, friends and groups, two users on the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * The GotyeAPI instance, queried for sessions, unread counts and messages of whichever account
	 * is logged in.
	 */
	private final GotyeAPI api = GotyeAPI.getInstance();

	@Before
	public void setUp() {
		server();
	}

	@After
	public void tearDown() {
		YenoActivity.selecteType = 0;
	}

	/** A call to the stand-in: the app server (path under /yeno/open/) or the IM relay ("im/..."). */
	private static JSONObject call(String path) throws Exception {
		// Paths starting with "im/" go to "/im/...", all others under "/yeno/open/"; e.g.
		// "user/GetFriends.html?userId=5" becomes "/yeno/open/user/GetFriends.html?userId=5". The
		// reply is parsed as one JSON object.
		return new JSONObject(get((path.startsWith("im/") ? "/" : "/yeno/open/") + path));
	}

	private static void befriend(String[] a, String[] b) throws Exception {
		// a's request must exist before b validates it; type=1 is the accepting answer used
		// throughout these tests.
		call("user/AddFriend.html?userId=" + a[0] + "&friendId=" + b[0]);
		call("user/FriendValidate.html?userId=" + b[0] + "&friendId=" + a[0] + "&type=1");
	}

	/** Ann and Bob, friends (Bob got Ann's request); Ann owns a new baby device (mac = her account). */
	private static String[][] friends() throws Exception {
		String[] a = newUser("Ann"), b = newUser("Bob");
		befriend(a, b);
		// The device's mac is Ann's account string, so each run gets a mac of its own.
		call("device/addUserDevice.html?mac=" + a[1] + "&userId=" + a[0] + "&name=Bao&birthday=2015-1-1&sex=1&roleId=1");
		return new String[][] { a, b };
	}

	/** A group made by a, with b added; its id. */
	private static String group(String[] a, String[] b) throws Exception {
		call("user/createGroup.html?groupName=Picnic&userId=" + a[0]);
		// The id is taken from the first entry of a's friendGroup list, so a must not already have
		// another group.
		String id = call("user/GetFriends.html?userId=" + a[0]).getJSONArray("friendGroup").getJSONObject(0).getString("groupId");
		if (b != null)
			call("user/AddGroupMember.html?groupId=" + id + "&userId=" + b[0]);
		return id;
	}

	/** The main screen on the messages tab. */
	private static YenoActivity tab2() {
		YenoActivity.selecteType = 1;
		return Robolectric.buildActivity(YenoActivity.class).setup().get();
	}

	/** The contacts tree's child view (group g, child c), as the list shows it. */
	private static View child(YenoActivity yeno, int g, int c) throws Exception {
		yeno.findViewById(R.id.rb_list).performClick();
		ExpandableListView lv = (ExpandableListView) yeno.findViewById(R.id.lv_devicelist);
		// The tree is only read once all four groups are present; the tests use group 0 for my
		// baby, 1 for a friend's baby, 2 for groups and 3 for friends.
		waitFor("contacts", () -> lv.getExpandableListAdapter().getGroupCount() == 4);
		// With a null convertView the adapter builds a fresh child view, which the tests then
		// click directly.
		return lv.getExpandableListAdapter().getChildView(g, c, false, null, lv);
	}

	/** Holds the talk button for a moment, the microphone giving a steady sound. */
	private static void talk(NewsActivity news) throws Exception {
		// Each read waits 20 ms and fills the buffer with the byte 9, returning the full count, so
		// recording yields non-silent data at a steady pace.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				Arrays.fill(b, off, off + n, (byte) 9);
				return n;
			}
		});
		View bt = news.findViewById(R.id.press_tobaby_voice_chat);
		// The button is held for 300 ms between ACTION_DOWN and ACTION_UP, time for about fifteen
		// 20 ms reads.
		bt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(300);
		bt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void sessionListOpensSwipesAndClears() throws Exception {
		String[][] u = friends();
		// Ann's message is sent before Bob logs in, so it arrives as an unread message in a new
		// session.
		call("im/send?from=" + u[0][1] + "&type=user&to=" + u[1][1] + "&kind=text&text=hi");
		login(u[1][1], "123456");
		// The two sessions are Ann's chat and the system session holding her friend request.
		waitFor("two sessions", () -> api.getSessionList().size() == 2);
		YenoActivity yeno = tab2();
		ListView lv = (ListView) yeno.findViewById(R.id.listview);
		// Row 0 is the notice entry, so Ann's session is row 1 and the system session row 2.
		View ann = row(lv, 1);
		assertEquals("Ann", text(ann, R.id.title_tx));
		assertEquals("1", text(ann, R.id.count));
		assertEquals("系统消息", text(row(lv, 2), R.id.title_tx));
		lv.performItemClick(ann, 1, 0);
		assertEquals(u[0][1], ((GotyeUser) started(NewsActivity.class).getSerializableExtra("user")).getName());
		// Opening the chat marks Ann's message as read.
		assertEquals(0, api.getUnreadMessageCount(new GotyeUser(u[0][1])));
		lv.performItemClick(row(lv, 2), 2, 0);
		started(NewFriendActivity.class);
		// swipe the system session away, long-press Ann's to clear it
		((ViewGroup) ((ViewGroup) row(lv, 2)).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(2, lv.getCount());
		// The listener is called directly with Ann's earlier row view and position 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, ann, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_okdelete).performClick();
		assertEquals(1, lv.getCount());
		// Clearing the session also removes its message history from the IM client.
		assertNull(api.getLastMessage(new GotyeUser(u[0][1])));
		// the notice entry has no last message
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_okdelete).performClick();
		// Confirming on the notice entry, which has no last message, must still close the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Ann's cleared session comes back in a row that showed Cat's
		String cat = newUser("Cat")[1];
		call("im/send?from=" + cat + "&type=user&to=" + u[1][1] + "&kind=text&text=yo");
		waitFor("Cat's message", () -> api.getLastMessage(new GotyeUser(cat)) != null);
		ListView lv2 = (ListView) tab2().findViewById(R.id.listview);
		// Row 1's view is passed back as convertView for position 2, so the title only reads Ann
		// if getView rebinds it instead of keeping what the recycled row showed.
		assertEquals("Ann", text(lv2.getAdapter().getView(2, row(lv2, 1), lv2), R.id.title_tx));
	}

	@Test
	public void holdToTalkSendsVoiceToDeviceAndFriend() throws Exception {
		String[][] u = friends();
		login(u[0][1], "123456");
		YenoActivity yeno = tab2();
		// System.out is captured because the device push is checked through a printed "VOICE
		// account url" line; the finally block restores it even if the wait times out.
		PrintStream out = System.out;
		ByteArrayOutputStream device = new ByteArrayOutputStream();
		System.setOut(new PrintStream(device, true));
		try {
			// Group 0, child 0 is Ann's own baby, so this chat sends to the device.
			child(yeno, 0, 0).findViewById(R.id.tv_devicename).performClick();
			talk(next(NewsActivity.class));
			waitFor("voice pushed to the device", () -> device.toString().contains("VOICE " + u[0][1] + " https://rest.gotye.com.cn/api/media/upload/"));
		} finally {
			System.setOut(out);
		}
		// Group 3, child 0 is Bob, a friend, so this voice goes through IM.
		child(yeno, 3, 0).findViewById(R.id.tv_devicename).performClick();
		NewsActivity news = next(NewsActivity.class);
		assertEquals("Bob", text(news, R.id.tv_news_name));
		talk(news);
		waitFor("voice sent", () -> api.getLastMessage(new GotyeUser(u[1][1])) != null);
		// Bob finds it in his messages
		login(u[1][1], "123456");
		waitFor("voice received", () -> api.getLastMessage(new GotyeUser(u[0][1])) != null);
		GotyeMessage m = api.getLastMessage(new GotyeUser(u[0][1]));
		// The voice arrives as a user-data message, not a separate voice type.
		assertEquals(GotyeMessageType.GotyeMessageTypeUserData, m.getType());
		// The media path is fetched from port 8088 on the host named by the yeno.host property;
		// more than 1000 bytes shows recorded audio was uploaded.
		assertTrue(new URL("http://" + System.getProperty("yeno.host") + ":8088/" + m.getMedia().getUrl()).openStream().readAllBytes().length > 1000);
		assertEquals("Ann", text(row((ListView) tab2().findViewById(R.id.listview), 1), R.id.title_tx));
	}

	/** Types the text on the find screen, reached through the "+" dialog, and searches. */
	private static FindFrindActivity find(String text) throws Exception {
		tab2().findViewById(R.id.iv_addfrind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_addfrind).performClick();
		FindFrindActivity f = next(FindFrindActivity.class);
		((EditText) f.findViewById(R.id.ed_findfrind)).setText(text);
		// The search starts on this click, not on typing.
		f.findViewById(R.id.ll_addfrind).performClick();
		return f;
	}

	/** Finds the account and sends the friend request from its page. */
	private static void request(String account) throws Exception {
		FindFrindActivity f = find(account);
		ListView lv = (ListView) f.findViewById(R.id.lv_frienddatalist);
		// Results load asynchronously; the first one found is opened.
		waitFor("found", () -> lv.getCount() > 0);
		shadowOf(lv).performItemClick(0);
		next(FriendDataActivity.class).findViewById(R.id.bt_addmylist).performClick();
	}

	@Test
	public void friendRequestSentFoundAndAgreed() throws Exception {
		String[] a = newUser("Ann"), b = newUser("Bob"), c = newUser("Cat"), d = newUser("Dan");
		login(a[1], "123456");
		// Ann's request is sent before Bob logs in, so it waits as a system message.
		request(b[1]);
		waitToast("对方已收到你的加友申请");
		started(YenoActivity.class);
		// Cat, a relative, asks to bind Bob's baby; Dan asks to be friends
		call("device/addUserDevice.html?mac=" + b[1] + "&userId=" + b[0] + "&name=Bao&birthday=2015-1-1&sex=1&roleId=1");
		// Cat binds Bob's device with roleId 3 as a relative, which sends Bob a bind request;
		// Dan's friend request makes the third system message.
		call("device/addUserDevice.html?mac=" + b[1] + "&userId=" + c[0] + "&roleId=3");
		call("user/AddFriend.html?userId=" + d[0] + "&friendId=" + b[0]);
		login(b[1], "123456");
		waitFor("three requests", () -> api.getMessageList(new GotyeUser("system"), true).size() == 3);
		YenoActivity yeno = tab2();
		ListView lv = (ListView) yeno.findViewById(R.id.listview);
		// Row 1 of the session list is the system session that holds the requests.
		lv.performItemClick(row(lv, 1), 1, 0);
		ListView rq = (ListView) next(NewFriendActivity.class).findViewById(R.id.lv_newfriendlist);
		assertEquals("申请加为好友", text(row(rq, 0), R.id.tv_username));
		assertEquals("Ann", text(row(rq, 0), R.id.tv_gexingname));
		assertEquals("申请绑定设备", text(row(rq, 1), R.id.tv_username));
		// Each handled request leaves the list, so the next one moves up and row 0 is clicked
		// again for all three.
		row(rq, 0).findViewById(R.id.bt_agree_addfriend).performClick();
		waitToast("Ann和你成为了好友");
		assertEquals(b[1], call("user/GetFriends.html?userId=" + a[0]).getJSONArray("friends").getJSONObject(0).getString("account"));
		row(rq, 0).findViewById(R.id.bt_agree_addfriend).performClick();
		waitToast("绑定成功");
		// After agreeing, Bob's baby appears in Cat's friendBaby list.
		assertEquals(b[1], call("user/GetFriends.html?userId=" + c[0]).getJSONArray("friendBaby").getJSONObject(0).getString("mac"));
		row(rq, 0).findViewById(R.id.bt_refuse_addfriend).performClick();
		assertEquals(0, rq.getCount());
		// Refusing Dan's request leaves the list empty and Dan with no friends.
		assertEquals(0, call("user/GetFriends.html?userId=" + d[0]).getJSONArray("friends").length());
		started(YenoActivity.class);
		// The default 1 makes this fail if the key was never written.
		assertEquals(0, new GetSp(yeno).sp.getInt("getFriendData", 1));
		// agree to the last request, then refuse the one above it before the reply: the reply removes the agreed one
		int n = api.getMessageList(new GotyeUser("system"), true).size();
		call("user/AddFriend.html?userId=" + d[0] + "&friendId=" + b[0]);
		call("user/AddFriend.html?userId=" + c[0] + "&friendId=" + b[0]);
		waitFor("two more requests", () -> api.getMessageList(new GotyeUser("system"), true).size() == n + 2);
		// The request screen is built directly with the system user as extra instead of through
		// the session list.
		rq = (ListView) Robolectric.buildActivity(NewFriendActivity.class, new Intent(yeno, NewFriendActivity.class).putExtra("user",
				new GotyeUser("system"))).setup().get().findViewById(R.id.lv_newfriendlist);
		row(rq, n + 1).findViewById(R.id.bt_agree_addfriend).performClick();
		row(rq, n).findViewById(R.id.bt_refuse_addfriend).performClick();
		waitToast("Cat和你成为了好友");
		assertEquals(n, rq.getCount());
	}

	@Test
	public void contactsTreeOpensChatsGroupAndFriend() throws Exception {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		app.setmPlayer(XmPlayerManager.getInstance(app));
		// The app's player gets a one-track play list with a WAV served by the test host, giving
		// the chat's add page a track to push.
		app.getmPlayer().playList(Arrays.asList(new Track(1, "小星星", "http://" + System.getProperty("yeno.host") + ":8088/media/music/star.wav")), 0);
		// A fixed account whose contacts, group 101 and friend Lily are what the assertions below
		// expect.
		login("13800000001", "123456");
		YenoActivity yeno = tab2();
		assertEquals("亲子交流群", text(child(yeno, 2, 0), R.id.tv_devicename));
		assertEquals("Lily", text(child(yeno, 3, 0), R.id.tv_devicename));
		// a baby's chat: its "add" page pushes a track of the play queue; my baby is online, the friend's baby is not
		for (int g = 0; g < 2; g++) {
			child(yeno, g, 0).findViewById(R.id.tv_devicename).performClick();
			NewsActivity news = next(NewsActivity.class);
			news.findViewById(R.id.tv_add).performClick();
			news.findViewById(R.id.tv_viewpager_addview).performClick();
			shadowOf((ListView) news.findViewById(R.id.lv_mycollection)).performItemClick(0);
			news.findViewById(R.id.tv_sendmusictosevise).performClick();
			// Group 0 pushes to my baby, which is online; group 1 to the friend's baby, which is
			// not.
			waitToast(g == 0 ? "推送到设备成功!" : "当前设备不在线!");
		}
		child(yeno, 3, 0).findViewById(R.id.tv_devicename).performClick();
		assertEquals("13800000002", ((GotyeUser) started(NewsActivity.class).getSerializableExtra("user")).getName());
		child(yeno, 2, 0).findViewById(R.id.im_babyhead).performClick();
		// Clicking a group's head opens its page with the group's id as extra.
		assertEquals("101", started(QunDataActivity.class).getStringExtra("qunId"));
		child(yeno, 3, 0).findViewById(R.id.im_babyhead).performClick();
		assertEquals("Lily", started(MyFriendDataActivity.class).getStringExtra("username"));
		// a friend's row reused for my baby: its head opens nothing
		ExpandableListView lv = (ExpandableListView) yeno.findViewById(R.id.lv_devicelist);
		// Group 0's row is built from the view of a friend's row, and its head is clicked.
		lv.getExpandableListAdapter().getChildView(0, 0, false, child(yeno, 3, 0), lv).findViewById(R.id.im_babyhead).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void findUserErrors() throws Exception {
		String[][] u = friends();
		login(u[0][1], "123456");
		find("nobody");
		// An unknown account shows a dialog with an OK button instead of a toast; the wait ends
		// when that button appears.
		waitFor("no such user", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
		request(u[1][1]);
		// An existing friend and the own account are each refused with their own toast.
		waitToast("该用户已经是你的好友！");
		request(u[0][1]);
		waitToast("你不能添加你自己");
		FindFrindActivity f = find(u[1][1]);
		waitFor("found", () -> ((ListView) f.findViewById(R.id.lv_frienddatalist)).getCount() > 0);
		offline(true);
		// Searching again with the connection cut by offline(true) must time out and close the
		// loading dialog.
		f.findViewById(R.id.ll_addfrind).performClick();
		waitToast("访问超时，请稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		offline(false);
	}

	/** Ann opens her friend Bob's page from the contacts tree. */
	private static MyFriendDataActivity friendPage(String[][] u) throws Exception {
		login(u[0][1], "123456");
		// Group 3, child 0 is Bob; clicking his head opens his friend page.
		child(tab2(), 3, 0).findViewById(R.id.im_babyhead).performClick();
		return next(MyFriendDataActivity.class);
	}

	@Test
	public void friendPageRemarkAndDelete() throws Exception {
		String[][] u = friends();
		// Bob's signature and address are set on the back end before Ann opens his page.
		call("user/userDataUpdate.html?userId=" + u[1][0] + "&signature=Hello&address=Paris");
		MyFriendDataActivity p = friendPage(u);
		assertEquals(u[1][1], text(p, R.id.tv_frienddata_phonenum));
		// The phone number is shown at once, but the address is loaded later, so the test waits
		// for it.
		waitFor("friend's address", () -> text(p, R.id.tv_frinddata_address).equals("Paris"));
		assertEquals("Hello", text(p, R.id.tv_frinddata_gxqm));
		// remark, then delete
		p.findViewById(R.id.iv_dialog_deletefriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_remarks).performClick();
		SetRemarksActivity r = next(SetRemarksActivity.class);
		r.findViewById(R.id.tv_setremaks).performClick();
		// An empty remark is refused before anything is sent.
		waitToast("备注不能为空");
		((EditText) r.findViewById(R.id.et_remarks)).setText("老同学");
		r.findViewById(R.id.tv_setremaks).performClick();
		waitToast("修改备注成功");
		assertEquals("老同学", call("user/GetFriends.html?userId=" + u[0][0]).getJSONArray("friends").getJSONObject(0).getString("remark"));
		p.findViewById(R.id.iv_dialog_deletefriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_deletefriend).performClick();
		waitToast("删除好友成功！");
		assertEquals(0, call("user/GetFriends.html?userId=" + u[0][0]).getJSONArray("friends").length());
		// Deleting a friend also empties the friend table in the local database.
		assertTrue(new DBManager(p).getFriendList().isEmpty());
	}

	@Test
	public void createGroupWithNameAndPicture() throws Exception {
		String[] a = newUser("Ann");
		login(a[1], "123456");
		tab2().findViewById(R.id.iv_addfrind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_creatqun).performClick();
		CreatQunActivity c = next(CreatQunActivity.class);
		c.findViewById(R.id.tv_next).performClick();
		// An empty group name is refused before the next screen opens.
		waitToast("请输入群名称");
		((EditText) c.findViewById(R.id.et_input_qunname)).setText("周末野餐");
		c.findViewById(R.id.tv_next).performClick();
		PushQunHeadActivity p = next(PushQunHeadActivity.class);
		p.findViewById(R.id.tv_creatqun).performClick();
		// Creating without a picture is refused, and the loading dialog must not stay open.
		waitToast("群头像不能为空");
		assertFalse(LoadingDialog.Finding(p).isShowing());
		p.findViewById(R.id.bt_submit_qunhead).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_framxiangce).performClick();
		File pic = File.createTempFile("qun", ".png");
		// The picture is downloaded from the test host into a temp file so a real PNG is uploaded.
		Files.write(pic.toPath(), new URL("http://" + System.getProperty("yeno.host") + ":8088/media/img/qun.png").openStream().readAllBytes());
		// The album intent started by the screen is answered with RESULT_OK and the file's Uri.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		p.findViewById(R.id.tv_creatqun).performClick();
		waitToast("创建群成功");
		started(YenoActivity.class);
		assertEquals("周末野餐", call("user/GetFriends.html?userId=" + a[0]).getJSONArray("friendGroup").getJSONObject(0).getString("groupName"));
		// it shows under 我的群组
		assertEquals("周末野餐", text(child(tab2(), 2, 0), R.id.tv_devicename));
		offline(true);
		// The same screen, still open, is used again offline and must time out.
		p.findViewById(R.id.tv_creatqun).performClick();
		waitToast("访问超时，请稍后再试");
		assertFalse(LoadingDialog.Finding(p).isShowing());
		offline(false);
	}

	/** The group page opened from the group's head in the contacts tree, members loaded. */
	private static QunDataActivity groupPage(int members) throws Exception {
		child(tab2(), 2, 0).findViewById(R.id.im_babyhead).performClick();
		QunDataActivity q = next(QunDataActivity.class);
		GridView gv = (GridView) q.findViewById(R.id.gv_qundata);
		// The grid shows each member plus one more cell, the one that opens the add-friend list,
		// so one member gives a count of 2.
		waitFor("members", () -> gv.getCount() == members + 1);
		return q;
	}

	@Test
	public void groupPageListsMembers() throws Exception {
		String[][] u = friends();
		String id = group(u[0], u[1]);
		login(u[0][1], "123456");
		QunDataActivity q = groupPage(2);
		// The group number field shows the group's id.
		assertEquals(id, text(q, R.id.tv_qunnum));
		assertEquals("Ann", text(q, R.id.tv_my_name));
		// Grid items are maps with "text" and "image" keys; position 1 is Bob, after Ann.
		assertEquals("Bob", ((Map<?, ?>) ((GridView) q.findViewById(R.id.gv_qundata)).getItemAtPosition(1)).get("text"));
		// his head shows
		waitFor("Bob's head", () -> ((Bitmap) ((Map<?, ?>) ((GridView) q.findViewById(R.id.gv_qundata)).getItemAtPosition(1)).get("image")).getWidth() == 64);
	}

	@Test
	public void addTickedFriendToGroup() throws Exception {
		String[] a = newUser("Ann"), z = newUser("Zed"), m = newUser("Amy");
		befriend(a, z);
		befriend(a, m);
		String id = group(a, null);
		login(a[1], "123456");
		// The app's friend list is loaded after login; the test waits until both friends are in
		// it.
		waitFor("friends", () -> MainActivity.listFrindName.size() == 2);
		QunDataActivity q = groupPage(1);
		((GridView) q.findViewById(R.id.gv_qundata)).performItemClick(null, 1, 0);
		QunAddFrindList l = next(QunAddFrindList.class);
		// shown by name: Amy first, though Zed came first
		ListView lv = (ListView) l.findViewById(R.id.lv_friendlist);
		assertEquals("Amy", lv.getItemAtPosition(0));
		lv.performItemClick(row(lv, 0), 0, 0);
		l.findViewById(R.id.bt_friendtolist).performClick();
		// Adding Amy is confirmed on the back end, where the group now has two members.
		waitFor("Amy added", () -> call("user/GetGroupMembers.html?groupId=" + id).getJSONArray("entities").length() == 2);
		assertTrue(call("user/GetGroupMembers.html?groupId=" + id).toString().contains(m[1]));
		// two friends with the same initials (zs) both show; the ticked one is added
		String[] zs = newUser(URLEncoder.encode("张三", "UTF-8")), zh = newUser(URLEncoder.encode("赵四", "UTF-8"));
		befriend(a, zs);
		befriend(a, zh);
		// The first add list finishes after adding, before the second round starts.
		waitFor("closed", () -> l.isFinishing());
		login(a[1], "123456");
		waitFor("friends", () -> MainActivity.listFrindName.size() == 4);
		// With two members, the add cell is now at position 2.
		QunDataActivity q2 = groupPage(2);
		((GridView) q2.findViewById(R.id.gv_qundata)).performItemClick(null, 2, 0);
		QunAddFrindList l2 = next(QunAddFrindList.class);
		ListView lv2 = (ListView) l2.findViewById(R.id.lv_friendlist);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < lv2.getCount(); i++)
			names.add(lv2.getItemAtPosition(i));
		assertTrue(names.toString(), names.contains("张三") && names.contains("赵四"));
		// The row is found by name, because the test does not fix the order of the two names.
		lv2.performItemClick(row(lv2, names.indexOf("张三")), names.indexOf("张三"), 0);
		l2.findViewById(R.id.bt_friendtolist).performClick();
		waitFor("张三 added", () -> call("user/GetGroupMembers.html?groupId=" + id).getJSONArray("entities").length() == 3);
		assertTrue(call("user/GetGroupMembers.html?groupId=" + id).toString().contains(zs[1]));
	}

	@Test
	public void leaveGroup() throws Exception {
		String[][] u = friends();
		String id = group(u[0], u[1]);
		// Bob is a member, not the creator, and is the one who leaves.
		login(u[1][1], "123456");
		child(tab2(), 2, 0).findViewById(R.id.im_babyhead).performClick();
		// a tap before the member list has come leaves too
		next(QunDataActivity.class).findViewById(R.id.bt_exit_qun).performClick();
		started(YenoActivity.class);
		// Only Ann is left in the group.
		assertEquals(1, call("user/GetGroupMembers.html?groupId=" + id).getJSONArray("entities").length());
	}
}
