/*
 * Shows and edits the signed-in user's profile. onCreate fills fields from intent extras, then
 * getdata fetches the profile JSON asynchronously and overwrites them, caches the head URL in
 * shared preferences, and reveals up to three baby heads and two mood pictures. Tapping the head
 * opens a dialog; its camera or gallery choice returns through onActivityResult, which stores the
 * file path and shows a scaled preview. The back label uploads that file when one was chosen,
 * while the hardware back key goes to YenoActivity without uploading.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.CommonUtils;
import com.dratenix.utils.GetMeHead;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.URIUtil;
import com.dratenix.utils.UrlUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeDataActivity extends Activity implements View.OnClickListener{
	private TextView tvBack;
	private TextView tvAddbay;
	private ImageView ivMyhead,ivMyqunzi,ivMyqunzi2;
	private ImageView ivMyBabyHead1,ivMyBabyHead2,ivMyBabyHead3;
	private TextView tvGexName;
	private TextView tvMyNum;
	private TextView tvAddress;
	
	/**
	 * Rebuilt on every head tap; the dialog-button cases in onClick dismiss it, and those buttons
	 * only exist after AddDialog has assigned it.
	 */
	private Dialog addDialog;
	/**
	 * Null until a picture is picked or shot in this visit; its being non-null is what makes the
	 * back label upload.
	 */
	private String path;
	private Bitmap headBitmap;
	private String headPath;
	private String putHead;
	/**
	 * Shared-preference wrapper; the getdata and pushData callbacks both write through its editor.
	 */
	GetSp sp;
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;
	/**
	 * Kept as a field because the camera writes to it and onActivityResult has to find it later.
	 */
	private File cameraFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medata);
		SetTitle.Set(MeDataActivity.this);
		tvBack = (TextView) findViewById(R.id.tv_medata_back);
		ivMyhead = (ImageView) findViewById(R.id.im_mehead);
		tvGexName = (TextView) findViewById(R.id.tv_gexname);
		tvMyNum=(TextView) findViewById(R.id.tv_mynum);
		tvAddbay = (TextView) findViewById(R.id.tv_andbaby);
		tvAddress = (TextView) findViewById(R.id.tv_mydata_address);
		
		tvAddbay.setOnClickListener(this);
		tvGexName.setOnClickListener(this);
		ivMyhead.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		
		ivMyBabyHead1 = (ImageView) findViewById(R.id.iv_mybaby_1);
		ivMyBabyHead2 = (ImageView) findViewById(R.id.iv_mybaby_2);
		ivMyBabyHead3 = (ImageView) findViewById(R.id.iv_mybaby_3);
		
		ivMyqunzi = (ImageView) findViewById(R.id.iv_mydata_myqun1);
		ivMyqunzi2 = (ImageView) findViewById(R.id.iv_mydata_myqun2);
		
		// Must be created before getdata, whose success callback writes through sp.ed.
		sp = new GetSp(MeDataActivity.this.getApplicationContext());
		// Runs before the request, so the server values replace these extras once the response
		// arrives.
		init();
		getdata();
	}
	
	private void init() {
		String address = getIntent().getStringExtra("address");
		String gxName = getIntent().getStringExtra("medataname");
		// A missing extra leaves the layout's default text in place.
		if(address != null){
			tvAddress.setText(address);
		}
		if(gxName != null){
			tvGexName.setText(gxName);	
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both the activity's own views and the dialog's buttons, because AddDialog
		// registers this activity as their listener too.
		switch (v.getId()) {
		case R.id.tv_gexname:
			startActivity(new Intent(MeDataActivity.this,GexNameActivity.class));
			break;
		case R.id.tv_medata_back:
			// Upload only happens when an image was picked or shot in this visit; path stays null
			// otherwise, so leaving without a change sends nothing; after an upload the main screen
			// is started once the upload has answered.
			if(path!=null){
				pushData();
			}else{
			startActivity(new Intent(MeDataActivity.this,YenoActivity.class));
			}
			break;
		case R.id.im_mehead:
			AddDialog();
			break;
		case R.id.tv_mydata_address:
			startActivity(new Intent(MeDataActivity.this,SlectedPlaceActivity.class));
			break;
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
		default:
			break;
		}
	}
	/**
	 * 创建弹出框
	 */
	private void AddDialog() {
		// A new dialog is created on each tap rather than reused.
		addDialog = new Dialog(this, R.style.dialog);
		View addView = View.inflate(this,
				R.layout.dialog_push_qunhead, null);
		if (addView.getParent() != null) {
			((ViewGroup) addView.getParent()).removeView(addView);
		}
		addDialog.setCanceledOnTouchOutside(true);
		addDialog.setContentView(addView);
		addDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = addDialog.getWindow().getAttributes();
		addDialog.getWindow();
		// The size is set after show(), at 80% of screen width and a quarter of its height; on a
		// 1080x1920 display that is 864 by 480 pixels.
		lp.width = (int) (display.getWidth()*0.8);
		lp.height = display.getHeight()/4;
		addDialog.getWindow().setAttributes(lp);
		
		
		TextView tvPaizhao = (TextView) addView
				.findViewById(R.id.tv_dialog_paizhao);
		TextView tvPic = (TextView) addView
				.findViewById(R.id.tv_dialog_framxiangce);
		TextView tvExit = (TextView) addView
				.findViewById(R.id.tv_dialog_exit);
		tvPaizhao.setOnClickListener(this);
		tvPic.setOnClickListener(this);
		tvExit.setOnClickListener(this);
	}
	/*
	 * 相册选取图片
	 */
	private void takePic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Limits the picker to JPEG images.
		intent.setType("image/jpeg");
		startActivityForResult(intent, REQUEST_PIC);
	}
	private void takePhoto() {
		selectPicFromCamera();

	}
	/**
	 * 拍照获取图片
	 */
	public void selectPicFromCamera() {
		// Without external storage there is nowhere to put the output file, so the camera is not
		// opened.
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A millisecond timestamp name gives each shot its own file.
		cameraFile = new File(URIUtil.getAppFIlePath()
				+ System.currentTimeMillis() + ".jpg");
		// The folder is created first so the camera app can write into it.
		cameraFile.getParentFile().mkdirs();
		// With EXTRA_OUTPUT the photo goes to cameraFile, so the result is read from that file
		// rather than from the returned intent.
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册中获取图片后调用
		if (requestCode == REQUEST_PIC) {
			// This branch does not check resultCode; a cancelled pick is only ignored when the
			// returned intent or its URI is null.
			if (data != null) {
				Uri sUri = data.getData();
				if (sUri != null) {
					path = URIUtil.uriToPath(this, sUri);
					setPicture(path);
				}
			}
		}
		else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				// When the file is absent, path keeps its earlier value and that value is
				// previewed.
				if (cameraFile!= null &&cameraFile.exists()) {
					path = cameraFile.getAbsolutePath();
				}
				setPicture(path);
			}
			}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * 设置图片
	 * 
	 * @param filePath 图片路径
	 */
	private void setPicture(String filePath) {
		// Converts 50dp to pixels with rounding; at density 3.0, 50*3+0.5 = 150.5 becomes 150.
		int width = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
		int height = (int) (50 * this.getResources().getDisplayMetrics().density + 0.5f);
		headBitmap = BitmapUtil.getSmallBitmap(filePath, width, height);
		ivMyhead.setImageBitmap(headBitmap);
		
	}
	
	/**
	 * Posts the file at path as multipart field "myHead" to the URL built from the account number
	 * shown in tvMyNum, so getdata must have filled tvMyNum first. The request is asynchronous; a
	 * failure is told in a toast.
	 */
	void pushData(){
		String myDatapush = UrlUtils.AlterData(tvMyNum.getText().toString());
        RequestParams params = new RequestParams();
        // path is non-null here because the back-label case only calls pushData after checking it.
        params.addBodyParameter("myHead", new File(path));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
        		myDatapush,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	ToastUtil.show(MeDataActivity.this.getApplicationContext(), "头像上传成功");
                    	// The cached URL is the head from before the upload; dropping it makes the menu read the new one.
                    	sp.ed.remove(MainActivity.uName).commit();
                    	startActivity(new Intent(MeDataActivity.this,YenoActivity.class));
                    	}
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	ToastUtil.show(MeDataActivity.this.getApplicationContext(), "访问超时，请稍后再试");
                    	// Navigation happens on failure too, so the picked image is not retried.
                    	startActivity(new Intent(MeDataActivity.this,YenoActivity.class));
                    }
                });
	}
	
	void getdata() {
		// The profile is looked up by MainActivity.uId.
		String myDataptsh = UrlUtils.GetMyData(MainActivity.uId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, myDataptsh, new RequestCallBack<String>() {

			// A failed fetch leaves whatever init set from the intent extras.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject js = new JSONObject(responseInfo.result);
					// optString gives an empty string for a missing key, so an absent field blanks
					// its view.
					tvMyNum.setText(js.optString("userAccount"));
					tvGexName.setText(js.optString("signature"));
					headPath = js.optString("headPic");
					// Stores the fresh head URL under the user-name key before the head view is
					// loaded.
					sp.ed.putString(MainActivity.uName, headPath).commit();
					tvAddress.setText(js.optString("address"));
					GetMeHead getmeHead = new GetMeHead(MeDataActivity.this, ivMyhead);
					getmeHead.setHead(); 
					// optJSONArray returns null when the key is missing or not an array, so absent
					// lists leave their image views untouched.
					if(js.optJSONArray("myBaby") != null){
						getMyBayHead(js.optJSONArray("myBaby"));
					}
					if(js.optJSONArray("moodPic") != null){
						getMyQunZi(js.optJSONArray("moodPic"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Reveals and loads one image view per baby entry, in array order, from each entry's headPic.
	 */
	void getMyBayHead(JSONArray dataArray){
		// Only lengths 1 to 3 are handled; an empty array or one longer than three changes
		// nothing.
		if(dataArray.length() == 1){
			try {
				ivMyBabyHead1.setVisibility(View.VISIBLE);
				// getJSONObject throws if an element is not an object; views already made visible
				// then stay visible without an image.
				JSONObject jsData = dataArray.getJSONObject(0);
				BitmapUtils bU = new BitmapUtils(MeDataActivity.this);
				bU.display(ivMyBabyHead1, jsData.optString("headPic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(dataArray.length() == 2){
			try {
				ivMyBabyHead1.setVisibility(View.VISIBLE);
				ivMyBabyHead2.setVisibility(View.VISIBLE);
				JSONObject jsData = dataArray.getJSONObject(0);
				JSONObject jsData1 = dataArray.getJSONObject(1);
				BitmapUtils bU = new BitmapUtils(MeDataActivity.this);
				bU.display(ivMyBabyHead1, jsData.optString("headPic"));
				bU.display(ivMyBabyHead2, jsData1.optString("headPic"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(dataArray.length() == 3){
			try {
				ivMyBabyHead1.setVisibility(View.VISIBLE);
				ivMyBabyHead2.setVisibility(View.VISIBLE);
				ivMyBabyHead3.setVisibility(View.VISIBLE);
				JSONObject jsData = dataArray.getJSONObject(0);
				JSONObject jsData1 = dataArray.getJSONObject(1);
				JSONObject jsData2 = dataArray.getJSONObject(2);
				BitmapUtils bU = new BitmapUtils(MeDataActivity.this);
				bU.display(ivMyBabyHead1, jsData.optString("headPic"));
				bU.display(ivMyBabyHead2, jsData1.optString("headPic"));
				bU.display(ivMyBabyHead3, jsData2.optString("headPic"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same pattern for mood pictures, reading each entry's pic, with two slots.
	 */
	void getMyQunZi(JSONArray dataArray){
		// Only lengths 1 and 2 are handled; any other length leaves both views as they were.
		if(dataArray.length() == 1){
			// Visibility is set before parsing, so a bad element still leaves the view shown but
			// empty.
			ivMyqunzi.setVisibility(View.VISIBLE);
			
			try {
				JSONObject jsData = dataArray.getJSONObject(0);
				BitmapUtils bU = new BitmapUtils(MeDataActivity.this);
				bU.display(ivMyqunzi, jsData.optString("pic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(dataArray.length() == 2){
			ivMyqunzi.setVisibility(View.VISIBLE);
			ivMyqunzi2.setVisibility(View.VISIBLE);
			
			try {
				JSONObject jsData = dataArray.getJSONObject(0);
				JSONObject jsData1 = dataArray.getJSONObject(1);
				BitmapUtils bU = new BitmapUtils(MeDataActivity.this);
				bU.display(ivMyqunzi, jsData.optString("pic"));
				bU.display(ivMyqunzi2, jsData1.optString("pic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not run and no upload
		// is sent even when a picture was chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(MeDataActivity.this,YenoActivity.class));
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
