/*
 * Runs the login screen. On a fresh start it reads saved preference flags and either shows a
 * three-page welcome pager or goes straight to a server version check. When the versions match, it
 * logs in automatically with the saved credentials. Login posts the name and password with xUtils
 * HttpUtils; on code "100" it stores the token and user id in static fields, logs into the
 * messaging API, registers a listener, fetches friend, group and device lists into the local
 * database once per account, and opens YenoActivity. When the versions differ, a dialog downloads
 * the APK, checks its package name and hands it to the system installer. The "logCunt" and
 * "getFriendData" preferences carry state across launches, and other screens can read the static
 * name, token, id and API fields.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.ViewPagerWelcome;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.FrinendsData;
import com.dratenix.databean.GroupData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener{
	public static ArrayList<GotyeMessage> messageList=new ArrayList<GotyeMessage>();
	private static final String appKey="YOUR_GOTYE_APP_KEY";
	private TextView  tvForGetPw,tv_registered;
	private Button bt_land,btOpen,btNowDownLoad;
	public static Dialog findingDialog;
	private EditText etUserName,etPassword;
	/**
	 * Set by gotoLand: the name from the input box, the token and id from a successful login
	 * response, so the token and id only hold values after a code "100" reply.
	 */
	public static String uName,toKen,uId;
	private RadioGroup rgWelcome;
	/**
	 * One API instance shared through a static field; onCreate initialises it with the app key
	 * before any login or listener call.
	 */
	public static GotyeAPI api=GotyeAPI.getInstance();
	private Dialog welcomeDialog,dialog;//欢迎界面的dialog
	private CheckBox cb;
	private GotyeDelegate delegate;
	/**
	 * Wraps the preferences as sp for reads and ed for writes; values put through ed are saved
	 * only when ed.commit() runs.
	 */
	private static GetSp getsp;
	private String exit,getApkUrl;//退出标记，新版本apk下载地址，
	private TextView tvDownloadApk;//apk下载百分比
	private ProgressBar pbDownloadApk;//apk下载进度
	private ImageView ivClose;//dialog消失图片
	private View welcomeView,dialogNewApkView;//欢迎界面的view对象
	public ArrayList<GroupData> listArray=new ArrayList<>();
	public ArrayList<DevicesData> listBaby=new ArrayList<>();
	public ArrayList<FrinendsData> listFrind=new ArrayList<>();
	/**
	 * Rebuilt on each successful friend fetch and holds, per friend, the remark if present,
	 * otherwise the nickname.
	 */
	public static ArrayList<String> listFrindName=new ArrayList<>();
	public ArrayList<DevicesData> listBabyFrind=new ArrayList<>();
	private String getVersionName,versionName;
	/**
	 * logCunt 1 means the welcome pager still shows; it becomes 2 only when GetData stores a
	 * successful fetch, so the pager reappears on every launch until one fetch succeeds.
	 */
	private int logCunt=1,getFriendData=0;//getFriendData=0代表没有获取过好友数据。=1表示获取过
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	    // Must come before api.login and api.addListener in gotoLand.
	    api.init(this,appKey);
		SetTitle.Set(this);//去掉标题，沉淀状态栏
		tvForGetPw=(TextView)findViewById(R.id.tv_forget_password);//忘记密码
		tv_registered=(TextView)findViewById(R.id.tv_registered);//注册
		bt_land=(Button)findViewById(R.id.bt_land);//登录按钮
		etUserName=(EditText)findViewById(R.id.et_name);//输入账号名
		etPassword=(EditText)findViewById(R.id.et_password);//输入密码
		getsp=new GetSp(this);
		cb=(CheckBox)findViewById(R.id.cb);
		tvForGetPw.setOnClickListener(this);//注册点击事件
		bt_land.setOnClickListener(this);
		tv_registered.setOnClickListener(this);
		// Only builds the delegate; it is registered with the API after a successful login in
		// gotoLand.
		GetLog();//登录监听
		cb.setChecked(true);//设置为选中		
		//初始化数据
		etUserName.setText(getsp.sp.getString("username", ""));
		etPassword.setText(getsp.sp.getString("userpassword", ""));
		// When the "exit" extra is present, init is skipped, so there is no welcome pager, version
		// check or automatic login.
		exit=getIntent().getStringExtra("exit");
		if (exit==null) {//如果启动启动MainActivity//不是从退出登录进入的
			init();//判断是否有缓存的数据
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_land:
			gotoLand();
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForGetPasswordActivity.class));
			break;
		case R.id.tv_registered:
			startActivity(new Intent(this,RegisteredActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/*
	 * 登录监听
	 * */
	void GetLog(){
		delegate=new GotyeDelegate(){
			@Override
			public void onLogin(int code, GotyeUser user) {
				super.onLogin(code, user);
				Log.i("Code",""+code);
			}
			public void onLogout(int code) {
				super.onLogout(code);
				Log.i("Code2",""+code);
				// Code 600 is handled as a forced logout. Clearing the saved password means the
				// relaunched screen's automatic login in gotoLand stops at the empty-field toast
				// instead of logging back in.
				if (code==600) {//强制下线
					getsp.ed.putString("userpassword", "");
					getsp.ed.commit();
					Intent i=new Intent(getApplication(),MainActivity.class);
					 startActivity(i);
					ToastUtil.show(getApplicationContext(),"你的账号在其他设备登录！");
					api.removeListener(delegate);
				}
			}
			@Override
			public void onReceiveMessage(GotyeMessage message) {					
				super.onReceiveMessage(message);
				// Each message received while the listener is registered vibrates the device for
				// 200 ms.
				setVibraTion();
			}
		};
	}
	/*
	 * 登录等待dialog
	 * **/
	void Dialog() {
		// Static so the callback in gotoLand can dismiss it. Dividing the display size by 1f keeps
		// the dialog at the full screen width and height.
		findingDialog = new Dialog(this, R.style.dialog);
		View findingView = View.inflate(this, R.layout.logo_dialog, null);
		if (findingView.getParent() != null) {
			((ViewGroup) findingView.getParent()).removeView(findingView);
		}
		findingDialog.setCanceledOnTouchOutside(false);
		findingDialog.setContentView(findingView);
		findingDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = findingDialog.getWindow()
				.getAttributes();
		lp.width = (int) (display.getWidth() / 1f);
		lp.height = (int) (display.getHeight() / 1f);
		findingDialog.getWindow().setAttributes(lp);
	}
	/*
	 * 通过登录信息获取数据
	 * */
	public void GetData(){
		final DBManager manager=new DBManager(this);
		System.out.println(getFriendData+"''''");
		// The fetch runs only while the flag is 0; the flag is loaded from preferences in init and
		// again in gotoLand.
		if (getFriendData==0) {
			HttpUtils http=new HttpUtils();
			String pathGetFrend=UrlUtils.GetFrrendList();
			// An expiry of 0 stops HttpUtils from answering this GET from its cache, so each call
			// reaches the server.
			http.configDefaultHttpCacheExpiry(0);//不缓存
			http.send(HttpRequest.HttpMethod.GET, pathGetFrend,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// Cleared before parsing so names from an earlier login don't pile up; the
						// list is emptied even when the reply code isn't "100".
						listFrindName.clear();
						JSONObject js=new JSONObject(responseInfo.result);
						String code=js.optString("code");
						if (code.equals("100")) {
							JSONArray jsFriendList=js.optJSONArray("friends");//成员列表
							JSONArray jsFriendBabyList=js.optJSONArray("friendBaby");//成员宝宝列表
							JSONArray jsFriendGroupList=js.optJSONArray("friendGroup");//成员群列表
							JSONArray jsMyBabyList=js.optJSONArray("mybaby");//自己的设备列表
							for (int i = 0; i < jsFriendList.length(); i++) {
								JSONObject jsFriends=jsFriendList.optJSONObject(i);
									FrinendsData fd=new FrinendsData();
									String friendName=jsFriends.getString("nickname");//用户昵称
									String remarkName="";//用户备注
									// optString returns "" for a missing key, so the nickname is
									// used whenever the remark is absent or empty; for example,
									// remark "" with nickname "Tom" stores "Tom".
									if (jsFriends.optString("remark")!=null) {
										remarkName=jsFriends.optString("remark");
									}
									String friendHead=jsFriends.getString("headId");//头像id
									String friendNum=jsFriends.getString("account");//用户名
									fd.setAccount(friendNum);//设置账号
									fd.setHeadId(friendHead);
									fd.setUserid(jsFriends.getString("userId"));//设置用户id
									if (!remarkName.equals("")) {
										fd.setNickname(remarkName);
									}else {
										fd.setNickname(friendName);
									}
									manager.addFrindData(fd);//存入好友列表数据库
									listFrindName.add(fd.getNickname());
							}
							for (int i = 0; i < jsFriendGroupList.length(); i++) {//群数据保存
								JSONObject jsQunData=jsFriendGroupList.getJSONObject(i);
								String qunName=jsQunData.getString("groupName");
								String qunID=jsQunData.getString("groupId");
								String qunHead=jsQunData.getString("groupHead");
								String qunAccount=jsQunData.getString("userAccount");
								GroupData gd=new GroupData();
								gd.setGroupName(qunName);
								gd.setGroupHead(qunHead);
								gd.setGroupId(qunID);
								gd.setUserAccount(qunAccount);
								manager.addGroupList(gd);
							}
							// Friends' devices are stored without a duplicate check; only the
							// user's own devices are checked by MAC below.
							for (int i = 0; i < jsFriendBabyList.length(); i++) {//朋友的宝宝设备数据保存
								JSONObject jsQunData=jsFriendBabyList.getJSONObject(i);
								DevicesData bd=new DevicesData();
								String babyHead=jsQunData.getString("groupHead");
								String babyID=jsQunData.getString("groupId");
								String babyName=jsQunData.getString("groupName");
								String mac=jsQunData.getString("mac");
								String userAccount=jsQunData.getString("userAccount");
								bd.setToken(jsQunData.getString("token"));
								bd.setGroupHead(babyHead);
								bd.setGroupId(babyID);
								bd.setGroupNames(babyName);
								bd.setMac(mac);
								bd.setUserAccount(userAccount);
								manager.addBabyFriendList(bd);
							}
							for (int i = 0; i < jsMyBabyList.length(); i++) {//自己的宝宝设备数据保存
								JSONObject jsQunData=jsMyBabyList.getJSONObject(i);
								DevicesData bd=new DevicesData();
								String babyHead=jsQunData.getString("groupHead");
								String babyID=jsQunData.getString("groupId");
								String babyName=jsQunData.getString("groupName");
								String mac=jsQunData.getString("mac");
								String userAccount=jsQunData.getString("userAccount");
								bd.setToken(jsQunData.getString("token"));
								bd.setGroupHead(babyHead);
								bd.setGroupId(babyID);
								bd.setGroupNames(babyName);
								bd.setMac(mac);
								bd.setUserAccount(userAccount);
								// An own device is added only when newBabyDevise returns true for
								// its MAC.
								if (manager.newBabyDevise(mac)) {//增加设备查重
									manager.addBabyList(bd);
								}
							}
							// These flags are written only after all four arrays parse. A
							// JSONException partway through leaves them unchanged, so the next
							// login fetches again.
							getsp.ed.putInt("logCunt", 2);//保存欢迎界面显示状态
							getsp.ed.putInt("getFriendData", 1);//保存已获取好友数据状态
							getsp.ed.commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/*
	 * 判断是否缓存
	 * */
	void init(){
		// The defaults 1 and 0 describe a first launch: show the welcome pager and fetch friend
		// data.
		logCunt=getsp.sp.getInt("logCunt", 1);//初始化界面
		getFriendData=getsp.sp.getInt("getFriendData", 0);//初始化界面
		if (logCunt==1) {//第一次启动显示欢迎界面
			showWelcome();
		}else {
			checkVersion();//检查是否升级
		}
	}
	/*显示欢迎界面
	 * */
	private void showWelcome() {
		welcomeView=View.inflate(this, R.layout.dialog_welcome, null);//加载布局
		ViewPager welComePager=(ViewPager) welcomeView.findViewById(R.id.vp_welcome);
		ViewPagerWelcome myWelcomeAdapter=new ViewPagerWelcome(this);
		welComePager.setAdapter(myWelcomeAdapter);
		btOpen=(Button) welcomeView.findViewById(R.id.bt_nowopen);
		rgWelcome=(RadioGroup) welcomeView.findViewById(R.id.rg_welcome_selected);
		welcomeDialog= new DialogUtils(this, welcomeView,1.0,1.0).showDialog(false, Gravity.CENTER, 0, 0);
		welComePager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// The modulo keeps the index within the three indicator buttons; page 2 checks
				// button 2 and reveals the open button, and a page 4, if the adapter had one,
				// would check button 1.
				int cunt=arg0%3;
				RadioButton rb=(RadioButton)rgWelcome.getChildAt(cunt);
				rb.setChecked(true);
				if (cunt==2) {
					btOpen.setVisibility(View.VISIBLE);
					// A new listener is set every time the last indicator page is selected,
					// replacing the previous one.
					btOpen.setOnClickListener(new myOpneonclic());
				}
			}
		});
		welcomeDialog.show();
	}
	/*
	 * 点击按钮消失dialog
	 * */
	class myOpneonclic implements OnClickListener{

		/**
		 * Closing the welcome pager starts the version check, which can lead to an automatic
		 * login.
		 */
		@Override
		public void onClick(View v) {
			welcomeDialog.dismiss();
			checkVersion();//检查版本更新
		}
	}
	
	/*监听退出键
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task to the background instead of finishing, so returning shows
		// this screen in the same state.
		boolean intercepted=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
		default:
			intercepted=super.onKeyDown(keyCode, event);
			break;
		}
		return intercepted;
	}
	
	/**
	 * Validates the input, resets cached data if the account changed, saves the credentials, then
	 * posts the login. A successful reply starts the chat login, the data fetch and the next
	 * screen.
	 */
	void gotoLand(){
		uName=null;
		uName=etUserName.getText().toString();
		final String uPassword=etPassword.getText().toString();
		// Both fields must hold at least one character; otherwise only a toast is shown and no
		// request is sent.
		if (uName.length()<1||uPassword.length()<1) {
			Toast.makeText(getApplicationContext(), "用户名密码不能为空", Toast.LENGTH_LONG).show();
		}else {
			Dialog();//弹出登录等待dialog
			           // A different account name wipes the local database and resets the fetch
			           // flag, so GetData downloads the new account's lists.
			           if (!etUserName.getText().toString().equals(getsp.sp.getString("username", ""))) {//判断是否为同一账号
	        	           DBManager manager=new DBManager(MainActivity.this);
        	               manager.deleteDataBase();//清空数据库数据
        	               getsp.ed.putInt("getFriendData", 0);
        	               getFriendData = 0;
        	               getsp.ed.commit();
	                       }
			// Reloading from preferences also picks up a reset stored by another screen.
			getFriendData = getsp.sp.getInt("getFriendData", 0);//注册新账号也会重置
			getsp.ed.putString("username", uName);
			// The checkbox, checked by default in onCreate, decides whether the password is saved
			// for the next automatic login.
			if (cb.isChecked()) {
				getsp.ed.putString("userpassword", uPassword);
			}else {
				getsp.ed.putString("userpassword", "");
			}
			getsp.ed.commit();	
			HttpUtils http=new HttpUtils();
			// The credentials are placed into the request path by UrlUtils.loginPath.
			String getPath=UrlUtils.loginPath(uName, uPassword);
			try {
				http.send(HttpRequest.HttpMethod.POST, getPath,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					    ToastUtil.show(MainActivity.this,"访问超时，请稍后再试");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject codeJ=new JSONObject(responseInfo.result);
							String code=codeJ.optString("code");
							if (code.equals("100")) {
								toKen=codeJ.optString("access_token");
								uId=null;
								uId=codeJ.optString("userId");
								// GetData runs asynchronously, so the friend and device lists may
								// arrive after YenoActivity has opened.
								api.login(uName, uPassword);
								api.addListener(delegate);//添加登录监听
								GetData();//获取数据
								Intent i=new Intent(MainActivity.this, YenoActivity.class);
								startActivity(i);
							}else if (code.equals("101")) {
								Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_LONG).show();
								findingDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}	    	
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 设置震动提示
	 * */
	private void setVibraTion() {
		Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(200);
	}
	/*
	 * 返回数据handler
	 * */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		};
	};
	/**
	 * 检查更新
	 * */
	void checkVersion(){
		// Asynchronous GET; on failure nothing happens, so there is no update dialog and no
		// automatic login.
		String getVersion=UrlUtils.checkVersion();
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getVersion, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {	
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PackageManager pm=MainActivity.this.getPackageManager();
				try {
					// The installed versionName and the server "version" are compared as plain
					// strings. For example, "1.2" against "1.3" differ and open the download
					// dialog, and any difference counts, including an older server version.
					PackageInfo pkI=pm.getPackageInfo(MainActivity.this.getPackageName(),PackageManager.GET_CONFIGURATIONS);
					versionName=pkI.versionName;	
					JSONObject js=new JSONObject(responseInfo.result);
					String code=js.optString("code");
					if (code.equals("100")) {
						getVersionName=js.optString("version");
					    if (!versionName.equals(getVersionName)) {//不一致
							// Stored in a field because gotoDonload reads it later, when the
							// download button is tapped.
							getNewApkPath=js.optString("uri");//新apk的下载地址
							showNewApkDialog();
						}else{//一致
							gotoLand();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/*获取newapk版本更新信息
	 * */
	void getVersionData(){
		// Fetches the version endpoint on a background thread with 5-second connect and read
		// timeouts, copying the body into memory 128 bytes at a time.
		new Thread(new Runnable() {
			private HttpURLConnection  conn;
			@Override
			public void run() {
				InputStream input=null;
				ByteArrayOutputStream output=null;
				PackageManager pm=MainActivity.this.getPackageManager();
				try {
					PackageInfo pkI=pm.getPackageInfo(MainActivity.this.getPackageName(),PackageManager.GET_CONFIGURATIONS);
					versionName=pkI.versionName;	
					String getVersion=UrlUtils.checkVersion();
					conn=(HttpURLConnection) new URL(getVersion).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.connect();
					// The body is read only for HTTP 200; other status codes leave both streams
					// null.
					if (conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
						input=conn.getInputStream();
				        output=new ByteArrayOutputStream();
				        byte[] buffer=new byte[128];
				        int len=0;
				        while ((len=input.read(buffer))!=-1) {
					          output.write(buffer,0,len);
				             }
					    output.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (input!=null) {
						try {
							input.close();
						} catch (Exception e2) {
						}
					}
					if (output!=null) {
						try {
							output.close();
						} catch (Exception e2) {
						}
					}
					conn.disconnect();
				}
			}
		}).start();
	}
	void downLogNewApk(String apkUrl){
	}
	/**
	 * 下载最新的apk弹出dialog
	 */
	void showNewApkDialog() {
		dialogNewApkView=View.inflate(this, R.layout.dialog_getnewapk, null);
		DialogUtils dU=new DialogUtils(this, dialogNewApkView, 0.75, 0.5);
		dialog = dU.showDialog(false, Gravity.CENTER, 0, 0);
		dialog.show();
		pbDownloadApk=(ProgressBar) dialogNewApkView.findViewById(R.id.pb_downloading);
		tvDownloadApk=(TextView) dialogNewApkView.findViewById(R.id.tv_apklength);
		btNowDownLoad=(Button) dialogNewApkView.findViewById(R.id.bt_downloadakp);
		ivClose=(ImageView) dialogNewApkView.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btNowDownLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloads when no file exists at the cache path. An existing file is installed
				// directly only if it parses, its version equals the server's, and its package
				// name is this app's; otherwise it is downloaded again.
				File file=new File(YuYinCache.getApkPath());
				if (!file.exists()) {//尚未下载
					pbDownloadApk.setVisibility(View.VISIBLE);
					tvDownloadApk.setVisibility(View.VISIBLE);
					btNowDownLoad.setText("正在下载");
					gotoDonload();
				}else{
					PackageManager pm=MainActivity.this.getPackageManager();
					PackageInfo info=pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
					 // For example, a cached archive reporting version "1.2" while the server
					 // reports "1.3" fails this test and starts a new download.
					 if (info!=null&&info.versionName.equals(getVersionName)&&MainActivity.this.getPackageName().equals(info.packageName)){
						 Intent intent=new Intent(Intent.ACTION_VIEW);
					     intent.addCategory(Intent.CATEGORY_DEFAULT);
					     intent.setDataAndType(Uri.fromFile(new File(YuYinCache.getApkPath())), "application/vnd.android.package-archive");
					     startActivity(intent);
					 }else {
						 pbDownloadApk.setVisibility(View.VISIBLE);
						 tvDownloadApk.setVisibility(View.VISIBLE);
						 btNowDownLoad.setText("正在下载");
						 gotoDonload();
					}
				}
			}
		});
	}
	String getNewApkPath;
	/**
	 * getPackageArchiveInfo returns null for a file that isn't a readable package, so this is true
	 * only for a parseable archive whose package name equals this app's.
	 */
	private boolean isOwnPackageArchive(File file) {
		PackageInfo info=getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		return info!=null&&getPackageName().equals(info.packageName);
	}
	/*开始下载*/ 
	protected void gotoDonload() {
		HttpUtils http=new HttpUtils();
		// Saves to the same cache path the button checks, using the address stored by
		// checkVersion.
		http.download(getNewApkPath, YuYinCache.getApkPath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				 dialog.dismiss();
				 File apk=new File(YuYinCache.getApkPath());
				 // A file that isn't this app's package is deleted and not installed, so the next
				 // tap downloads again.
				 if (!isOwnPackageArchive(apk)) {
					 apk.delete();
					 return;
				 }
				 Intent intent=new Intent(Intent.ACTION_VIEW);
			     intent.addCategory(Intent.CATEGORY_DEFAULT);
			     intent.setDataAndType(Uri.fromFile(new File(YuYinCache.getApkPath())), "application/vnd.android.package-archive");
			     startActivity(intent);
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The percentage comes from the byte counts; for example, 512 of 2048 bytes gives
				// 0.25, shown as "25%".
				double bili=(double) current/(double) total;
				int baifen=(int)(bili*100);
				tvDownloadApk.setText(baifen+"%");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}
}
