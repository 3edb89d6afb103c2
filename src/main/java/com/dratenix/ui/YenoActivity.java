/*
 * Main screen: a sliding side menu wraps a frame whose content is swapped among four fragments by
 * a radio group, and menu entries open other activities. onCreate binds the menu views and
 * requests the user's full name over HTTP. init then restores the tab recorded in the static
 * selecteType, and only afterwards registers the radio listener that keeps that field up to date.
 * Several menu entries act only while the menu is open. The back key removes a dialog held by the
 * application object and moves the task to the background.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.customview.SlidingMenu;
import com.dratenix.db.DBManager;
import com.dratenix.fragment.CircleFragment;
import com.dratenix.fragment.DeviceFragment;
import com.dratenix.fragment.HomePageFragment;
import com.dratenix.fragment.LibraryFragment;
import com.dratenix.scan.ScanQRCodeNewActivity;
import com.dratenix.utils.GetMeHead;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YenoActivity extends Activity implements OnClickListener {
	private TextView tvSetUP, tvEdit,tvMyname, tvMycollection, tvMydownload, tvMyPic, tvMycircle, tvSign,
			tvMybaby, tvTheme, tvSetNet, tvSaoyiSao;;
	/**
	 * Static, so each new instance overwrites the reference; onClick reads its isOpen flag to
	 * ignore taps on several menu entries while the menu is closed.
	 */
	public static SlidingMenu mMenu;
	private ImageView ivMyHead, ivAdd;
	public static RadioGroup rgMenu;
	/**
	 * Index of the current tab, 0 to 3, matching the radio group's child order; being static it
	 * outlives the activity, so a re-created instance opens on the last tab chosen.
	 */
	public static int selecteType = 0;
	private Dialog addDialog;
	String headPath;
	GetSp sp;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yone);
		SetTitle.Set(this);
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		// The menu widgets are looked up inside the SlidingMenu, while tvSetNet and tvSaoyiSao
		// below are found from the activity's whole content.
		rgMenu = (RadioGroup) mMenu.findViewById(R.id.rg_yeno);
		tvSetUP = (TextView) mMenu.findViewById(R.id.tv_setup);
		ivMyHead = (ImageView) mMenu.findViewById(R.id.iv_myhead);
		tvMyname = (TextView) mMenu.findViewById(R.id.tv_myname);
		tvEdit = (TextView) mMenu.findViewById(R.id.tv_edit);
		tvMybaby = (TextView) mMenu.findViewById(R.id.tv_mybabyleft);
		tvMydownload = (TextView) mMenu.findViewById(R.id.tv_mydownload);
		tvMyPic = (TextView) mMenu.findViewById(R.id.tv_mypic);
		tvMycollection = (TextView) mMenu.findViewById(R.id.tv_mycollection);
		tvSetNet = (TextView) findViewById(R.id.tv_setnet);
		tvSaoyiSao = (TextView)findViewById(R.id.tv_yeno_saoyisao);

		getMyName();
		tvSetNet.setOnClickListener(this);
		ivMyHead.setOnClickListener(this);
		tvSetUP.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		tvMybaby.setOnClickListener(this);
		tvMydownload.setOnClickListener(this);
		tvMyPic.setOnClickListener(this);
		tvMycollection.setOnClickListener(this);
		tvSaoyiSao.setOnClickListener(this);

		sp = new GetSp(getApplicationContext());
		init();

		// Uses the head URL saved under the user name if present, otherwise fetches it from the
		// server and saves it before loading the image.
		new GetMeHead(this, ivMyHead).setHead();

	}

	/**
	 * Shows the fragment for selecteType and checks the matching radio button, e.g. 2 puts a
	 * LibraryFragment in the frame and checks the third child. The listener is attached only after
	 * this, so the programmatic check fires no callback and the fragment is not replaced twice; a
	 * value outside 0..3 adds no fragment and checks no button.
	 */
	private void init() {
		switch (selecteType) {
		case 0:
			selecteHomePage();
			((RadioButton) rgMenu.getChildAt(0)).setChecked(true);
			break;
		case 1:
			selectFrindList();
			((RadioButton) rgMenu.getChildAt(1)).setChecked(true);
			break;
		case 2:
			selecteLib();
			((RadioButton) rgMenu.getChildAt(2)).setChecked(true);
			break;
		case 3:
			selectQunzi();
			((RadioButton) rgMenu.getChildAt(3)).setChecked(true);
			break;
		default:
			break;
		}
		rgMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yeno_1:
					selecteHomePage();
					selecteType = 0;
					break;
				case R.id.rb_yeno_2:
					selectFrindList();
					selecteType = 1;
					break;
				case R.id.rb_yeno_3:
					selecteLib();
					selecteType = 2;
					break;
				case R.id.rb_yeno_4:
					selectQunzi();
					selecteType = 3;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exit:
			addDialog.dismiss();
			break;
		case R.id.iv_myhead:
			// A tap on the head picture while the menu is closed is ignored.
			if (!mMenu.isOpen) {
				return;
			}
			Intent intentUserData = new Intent(this, MeDataActivity.class);
			startActivity(intentUserData);
			break;
		case R.id.tv_edit:
			Intent intentUserData2 = new Intent(this, MeDataActivity.class);
			startActivity(intentUserData2);
			break;
		case R.id.tv_mybabyleft:
			DBManager db = new DBManager(this);
			// Reads the locally stored baby list; with none stored it shows a toast saying no
			// device has been added and stays on this screen.
			if (db.getBabyList().size() < 1) {
				ToastUtil.show(this, "你还没有添加过设备");
				return;
			}
			Intent intentBabyData = new Intent(this, MyBabyDataActivity.class);
			startActivity(intentBabyData);
			break;

		case R.id.tv_setnet://设置网络
			if (!mMenu.isOpen) {
				return;
			}
			Intent intent = new Intent(this,
					SetNetActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_yeno_saoyisao://扫一扫
			if (!mMenu.isOpen) {
				return;
			}
			Intent intentSaoyisao = new Intent(this,
					ScanQRCodeNewActivity.class);
			startActivity(intentSaoyisao);
			break;
			
		case R.id.tv_setup:
			if (!mMenu.isOpen) {
				return;
			}
			Intent intentSetUp = new Intent(this, SetUpActivity.class);
			startActivity(intentSetUp);
			break;
		case R.id.tv_mydownload:
			if (!mMenu.isOpen) {
				return;
			}
			Intent intentDownload = new Intent(this, MyDownloadActivity.class);
			startActivity(intentDownload);
			break;
		case R.id.tv_mypic:
			startActivity(new Intent(this, MyPicAcrivity.class));
			break;
		case R.id.tv_mycollection:
			startActivity(new Intent(this, MyCollectionActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a dialog from the grid layout, sized to the full display and anchored to the bottom
	 * with the dialogWindowAnim style; it is shown before its window attributes are set.
	 */
	private void addDialog() {
		final View mGrid;
		mGrid = View.inflate(this, R.layout.addbotton_gridview,
				null);
		addDialog = new Dialog(this, R.style.dialog);
		addDialog.setCanceledOnTouchOutside(false);
		if (mGrid.getParent() != null) // 判断popupWindow是否是再使用，若是，则从其父View中移除
			((GridView) mGrid.getParent()).removeView(mGrid);
		addDialog.setContentView(mGrid);
		addDialog.show();

		WindowManager manager = getWindowManager();
		Display d = manager.getDefaultDisplay();
		LayoutParams l = addDialog.getWindow().getAttributes();
		l.width = d.getWidth();
		l.height = d.getHeight();
		l.gravity = Gravity.BOTTOM;
		Window window = addDialog.getWindow();  
        //设置显示动画  
        window.setWindowAnimations(R.style.dialogWindowAnim);  
        window.setAttributes(l);  
		TextView tvMeihua = (TextView) mGrid.findViewById(R.id.tv_meihua);
		TextView tvPublish = (TextView) mGrid.findViewById(R.id.tv_publish);
		TextView tvPaizao = (TextView) mGrid.findViewById(R.id.tv_paizao);
		TextView tvSaoyisao = (TextView) mGrid.findViewById(R.id.tv_saoyisao);
		ImageView ivExit = (ImageView)mGrid.findViewById(R.id.iv_exit);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is shown unless the application holds at least one of its two players.
		if (((MyApp) getApplication()).getPlayer() == null
				&& ((MyApp) getApplication()).getmPlayer() == null) {
			return;
		}
		// Calls setShowWindow only when the application reports its window as not shown.
		if (!((MyApp) getApplication()).isShow) {
			((MyApp) getApplication()).setShowWindow();
			System.out.println("1111");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Removes the application's dialog and moves the task to the background, which keeps this
		// activity instance alive; super.onKeyDown still runs afterwards for the same event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("2222");
			((MyApp) this.getApplication()).removeDidlog();
			moveTaskToBack(true);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a GET built from MainActivity.uName and expects JSON with a "user" array; the first
	 * element's "fullname" goes into tvMyname, and optString yields an empty string when that key
	 * is absent.
	 */
	void getMyName() {// 获取我的资料
		String path = UrlUtils.AddFriendPath(MainActivity.uName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonF = new JSONObject(arg0.result);
							JSONArray jsonAF = jsonF.getJSONArray("user");
							JSONObject jsonOF = jsonAF.getJSONObject(0);
							tvMyname.setText(jsonOF.optString("fullname"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Each tab method creates a new fragment instance and replaces whatever is in the frame
	 * R.id.fl; commit only schedules the change, which runs later on the main thread.
	 */
	void selecteHomePage() {
		FragmentManager fmNews = getFragmentManager();
		FragmentTransaction ftNews = fmNews.beginTransaction();
		HomePageFragment nfNews = new HomePageFragment();
		ftNews.replace(R.id.fl, nfNews);
		ftNews.commit();
	}

	void selectFrindList() {
		FragmentManager fmList = getFragmentManager();
		FragmentTransaction ftList = fmList.beginTransaction();
		DeviceFragment dfList = new DeviceFragment();
		ftList.replace(R.id.fl, dfList);
		ftList.commit();
	}

	void selectQunzi() {
		FragmentManager fmCircl = getFragmentManager();
		FragmentTransaction ftCircl = fmCircl.beginTransaction();
		CircleFragment cfCircl = new CircleFragment();
		ftCircl.replace(R.id.fl, cfCircl);
		ftCircl.commit();
	}

	void selecteLib() {
		FragmentManager fmLibrary = getFragmentManager();
		FragmentTransaction ftLibrary = fmLibrary.beginTransaction();
		LibraryFragment lfLibrary = new LibraryFragment();
		ftLibrary.replace(R.id.fl, lfLibrary);
		ftLibrary.commit();
	}
}
