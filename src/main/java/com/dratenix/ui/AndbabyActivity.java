/*
 * Collects the details for binding a new device: baby nickname, a birthday typed into a dialog,
 * gender and relationship radio groups, and a head picture taken from the gallery or the camera.
 * The radio listeners fill sex and roleId. The picture flows from onActivityResult into path and a
 * scaled preview in ivHead. Dataup posts the picture as a multipart "head" part to a URL built by
 * UrlUtils.addDevice from the intent's "mac" extra and the form values. On code "100" it resets
 * two preference counters and opens YenoActivity. The activity and both dialogs' buttons share one
 * onClick switch.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *            <p>
 *            绑定设备页面以及相关属性设置页面
 *            </p>
 */
public class AndbabyActivity extends Activity implements View.OnClickListener {

	private EditText etBabynickName;
	private TextView etBirthday;
	private RadioGroup vgGender;// 性别
	private RadioGroup vgAndbaby;// 和宝宝的关系
	private RadioButton rbAndBaby;
	private GridView gvZhangkai;
	private CheckBox cbZhangkai;
	private TextView okAndBaby;
	private LinearLayout llandbaby;
	private ImageView ivHead;// 头像上传
	/**
	 * "1" for boy, "0" for girl; set only by the listener in init, so it stays null until the user
	 * changes the group.
	 */
	private String sex;
	/**
	 * "1" or "2" from the relationship group; like sex, it is null until the group's selection
	 * changes.
	 */
	private String roleId;// 身份
	GetSp sp;

	/** 照相机 */
	private static final int REQUEST_CAMERA = 2;
	/** 从相册选取 */
	private static final int REQUEST_PIC = 1;
	/**
	 * A new file is named for each camera request and read back in onActivityResult.
	 */
	private File cameraFile;
	/**
	 * Filled from the gallery URI or the camera file; Dataup will not send without it.
	 */
	private String path;// 头像路径
	private Bitmap headBitmap;// 头像图片
	/**
	 * Dialogs are kept as fields so that later clicks on their buttons, which arrive in onClick,
	 * can dismiss them.
	 */
	private Dialog headPicDialog;
	private Dialog dialogbirthday;
	private Button btBirthdayEixt;
	private Button btBirthdayOk;
	/**
	 * Rebound each time the birthday dialog opens and read when its OK button is pressed.
	 */
	private EditText etYear;
	private EditText etMonth;
	private EditText etDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_andbaby);
		SetTitle.Set(this);
		etBabynickName = (EditText) findViewById(R.id.et_andbaby_babyname);
		etBirthday = (TextView) findViewById(R.id.et_andbaby_babybirthday);
		vgGender = (RadioGroup) findViewById(R.id.rg_android_boyorgirl);
		vgAndbaby = (RadioGroup) findViewById(R.id.rg_andbaby);
		rbAndBaby = (RadioButton) findViewById(R.id.rb_baba);
		okAndBaby = (TextView) findViewById(R.id.tv_andbaby_ok);
		ivHead = (ImageView) findViewById(R.id.headview_andbaby);
		sp = new GetSp(this);
		ivHead.setOnClickListener(this);
		okAndBaby.setOnClickListener(this);
		etBirthday.setOnClickListener(this);
		init();

	}

	private void init() {
		vgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current checked id rather than the checkedId argument; ids
				// outside the two cases leave sex unchanged.
				int btId = group.getCheckedRadioButtonId();
				switch (btId) {
				case R.id.rb_andbaby_boy:
					sex = "1";
					break;
				case R.id.rb_andbaby_girl:
					sex = "0";
					break;
				default:
					break;
				}
			}
		});
		vgAndbaby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int btId = group.getCheckedRadioButtonId();
				switch (btId) {
				case R.id.rb_baba:
					
					roleId = "1";
					break;
				case R.id.rb_mama:
					roleId = "2";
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
		case R.id.tv_andbaby_ok:
			Dataup();
			break;
		case R.id.headview_andbaby:
			// The dialog's text views use this activity as listener, so their clicks come back
			// into this switch under their own ids.
			View PicView = View.inflate(this, R.layout.dialog_push_qunhead, null);
			DialogUtils dialogutil = new DialogUtils(this, PicView, 0.8, 0.25);
			headPicDialog = dialogutil.showDialog(true, Gravity.CENTER, 0, 0);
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
		case R.id.et_andbaby_babybirthday:
			// A fresh dialog view is inflated on every click, replacing the fields from any
			// earlier one.
			View babyBirthday=View.inflate(this, R.layout.dialog_babybirthday, null);
			dialogbirthday = new DialogUtils(this, babyBirthday, 0.8, 0.25)
					.showDialog(true, Gravity.CENTER, 0, 0);
			dialogbirthday.show();
			etYear=(EditText) babyBirthday.findViewById(R.id.et_year);
			etMonth=(EditText) babyBirthday.findViewById(R.id.et_month);
			etDay=(EditText) babyBirthday.findViewById(R.id.et_day);
			btBirthdayEixt=(Button) babyBirthday.findViewById(R.id.bt_birthday_exit);
			btBirthdayOk=(Button) babyBirthday.findViewById(R.id.bt_birthday_ok);
			
			btBirthdayEixt.setOnClickListener(this);
			btBirthdayOk.setOnClickListener(this);
			break;
			//生日对话框
		case R.id.bt_birthday_exit:
			dialogbirthday.dismiss();
			break;
		case R.id.bt_birthday_ok:
			String year=etYear.getText().toString();
			String month=etMonth.getText().toString();
			String day=etDay.getText().toString();
			int yearToInt;
			int monthToInt;
			int dayToInt;
			// An empty or non-numeric field throws here; the break then leaves the dialog open
			// after the toast.
			try {
				yearToInt=Integer.parseInt(year);
				monthToInt=Integer.parseInt(month);
				dayToInt=Integer.parseInt(day);
			} catch (NumberFormatException e) {
				ToastUtil.show(getApplicationContext(), "请输入正确的时间");
				break;
			}
			// Each field is checked alone: year 2015, month 2, day 31 passes and gives
			// "2015-2-31". Years outside 2000–2016 are refused.
			if (yearToInt>=2000&&yearToInt<=2016&&monthToInt>=1&&monthToInt<=12&&dayToInt>=1&&dayToInt<=31) {
				// Keeps the digits exactly as typed, so "02" stays padded; this text is what
				// Dataup sends as the birthday.
				etBirthday.setText(year+"-"+month+"-"+day);
				dialogbirthday.dismiss();
			}else {
				
				ToastUtil.show(getApplicationContext(), "请输入正确的时间");
			}
			
			break;
			//用户点击拍照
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
		default:
			break;
		}

	}

	/***
	 * 从相册取照片
	 */

	private void takePic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/jpeg");
		// The picked image arrives in onActivityResult under REQUEST_PIC.
		startActivityForResult(intent, REQUEST_PIC);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {

		selectPicFromCamera();
	}

	/**
	 * 调用照相机
	 */
	public void selectPicFromCamera() {
		// Without external storage, no camera is started and cameraFile keeps its earlier value.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Named by current milliseconds, for example "<millis>.jpg", under the app's file path.
		cameraFile = new File(URIUtil.getAppFIlePath()
				+ System.currentTimeMillis() + ".jpg");
		// The folder is created so the camera app can write to it.
		cameraFile.getParentFile().mkdirs();
		// With EXTRA_OUTPUT the camera writes to cameraFile, so the result reads the path from
		// that file, not from the returned intent.
		startActivityForResult(new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
				MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery branch does not look at resultCode; it only requires non-null data and a
		// non-null URI.
		if (requestCode == REQUEST_PIC) {// 从相册选取照片
			if (null != data) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					path = URIUtil.uriToPath(this, selectedImage);
					setPicture(path);
				}
			}

		} else if (requestCode == REQUEST_CAMERA) {// 拍照
			if (resultCode == RESULT_OK) {
				// If the file is missing, path keeps its earlier value, which may be null or a
				// previous picture, and setPicture still runs with it.
				if (cameraFile != null && cameraFile.exists()) {
					path = cameraFile.getAbsolutePath();
				}
				setPicture(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicture(String imgaePath) {
		// 100 dp converted to pixels and rounded: at density 2.0, 100 * 2.0 + 0.5 = 200.5, cast to
		// 200.
		int headWidth = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
		int headHeight = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
		headBitmap = BitmapUtil
				.getSmallBitmap(imgaePath, headWidth, headHeight);
		ivHead.setImageBitmap(headBitmap);
	}

	/**
	 * Shows the loading dialog first; every branch below that finishes dismisses it, except a JSON
	 * parse failure.
	 */
	void Dataup() {

		LoadingDialog.Finding(this).show();
		String mac = getIntent().getStringExtra("mac");
		String babyName = etBabynickName.getText().toString();
		String babyBirthday = etBirthday.getText().toString();
		// sex and roleId go in as they stand and may be null if their groups were never changed.
		String upPath = UrlUtils.addDevice(mac, babyName, sex, babyBirthday,
				roleId);
		HttpUtils http = new HttpUtils();

		// The head picture is the only field checked here; nickname, birthday, sex and role are
		// not validated before sending.
		if (path != null) {
			File file = new File(path);
			RequestParams params = new RequestParams(); // 默认编码
			// The image file goes as the multipart part "head"; the other values are already in
			// upPath.
			params.addBodyParameter("head", file);
			http.send(HttpRequest.HttpMethod.POST, upPath, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject jo;
							try {
								jo = new JSONObject(responseInfo.result);
								// As on the other bind screen, any other code is a refused bind.
								if (jo.optString("code").equals("100")) {
									ToastUtil
											.show(AndbabyActivity.this, "绑定设备成功");
									LoadingDialog.Finding(AndbabyActivity.this)
											.dismiss();
									// 重新获取设备信息和好友列表
									sp.ed.putInt("getbabydatacunt", 0);
									// Both counters are set to 0 and committed synchronously
									// before YenoActivity starts.
									sp.ed.putInt("getFriendData", 0);
									sp.ed.commit();
									LoadingDialog.setDiaLogNull();
									Intent intent = new Intent(
											AndbabyActivity.this,
											YenoActivity.class);
									startActivity(intent);
								} else {
									LoadingDialog.Finding(AndbabyActivity.this).dismiss();
									ToastUtil.show(AndbabyActivity.this, "绑定设备失败");
								}
							} catch (JSONException e) {
								// A malformed response is only logged, so the loading dialog stays
								// on screen.
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Every HTTP failure is reported with the same timeout toast.
							LoadingDialog.Finding(AndbabyActivity.this).dismiss();
							ToastUtil.show(AndbabyActivity.this, "访问超时，请稍后再试");
						}
					});
		} else {
			// Without a picture, no request is sent and the user is asked to set a head image.
			ToastUtil.show(this, "请为你的宝宝设置头像");
			LoadingDialog.Finding(this).dismiss();
		}
	}

}
