/*
 * Shows the current user's device records, each describing a baby, and lets the user switch
 * between them, change a head picture and set a volume. init loads the list from the server
 * through GetData on the first visit, and from DBManager after that. getHedad then fills one, two
 * or three round head views and shows the details of entry 0. dataList, selecteData and
 * selectedHead are shared state: the head clicks in onClick keep all three in step, and the edit,
 * head-upload and volume actions all work on selecteData. The camera and gallery results arrive in
 * onActivityResult, which scales the picture, shows it in selectedHead and uploads the file.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.customview.CircleImageView;
import com.dratenix.databean.BabyData;
import com.dratenix.db.DBManager;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.CommonUtils;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.URIUtil;
import com.dratenix.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 我的宝贝
 */
public class MyBabyDataActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private LinearLayout llOneHead1;
	private LinearLayout llOneHead2;
	private LinearLayout llOneHead3;
	private CircleImageView babyHead1;
	private CircleImageView babyHead2_1;
	private CircleImageView babyHead2_2;
	private CircleImageView babyHead3_1;
	private CircleImageView babyHead3_2;
	private CircleImageView babyHead3_3;
	/**
	 * The head view that setPicture fills with a newly chosen picture; setHeads and each head
	 * click set it together with selecteData.
	 */
	private ImageView selectedHead;
	private TextView tvbabyName;
	private TextView tvGender;
	private TextView tvBirthday;
	private TextView tvBirthdayTime;
	private TextView tvVolume;
	private TextView tvConstelletion;
	private TextView tvBloodType;
	private TextView tvHeight;
	private TextView tvWeight;
	private Button btEdit;
	private Button btChangeHead;
	private DBManager manager;
	/**
	 * Device records in the order received, where positions 0, 1 and 2 map to the first, second
	 * and third head of the visible row.
	 */
	private List<BabyData> dataList;
	private GetSp sp;
	/**
	 * The entry whose details are on screen and which edit, head upload and volume change act on;
	 * getHedad first sets it to entry 0.
	 */
	private BabyData selecteData;
	private Dialog headPicDialog;
	private Dialog setVolemeDialog;
	/**
	 * Request codes that let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;
	/**
	 * File the camera app is asked to write to; onActivityResult reads it back when the camera
	 * returns.
	 */
	private File cameraFile;
	/**
	 * Path of the last chosen image, from either the gallery URI or the camera file.
	 */
	private String path;
	private Bitmap headBitmap;
	private LinearLayout llSetVoleme;
	private RadioGroup rgSetVolume;
	/**
	 * Volume key chosen in the dialog, kept in a field so the asynchronous callback in setVolume
	 * can still read it after the request returns.
	 */
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybabydata);
		SetTitle.Set(this);
		ivBack = (ImageView) findViewById(R.id.iv_babydata_back);
		llOneHead1 = (LinearLayout) findViewById(R.id.ll_babydata1);
		llOneHead2 = (LinearLayout) findViewById(R.id.ll_babydata2);
		llOneHead3 = (LinearLayout) findViewById(R.id.ll_babydata3);
		babyHead1 = (CircleImageView) llOneHead1
				.findViewById(R.id.headview_babydata1);
		babyHead2_1 = (CircleImageView) llOneHead2
				.findViewById(R.id.headview_babydata2_1);
		babyHead2_2 = (CircleImageView) llOneHead2
				.findViewById(R.id.headview_babydata2_2);
		babyHead3_1 = (CircleImageView) llOneHead3
				.findViewById(R.id.headview_babydata3_1);
		babyHead3_2 = (CircleImageView) llOneHead3
				.findViewById(R.id.headview_babydata3_2);
		babyHead3_3 = (CircleImageView) llOneHead3
				.findViewById(R.id.headview_babydata3_3);
		tvbabyName = (TextView) findViewById(R.id.tv_babydata_babyname);
		tvGender = (TextView) findViewById(R.id.tv_babydata_babygender);
		tvBirthday = (TextView) findViewById(R.id.tv_babydata_babybirthday);
		tvConstelletion = (TextView) findViewById(R.id.tv_babydata_constelletion);
		tvBloodType = (TextView) findViewById(R.id.tv_babydata_bloodtype);
		tvBirthdayTime = (TextView) findViewById(R.id.tv_babydata_birthday2);
		tvHeight = (TextView) findViewById(R.id.tv_babydata_height);
		tvWeight = (TextView) findViewById(R.id.tv_babydata_weight);
		btEdit = (Button) findViewById(R.id.bt_mybabydata_edit);
		btChangeHead = (Button) findViewById(R.id.bt_mybabydata_changehead);
		tvVolume = (TextView) findViewById(R.id.tv_babydata_volume);
		llSetVoleme = (LinearLayout) findViewById(R.id.ll_setvolume);
		// Every clickable view here, and later the dialog views, sends clicks to onClick, which
		// switches on the view id.
		llSetVoleme.setOnClickListener(this);
		btEdit.setOnClickListener(this);
		btChangeHead.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		babyHead1.setOnClickListener(this);
		babyHead2_1.setOnClickListener(this);
		babyHead2_2.setOnClickListener(this);
		babyHead3_1.setOnClickListener(this);
		babyHead3_2.setOnClickListener(this);
		babyHead3_3.setOnClickListener(this);
		tvVolume.setOnClickListener(this);
		// sp must exist before init runs, because init reads the download flag from it.
		sp = new GetSp(MyBabyDataActivity.this);
		init();
	}

	private void init() {
		// The same manager serves the local-data branch below and the volume callback; GetData's
		// callback replaces it with a new instance.
		manager = new DBManager(this);
		/** 调用系统后台接口获取设备信息 */
		int cunt = sp.sp.getInt("getbabydatacunt", 0);
		// The flag is set to 1 only after a successful download. Until then every visit fetches
		// from the server, and after that the local database is read instead (unless it has been
		// emptied, e.g. by logging out).
		if (cunt == 0 || manager.getBabyData().isEmpty()) {// 第一次获取设备信息
			// GetData is asynchronous: getHedad sets the heads up from its callback.
			GetData();
		} else {
			// 查询本地数据库中的数据
			dataList = manager.getBabyData();
			getHedad();
		}
		LoadingDialog.Finding(MyBabyDataActivity.this).dismiss();
		LoadingDialog.setDiaLogNull();
	}

	// 根据返回设备数量来显示头像
	void setHeads() {
		// The size picks which head row is visible and highlights its first head; for example,
		// size 2 shows llOneHead2, hides the other two rows and borders babyHead2_1.
		int BabyCunt = dataList.size();
		// 设置设备边框颜色
		int color = 0xfff9559c;
		// A border width of 5 marks the highlighted head; onClick clears the other heads with
		// width 0 and white.
		int selectrdWidth = 5;
		// Four or more reuse the three-head layout, so a fourth entry gets no head view of its own.
		switch (BabyCunt) {
		case 1:
			selectedHead = babyHead1;
			babyHead1.setBorderColor(color);
			babyHead1.setBorderWidth(selectrdWidth);
			llOneHead2.setVisibility(View.GONE);
			llOneHead3.setVisibility(View.GONE);
			llOneHead1.setVisibility(View.VISIBLE);
			break;
		case 2:
			babyHead2_1.setBorderColor(color);
			babyHead2_1.setBorderWidth(selectrdWidth);
			selectedHead = babyHead2_1;
			llOneHead1.setVisibility(View.GONE);
			llOneHead3.setVisibility(View.GONE);
			llOneHead2.setVisibility(View.VISIBLE);
			break;
		case 3:
			babyHead3_1.setBorderColor(color);
			babyHead3_1.setBorderWidth(selectrdWidth);
			selectedHead = babyHead3_1;
			llOneHead1.setVisibility(View.GONE);
			llOneHead2.setVisibility(View.GONE);
			llOneHead3.setVisibility(View.VISIBLE);
			break;
		case 4:
		default: // 多于三个设备时显示前三个
			babyHead3_1.setBorderColor(color);
			babyHead3_1.setBorderWidth(selectrdWidth);
			selectedHead = babyHead3_1;
			llOneHead1.setVisibility(View.GONE);
			llOneHead2.setVisibility(View.GONE);
			llOneHead3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Intent intent;
		// 设置设备边框颜色
		int color = 0xfff9559c;
		int selectrdWidth = 5;
		// Width 0 together with Color.WHITE removes the border from the heads that were not
		// tapped.
		int width = 0;
		// Each head case picks the list entry for its position and passes SetData the 1-based
		// position; for example, headview_babydata3_2 uses dataList.get(1) and SetData(2).
		switch (v.getId()) {
		case R.id.iv_babydata_back:// 返回键
			finish();
			break;
		case R.id.headview_babydata2_1:
			selecteData = dataList.get(0);
			babyHead2_1.setBorderColor(color);
			babyHead2_1.setBorderWidth(selectrdWidth);
			babyHead2_2.setBorderWidth(width);
			babyHead2_2.setBorderColor(Color.WHITE);
			SetData(1);
			selectedHead = babyHead2_1;
			break;
		case R.id.headview_babydata2_2:
			selecteData = dataList.get(1);
			babyHead2_2.setBorderColor(color);
			babyHead2_2.setBorderWidth(selectrdWidth);
			babyHead2_1.setBorderWidth(width);
			babyHead2_1.setBorderColor(Color.WHITE);
			selectedHead = babyHead2_2;
			SetData(2);
			break;
		// In the three-head row the highlight moves to the tapped head, and the other two heads
		// are cleared.
		case R.id.headview_babydata3_1:
			selecteData = dataList.get(0);
			babyHead3_1.setBorderColor(color);
			babyHead3_1.setBorderWidth(selectrdWidth);
			babyHead3_2.setBorderWidth(width);
			babyHead3_3.setBorderWidth(width);
			babyHead3_2.setBorderColor(Color.WHITE);
			babyHead3_3.setBorderColor(Color.WHITE);
			SetData(1);
			selectedHead = babyHead3_1;
			break;
		case R.id.headview_babydata3_2:
			selecteData = dataList.get(1);
			babyHead3_2.setBorderColor(color);
			babyHead3_2.setBorderWidth(selectrdWidth);
			babyHead3_1.setBorderWidth(width);
			babyHead3_3.setBorderWidth(width);
			babyHead3_1.setBorderColor(Color.WHITE);
			babyHead3_3.setBorderColor(Color.WHITE);
			SetData(2);
			selectedHead = babyHead3_2;
			break;
		case R.id.headview_babydata3_3:
			selecteData = dataList.get(2);
			babyHead3_3.setBorderColor(color);
			babyHead3_3.setBorderWidth(selectrdWidth);
			babyHead3_2.setBorderWidth(width);
			babyHead3_1.setBorderWidth(width);
			babyHead3_2.setBorderColor(Color.WHITE);
			babyHead3_1.setBorderColor(Color.WHITE);
			SetData(3);
			selectedHead = babyHead3_3;
			break;
		case R.id.ll_setvolume:
			showVolume();
			break;
		case R.id.bt_mybabydata_edit:
			intent = new Intent(MyBabyDataActivity.this, BabyDataActivity.class);
			// The selected record goes to the edit screen, so BabyData must be Serializable or
			// Parcelable; the sign text already on screen is passed along too.
			intent.putExtra("data", selecteData);
			intent.putExtra("XZ", tvConstelletion.getText().toString());
			startActivity(intent);
			break;
		case R.id.bt_mybabydata_changehead:
			// Builds the picture-source dialog; its three options register this listener and are
			// handled by the cases further down.
			View PicView = View.inflate(this, R.layout.dialog_push_qunhead, null);
			headPicDialog = new DialogUtils(MyBabyDataActivity.this, PicView,
					0.8, 0.25).showDialog(true, Gravity.CENTER, 0, 0);
			headPicDialog.show();
			TextView tvfromxiangce = (TextView) PicView
					.findViewById(R.id.tv_dialog_framxiangce);
			TextView tvPaizhao = (TextView) PicView
					.findViewById(R.id.tv_dialog_paizhao);
			TextView tvExit = (TextView) PicView.findViewById(R.id.tv_dialog_exit);
			tvfromxiangce.setOnClickListener(this);
			tvPaizhao.setOnClickListener(this);
			tvExit.setOnClickListener(this);
			break;
		// tv_ok and tv_exit live in the volume dialog built by showVolume.
		case R.id.tv_ok:
			setVolume();
			break;
		// The dialog is dismissed after the picker starts, and the result arrives later in
		// onActivityResult.
		case R.id.tv_dialog_paizhao:
			takePhoto();
			headPicDialog.dismiss();
			break;
		case R.id.tv_dialog_framxiangce:
			takePic();
			headPicDialog.dismiss();
			break;
		case R.id.tv_dialog_exit:
			headPicDialog.dismiss();
			break;
		case R.id.tv_exit:
			setVolemeDialog.dismiss();
			break;
		default:
			break;
		}

	}

	// 根据选择的设备来显示数据
	void SetData(int cunt) {
		String myVolume;
		// cunt is 1-based, so SetData(1) shows dataList.get(0).
		int babyCunt = cunt - 1;
		BabyData data = dataList.get(babyCunt);
		// The birthday must have the month at split index 1 and the day at split index 2 when
		// split on "-".
		String constlltion = GetConstelltion(data.getBirthday());
		tvbabyName.setText(data.getName());
		tvBirthday.setText(data.getBirthday());
		tvBirthdayTime.setText(data.getBirthTime());
		tvConstelletion.setText(constlltion);
		// Blood type, height and weight are shown with fixed unit suffixes added to the stored
		// strings.
		tvBloodType.setText(data.getBloodType() + "型");
		tvGender.setText(data.getGender());
		tvHeight.setText(data.getHeight() + "CM");
		tvWeight.setText(data.getWeight() + "斤");
		myVolume = data.getVolume();
		// Only the three keys high, mediant and low change the label; any other value leaves
		// tvVolume showing its previous text.
		if (myVolume.equals("high")) {
			tvVolume.setText("高");
		} else if (myVolume.equals("mediant")) {
			tvVolume.setText("中");
		} else if (myVolume.equals("low")) {
			tvVolume.setText("低");
		}
	}

	void GetData() {
		// A fresh list is made before the request, so the callback appends to it rather than to
		// old data.
		dataList = new ArrayList<BabyData>();
		HttpUtils http = new HttpUtils();
		String getDataPath = UrlUtils.getDeviceList();
		// A default cache expiry of zero keeps an earlier cached response from being reused for
		// this POST.
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, getDataPath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// With nothing to show, the user is told to try again and the activity closes.
				ToastUtil.show(MyBabyDataActivity.this, "访问超时，请稍后再试");
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONArray jsBabyData;
				try {
					// The response body is expected to be a JSON array with one object per device.
					jsBabyData = new JSONArray(response.result);
					manager = new DBManager(MyBabyDataActivity.this);
					for (int i = 0; i < jsBabyData.length(); i++) {
						BabyData babydata = new BabyData();
						JSONObject js = jsBabyData.optJSONObject(i);
						babydata.setName(js.optString("name"));
						String birthDayAndTime = js.optString("birthday");
						// A value with a space is split into a date part and a time part, and an
						// hh:mm:ss time is cut to hh:mm, e.g. "08:30:15" becomes "08:30". Without
						// a space the whole string is the birthday and no birth time is set.
						if (birthDayAndTime.contains(" ")) {
							String[] dayAndtime = birthDayAndTime.split(" ");
							babydata.setBirthday(dayAndtime[0]);
							if (dayAndtime[1].contains(":")) {
								String[] time = dayAndtime[1].split(":");
								String times = time[0] + ":" + time[1];
								babydata.setBirthTime(times);
							}
						} else {
							babydata.setBirthday(birthDayAndTime);
						}
						babydata.setBloodType(js.optString("booldType"));
						// Only sex "0" gets the first label; any other value, including a missing
						// one, gets the second.
						if (js.optString("sex").equals("0")) {
							babydata.setGender("小公主");
						} else {
							babydata.setGender("小王子");
						}
						babydata.setHeadUrl(js.optString("headPic"));
						babydata.setHeight(js.optString("height"));
						babydata.setWeight(js.optString("weight"));
						String mac = js.optString("mac");
						babydata.setMac(mac);
						babydata.setVolume(js.optString("volume"));
						babydata.setToKen(js.optString("token"));
						dataList.add(babydata);
						// A row is inserted only when none exists for this mac, so rows already
						// stored are not refreshed from the server.
						if (!manager.queryBabyData(mac)) {
							manager.addbabyData(babydata);
						}
						// The flag is written inside the loop, so an empty array leaves it at 0
						// and the next visit fetches again.
						sp.ed.putInt("getbabydatacunt", 1);
						sp.ed.commit();
					}
					// Runs once the whole array is parsed; a JSONException skips it and leaves the
					// details empty.
					getHedad();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**为当前用户设置设备宝贝信息*/
	void getHedad() {
		// Shows entry 0 and makes it the selection; with no device there is nothing to show.
		if (dataList.isEmpty()) {
			ToastUtil.show(this, "你还没有添加过设备");
			finish();
			return;
		}
		SetData(1);// 显示默认的设备数据
		// Loads each head URL into its view.
		BitmapUtils bitmap = new BitmapUtils(this);
		selecteData = dataList.get(0);
		int dataCunt = dataList.size();
		// These cases make the heads in the chosen row visible, and setHeads then shows that row
		// and highlights its first head, which matches SetData(1) and selecteData above.
		switch (dataCunt) {
		case 1:
			babyHead1.setVisibility(View.VISIBLE);
			bitmap.display(babyHead1, dataList.get(0).getHeadUrl());
			break;
		case 2:
			babyHead2_1.setVisibility(View.VISIBLE);
			babyHead2_2.setVisibility(View.VISIBLE);
			bitmap.display(babyHead2_1, dataList.get(0).getHeadUrl());
			bitmap.display(babyHead2_2, dataList.get(1).getHeadUrl());
			break;
		case 3:
		default: // 多于三个设备时显示前三个
			babyHead3_1.setVisibility(View.VISIBLE);
			babyHead3_2.setVisibility(View.VISIBLE);
			babyHead3_3.setVisibility(View.VISIBLE);
			bitmap.display(babyHead3_1, dataList.get(0).getHeadUrl());
			bitmap.display(babyHead3_2, dataList.get(1).getHeadUrl());
			bitmap.display(babyHead3_3, dataList.get(2).getHeadUrl());
			break;
		}
		setHeads();
	}

	String GetConstelltion(String birthday) {

		// Non-numeric month or day parts make parseInt throw NumberFormatException.
		String[] time = birthday.split("-");
		int month = Integer.parseInt(time[1]);
		int day = Integer.parseInt(time[2]);
		// arr[m-1] is the day in month m on which the next sign starts. For month 3, day 25:
		// arr[2] is 21 and 25 is not less than 21, so index 3 is used. For month 12, day 25:
		// arr[11] is 22, which gives index 12, the last entry, holding the same name as index 0.
		int arr[] = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		String[] constellationArr = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
				"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int index = day < arr[month - 1] ? month - 1 : month;
		return constellationArr[index];
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {

		// Taking a photo is the same as picking from the camera.
		selectPicFromCamera();
	}

	/**
	 * 从相机获取图片，用当前时间给图片命名
	 */
	public void selectPicFromCamera() {
		// Without external storage no camera is started and the user only sees a toast.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The file name is the current time in milliseconds plus ".jpg"; mkdirs creates any
		// missing parent folders.
		cameraFile = new File(URIUtil.getAppFIlePath()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// EXTRA_OUTPUT tells the camera app to write the full image to cameraFile, which is why
		// the camera branch reads the file and not the result intent.
		startActivityForResult(
				new Intent("android.media.action.IMAGE_CAPTURE").putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}

	/**
	 * 处理相册或相机返回的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery result code is not checked; a null intent or a null URI, for example after a
		// cancel, is skipped.
		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					path = URIUtil.uriToPath(this, selectedImage);
					setPicture(path);
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// The camera result is used only with RESULT_OK; path takes the camera file's path
			// only if that file exists.
			if (resultCode == RESULT_OK) {
				if (cameraFile != null && cameraFile.exists())
					path = cameraFile.getAbsolutePath();

				setPicture(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置图片
	 */
	private void setPicture(String path) {
		// 定最大宽度和高度
		int headWidth = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		// 50 dp converted to pixels and rounded; for example, density 2.0 gives 100.5, which
		// becomes 100.
		int headHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		// The scaled bitmap is only for display; upDeviceHead sends the full file at path.
		headBitmap = BitmapUtil.getSmallBitmap(path, headWidth, headHeight);
		upDeviceHead(path);
		selectedHead.setImageBitmap(headBitmap);

	}

	private void takePic() {

		// Opens the system picker over external images, limited to image/jpeg.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/jpeg");
		startActivityForResult(intent, REQUEST_PIC);
	}

	/**
	 * 把设备头像上传到服务器
	 */
	void upDeviceHead(String headFilePath) {

		// The file is sent as a multipart part named after its own file name.
		File file = new File(headFilePath);
		RequestParams headFile = new RequestParams();
		headFile.addBodyParameter(file.getName(), file);
		// The URL carries the selected device's mac, so the picture goes to the entry currently on
		// screen.
		String changeHead = UrlUtils.changeDeviceHead(selecteData.getMac());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, changeHead, headFile,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONObject js;
						try {
							js = new JSONObject(response.result);
							// Only code "100" shows a message; other codes and request failures
							// stay silent.
							if (js.optString("code").equals("100")) {
								ToastUtil.show(MyBabyDataActivity.this, "修改头像成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 弹出设置音量dialog
	 */
	void showVolume() {
		// A new dialog is built on each call, and its OK and exit views are handled in onClick.
		View viewSetVolume = View.inflate(this, R.layout.diaolog_setvolume, null);
		setVolemeDialog = new DialogUtils(MyBabyDataActivity.this,
				viewSetVolume, 0.8, 0.4)
				.showDialog(false, Gravity.CENTER, 0, 0);
		TextView exitDialog = (TextView) viewSetVolume.findViewById(R.id.tv_exit);
		exitDialog.setOnClickListener(this);
		TextView okDialog = (TextView) viewSetVolume.findViewById(R.id.tv_ok);
		okDialog.setOnClickListener(this);
		rgSetVolume = (RadioGroup) viewSetVolume.findViewById(R.id.rg_setvolume);
		// The radio button for the current volume is pre-checked: child 0 for high, 1 for mediant,
		// 2 for low.
		String strMyVolume = selecteData.getVolume();
		if (strMyVolume.equals("high")) {
			((RadioButton) rgSetVolume.getChildAt(0)).setChecked(true);
		} else if (strMyVolume.equals("mediant")) {
			((RadioButton) rgSetVolume.getChildAt(1)).setChecked(true);
		} else if (strMyVolume.equals("low")) {
			((RadioButton) rgSetVolume.getChildAt(2)).setChecked(true);
		}
		setVolemeDialog.show();

	}

	/**
	 * 设置宝贝音量
	 */
	private void setVolume() {
		// If no button is checked, value stays empty and tvVolume keeps its text.
		value = "";
		switch (rgSetVolume.getCheckedRadioButtonId()) {
		case R.id.rb_1:
			value = "high";
			tvVolume.setText("高");
			break;
		case R.id.rb_2:
			value = "mediant";
			tvVolume.setText("中");
			break;
		case R.id.rb_3:
			value = "low";
			tvVolume.setText("低");
			break;
		default:
			break;

		}
		// The request URL carries the device mac, the chosen value and the device token.
		String setVolumePath = UrlUtils.setVolume(selecteData.getMac(), value,
				selecteData.getToKen());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, setVolumePath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject js;
				try {
					js = new JSONObject(response.result);
					if (js.optString("code").equals("100")) {
						manager.modifyVolume(selecteData.getMac(), value);
					} else if (js.optString("code").equals("102")) {
						ToastUtil.show(MyBabyDataActivity.this, "设备不在线");
					}
					selecteData.setVolume(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog closes only when a response arrives; after onFailure it stays open.
				setVolemeDialog.dismiss();

			}
		});

	}
}
