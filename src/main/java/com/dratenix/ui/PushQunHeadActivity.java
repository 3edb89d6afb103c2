/*
 * Lets the user pick a group avatar from the gallery or the camera, shows a preview, and then
 * creates the group by uploading that image. The avatar button opens a chooser dialog, and the
 * dialog's three entries are routed back through this activity's onClick. The gallery or camera
 * result arrives in onActivityResult, which stores the image's file path and shows a small
 * preview. Creating the group reads the group name from the launching intent and needs that stored
 * path before it posts the file. A success code of "100" resets a stored preference value and
 * opens YenoActivity.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.CommonUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.URIUtil;
import com.dratenix.utils.UrlUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PushQunHeadActivity extends Activity implements View.OnClickListener{
	private ImageView qunHead;
	private Intent intent;
	private ImageView ivBack;
	private TextView tvSubmit;
	private Button pushQunHead;
	private Dialog addDialog;
	/**
	 * Request codes let onActivityResult tell a gallery pick (1) from a camera capture (2).
	 */
	private final static int REQUEST_PIC = 1;
	private final static int REQUEST_CAMERA = 2;
	/**
	 * Target file handed to the camera app. It is kept as a field because the captured image only
	 * exists there once onActivityResult runs.
	 */
	private File cameraFile;
	private Bitmap headBitmap;
	GotyeAPI api = GotyeAPI.getInstance();
	/**
	 * Absolute path of the chosen image, set only in onActivityResult. creatQun uploads this file
	 * and sends nothing while it is null.
	 */
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_push_qunhead);
		SetTitle.Set(PushQunHeadActivity.this);
		intent = getIntent();
		ivBack = (ImageView) findViewById(R.id.im_back_pushqunhead);
		tvSubmit = (TextView) findViewById(R.id.tv_creatqun);
		qunHead = (ImageView) findViewById(R.id.iv_qunhead);
		pushQunHead = (Button) findViewById(R.id.bt_submit_qunhead);
		pushQunHead.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back_pushqunhead:
			finish();
			break;
		case R.id.tv_creatqun:
			creatQun();
			break;
		case R.id.bt_submit_qunhead:
			AddDialog();
			break;
		// These three ids belong to the dialog built in AddDialog, which registers this activity
		// as their listener; each of them closes the dialog after acting.
		case R.id.tv_dialog_paizhao:
			takePhoto();
			addDialog.dismiss();
			break;
		case R.id.tv_dialog_framxiangce:
			takePic();
			addDialog.dismiss();
			break;
		case R.id.tv_dialog_exit:
			addDialog.dismiss();
			break;
		}
	}

	// 创建群并上传群头像
	private void creatQun() {
		LoadingDialog.Finding(PushQunHeadActivity.this).show();
		intent = getIntent();
		String qunName = intent.getStringExtra("qunName");
		String upPath = UrlUtils.CreatQun(qunName, MainActivity.toKen);
		RequestParams params = new RequestParams();
		// Without a picked image, the loading dialog is closed again and a toast says the avatar
		// is required; no request is sent.
		if (path == null) {
			LoadingDialog.Finding(PushQunHeadActivity.this).dismiss();
			LoadingDialog.setDiaLogNull();
			ToastUtil.show(PushQunHeadActivity.this, "群头像不能为空");
		} else {
			File file = new File(path);
			// The file is sent as a multipart part named after its own file name, for example a
			// camera capture named by its millisecond timestamp.
			params.addBodyParameter(file.getName(), file);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, upPath,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDialog.Finding(PushQunHeadActivity.this).dismiss();
							LoadingDialog.setDiaLogNull();
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								
								// Only code "100" counts as success: it resets the "getFriendData"
								// preference value to 0 and opens YenoActivity. Any other code
								// only shows a failure toast. A body that is not JSON is ignored
								// once the loading dialog is closed.
								if (json.getString("code").equals("100")) {
									ToastUtil.show(PushQunHeadActivity.this, "创建群成功");
									new GetSp(PushQunHeadActivity.this).ed.putInt("getFriendData", 0).commit();
									startActivity(new Intent(getApplication(), YenoActivity.class));
								} else {
									ToastUtil.show(PushQunHeadActivity.this, "创建群失败");
								}
							} catch (JSONException e) {

							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LoadingDialog.Finding(PushQunHeadActivity.this).dismiss();
							LoadingDialog.setDiaLogNull();
							ToastUtil.show(PushQunHeadActivity.this, "访问超时，请稍后再试");
						}
					});
		}
	}

	// 提交群头像，弹出对话框
	private void AddDialog() {
		addDialog = new Dialog(this, R.style.dialog);
		View addView = View.inflate(this, R.layout.dialog_push_qunhead, null);
		if (addView.getParent() != null)
			((ViewGroup) addView.getParent()).removeView(addView);
		addDialog.setCanceledOnTouchOutside(true);
		addDialog.setContentView(addView);
		addDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = addDialog.getWindow().getAttributes();
		addDialog.getWindow();
		// Sizes the dialog from the screen after show(). On a 1080×1920 screen it becomes 864 wide
		// (0.8 × 1080) and 480 high (1920 / 4).
		lp.width = (int) (display.getWidth() * 0.8);
		lp.height = display.getHeight() / 4;
		addDialog.getWindow().setAttributes(lp);
		TextView tvPaizhao = (TextView) addView
				.findViewById(R.id.tv_dialog_paizhao);
		TextView tvPic = (TextView) addView
				.findViewById(R.id.tv_dialog_framxiangce);
		TextView tvExit = (TextView) addView.findViewById(R.id.tv_dialog_exit);
		tvPaizhao.setOnClickListener(this);
		tvPic.setOnClickListener(this);
		tvExit.setOnClickListener(this);
	}

	/**
	 * 从图库获取照片
	 */

	private void takePic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/jpeg");
		startActivityForResult(intent, REQUEST_PIC);
	}

	/**
	 * 拍照获取照片
	 */

	private void takePhoto() {
		selectPicFromCamera();
	}

	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The file name is the current time in milliseconds plus ".jpg" under the app file path.
		// Parent directories are created so the camera app has a place to write the image.
		cameraFile = new File(URIUtil.getAppFIlePath()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gallery result is accepted whenever it carries a data URI, without checking
		// resultCode. A camera result needs RESULT_OK and an existing file, and the image is read
		// from cameraFile, not from the result intent.
		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					path = URIUtil.uriToPath(PushQunHeadActivity.this,
							selectedImage);
					setPicture(path);
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				if (cameraFile != null
						&& cameraFile.exists()) {
					path = cameraFile.getAbsolutePath();
					setPicture(path);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicture(String path) {
		// Converts 50 dp to pixels with rounding: at density 3.0 this gives 150.5, truncated to
		// 150. The bitmap is only a preview; creatQun uploads the full file at path.
		int width = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
		int height = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
		headBitmap = BitmapUtil.getSmallBitmap(path, width, height);
		qunHead.setImageBitmap(headBitmap);
	}
}
