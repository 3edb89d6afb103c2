/*
 * Lets the user compose a post made of text, pictures, a place and a visibility setting, then
 * uploads it. The draft lives in an AddBayNewsData object. Before the place, visibility or
 * image-folder screens open, the current text and picture paths are saved into it and passed along
 * as the newsData extra, and init restores a draft from that extra when this screen is started
 * with one. Pictures are held twice in the same order: file paths in picPath for upload and scaled
 * thumbnails in the adapter's pics list for the grid. upData sends the post, and okFinish then
 * returns to YenoActivity.
 */
package com.dratenix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.AddBabyPIcAdapter;
import com.dratenix.databean.AddBayNewsData;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.CommonUtils;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.URIUtil;
import com.dratenix.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener both for its own views and for the buttons of the add-picture dialog, so
 * onClick handles ids from two layouts.
 */
public class AddBabyNews extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private GridView gvAddView;
	private List<Bitmap> pics;
	private AddBabyPIcAdapter myAdapter;
	private final static int REQUEST_PIC = 1;
	private final static int REQUEST_CAMERA = 2;
	private String path;
	/**
	 * Set before the capture starts and checked when the camera result comes back.
	 */
	private File cameraFile; // 相机拍照返回的文件

	private Dialog addDialog;
	private LinearLayout llWhere;

	private TextView tvOk;
	private LinearLayout llWhoCanSee;
	private TextView tvPlace;
	private TextView tvWhoCanSee;
	/**
	 * Device identifier sent with the post, taken from the intent or, for a restored draft, from
	 * the draft.
	 */
	private String mac;
	private EditText etInput;
	/**
	 * Paths of the attached pictures; this list and the adapter's thumbnails grow together.
	 */
	private ArrayList<String> picPath;
	/**
	 * Visibility code sent with the post: 1 everyone, 2 only me, 5 relatives and friends, 3
	 * selected friends, 4 all but selected friends. Codes 3 and 4 also carry assignerId.
	 */
	private String Type = "1";
	private String assignerId = "";

	private String place = "";
	private String input = "";
	private AddBayNewsData newsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbabynews);
		SetTitle.Set(this);
		gvAddView = (GridView) findViewById(R.id.gv_addpic);
		ivBack = (ImageView) findViewById(R.id.iv_addbabynews_back);
		tvOk = (TextView) findViewById(R.id.tv_addnewsok);
		llWhere = (LinearLayout) findViewById(R.id.ll_where);
		llWhoCanSee = (LinearLayout) findViewById(R.id.ll_whocansee);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		tvWhoCanSee = (TextView) findViewById(R.id.tv_whocansee);
		etInput = (EditText) findViewById(R.id.et_inputnews);
		llWhoCanSee.setOnClickListener(this);
		llWhere.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);

		// 初始化
		init();
	}

	private void init() {
		// The mac extra is read first and then replaced by the draft's own mac when a draft is
		// present.
		mac = getIntent().getStringExtra("mac");
		newsData = (AddBayNewsData) getIntent().getSerializableExtra("newsData");
		if (newsData != null) {
			place = newsData.getAddress();
			input = newsData.getInput();
			mac = newsData.getMac();
			Type = newsData.getType();
			picPath = newsData.getPicPath();

			if (input.length() > 0) {
				etInput.setText(input);
			}
			if (place.length() > 0) {
				tvPlace.setText(place);
			}
			// An unmatched Type leaves the label unchanged and assignerId empty.
			if (Type.equals("1")) {
				tvWhoCanSee.setText("所有人可见");
			} else if (Type.equals("2")) {
				tvWhoCanSee.setText("仅自己可见");
			} else if (Type.equals("5")) {
				tvWhoCanSee.setText("仅亲友可见");
			} else if (Type.equals("3")) {
				assignerId = newsData.getAssignerId();
				tvWhoCanSee.setText("部分好友可见");
			} else if (Type.equals("4")) {
				assignerId = newsData.getAssignerId();
				tvWhoCanSee.setText("部分好友不可见");
			}

		} else {// new
			// A new draft starts with the mac, an empty place, type 1 and no pictures.
			newsData = new AddBayNewsData();
			newsData.setMac(mac);
			newsData.setAddress(place);
			newsData.setType(Type);
			picPath = new ArrayList<String>();
		}

		pics = new ArrayList<Bitmap>();
		myAdapter = new AddBabyPIcAdapter(this);
		gvAddView.setAdapter(myAdapter);
		// Any grid cell, whatever its position, opens the same add-picture dialog.
		gvAddView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddDialog();
			}
		});

		// Thumbnails of a restored draft are decoded off the main thread, and the grid is
		// refreshed afterwards in onPostExecute on the main thread.
		if (picPath.size() > 0) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					for (int i = 0; i < picPath.size(); i++) {
						// Converts 98 by 107 dp to pixels, with +0.5 rounding to nearest. At
						// density 2.0, 98*2+0.5 = 196.5 becomes 196 and 107*2+0.5 = 214.5 becomes
						// 214.
						int headWidth = (int) (98 * getResources()
								.getDisplayMetrics().density + 0.5f);
						int headHeight = (int) (107 * getResources()
								.getDisplayMetrics().density + 0.5f);
						Bitmap bitmap = BitmapUtil.getSmallBitmap(
								picPath.get(i), headWidth, headHeight);
						myAdapter.pics.add(bitmap);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					myAdapter.notifyDataSetChanged();
				}

			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出发表页
		case R.id.iv_addbabynews_back:
			okFinish();
			break;

		// 发送说说
		case R.id.tv_addnewsok:
			upData();
			break;

		// 选择位置
		case R.id.ll_where:
			// The current text and pictures are saved into the draft first, so they travel with it
			// to the next screen.
			Intent slectedPlace = new Intent(AddBabyNews.this, SlectedPlaceActivity.class);
			newsData.setInput(etInput.getText().toString());
			newsData.setPicPath(picPath);
			slectedPlace.putExtra("newsData", newsData);
			startActivity(slectedPlace);
			break;

		// 谁可以看 ，审核设置
		case R.id.ll_whocansee:
			Intent whoCansee = new Intent(AddBabyNews.this, WhocanLookActivity.class);
			newsData.setInput(etInput.getText().toString());
			newsData.setPicPath(picPath);
			whoCansee.putExtra("newsData", newsData);
			startActivity(whoCansee);
			break;

		// 弹出dialog时的拍照选项
		case R.id.tv_dialog_paizhao:
			// Dialog buttons route here because AddDialog registers this activity on them.
			takePhoto();
			addDialog.dismiss();
			break;

		// 弹出dialog时的相册选项
		case R.id.tv_dialog_framxiangce:
			takePic();
			addDialog.dismiss();
			break;

		// 推出dialog
		case R.id.tv_dialog_exit:
			addDialog.dismiss();
			break;
		}

	}

	private void AddDialog() {
		// A new dialog is built on every grid tap.
		addDialog = new Dialog(this, R.style.dialog);
		View addView = View.inflate(this, R.layout.dialog_push_qunhead, null);
		if (addView.getParent() != null) {
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		addDialog.setCanceledOnTouchOutside(true);
		addDialog.setContentView(addView);
		addDialog.show();

		// 以下是设置dialog宽度，因为自定义dialog默认全屏，
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = addDialog.getWindow().getAttributes();
		addDialog.getWindow();
		// Sized after show(); a 1080 by 1920 screen gives 864 by 480 pixels.
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度，可以相对一个手机屏幕缩放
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
	 * Starts the folder browser without a request code; the draft, with the current text and paths
	 * saved first, carries the state.
	 */
	private void takePic() {
		Intent intent = new Intent(AddBabyNews.this,
				ImgFileListActivity.class);
		newsData.setPicPath(picPath);
		newsData.setInput(etInput.getText().toString());
		intent.putExtra("newsData", newsData);
		startActivity(intent);
	}

	private void takePhoto() {
		selectPicFromCamera();
	}

	/**
	 * 拍照获取图片
	 *
	 */
	public void selectPicFromCamera() {
		// Capture needs external storage; without it only a toast is shown.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The file name comes from the current time in milliseconds, so each capture gets its own
		// file.
		cameraFile = new File(
				URIUtil.getAppFIlePath() + System.currentTimeMillis() + ".jpg");
		// Creates the folder so the camera app can write to the output URI.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					path = URIUtil.uriToPath(this, selectedImage);
				}
			}

		} else if (requestCode == REQUEST_CAMERA) { // 照相机程序返回的
			// A picture is added only when the capture succeeded and the file exists; a cancel
			// adds nothing.
			if (resultCode == RESULT_OK) {
				if (cameraFile != null && cameraFile.exists()) {
					path = cameraFile.getAbsolutePath();
					setPicture(path);// 没有照片文件就不添加
				}

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds the path and its thumbnail in one step, so both lists keep the same order; the decode
	 * runs on the main thread.
	 */
	private void setPicture(String picturePath) {

		picPath.add(picturePath);
		int headWidth = (int) (98 * getResources().getDisplayMetrics().density + 0.5f);
		int headHeight = (int) (107 * getResources().getDisplayMetrics().density + 0.5f);

		Bitmap bitmap = BitmapUtil.getSmallBitmap(picturePath, headWidth,
				headHeight);
		myAdapter.pics.add(bitmap);
		myAdapter.notifyDataSetChanged();

	}

	/**
	 * 提交说说
	 *
	 */
	void upData() {
		// The loading dialog is shown first, and the URL is built from the current text, place,
		// type and assignerId even when nothing is sent.
		LoadingDialog.Finding(this).show();
		String contens = etInput.getText().toString();
		String upPath = UrlUtils.addNews(mac, place, contens, "1", Type,
				assignerId);
		// Nothing is sent when the text is empty and no picture is attached.
		if (contens.length() < 1 && picPath.size() < 1) {
			ToastUtil.show(getApplicationContext(), "你还没发表任何内容");
			LoadingDialog.Finding(this).dismiss();
		} else {
			HttpUtils http = new HttpUtils();
			// With pictures, each file becomes a body part named after its file name. Without them
			// the POST has no body and all data travels in the URL.
			if (picPath.size() > 0) {
				RequestParams params = new RequestParams();
				for (int i = 0; i < picPath.size(); i++) {
					File file = new File(picPath.get(i));
					params.addBodyParameter(file.getName(), file);
				}

				http.send(HttpRequest.HttpMethod.POST, upPath, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								ToastUtil.show(getApplicationContext(), "访问超时，请稍后再试");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject js = new JSONObject(
											responseInfo.result);
									// The reply is read as a JSON object; a reply that is not JSON
									// is reported as a failed post.
									String upStatus = js.optString("code");

									// Only code "100" shows the success toast; any other reply is
									// reported as a failed post.
									if (upStatus.equals("100")) {
										LoadingDialog.Finding(AddBabyNews.this).dismiss();
										ToastUtil.show(getApplicationContext(),"发表成功");

									} else {
										ToastUtil.show(getApplicationContext(), "发表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getApplicationContext(), "发表失败");
								}

							}
						});
			} else {
				http.send(HttpRequest.HttpMethod.POST, upPath,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								ToastUtil.show(getApplicationContext(), "访问超时，请稍后再试");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								try {
									JSONObject js = new JSONObject(
											responseInfo.result);
									String upStatus = js.optString("code");
									if (upStatus.equals("100")) {
										LoadingDialog.Finding(AddBabyNews.this).dismiss();
										ToastUtil.show(getApplicationContext(),"发表成功");

									} else {
										ToastUtil.show(getApplicationContext(), "发表失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(getApplicationContext(), "发表失败");
								}
							}
						});
			}
		}

		// Runs right after the request is queued, so the screen closes before the reply arrives.
		// The callbacks show their toasts through the application context, which outlives this
		// activity.
		okFinish();
	}

	@SuppressLint("NewApi")
	void okFinish() {
		// Opens the main activity and finishes this one, so the draft does not stay on the back
		// stack; a post goes on and its result comes as a toast.
		Intent intent = new Intent(this, YenoActivity.class);
		startActivity(intent);
		LoadingDialog.Finding(this).dismiss();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through okFinish only when the screen was started with a draft extra;
		// otherwise the default back handling applies.
		boolean bool;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getIntent().getSerializableExtra("newsData") != null) {
			okFinish();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

}
