/*
 * Shows one album's photos in a grid and lets the user add photos, delete selected photos, delete
 * the whole album, or rename it and edit its note. onCreate reads the album id, name, count, note
 * and any new local file paths from the intent. init then appends thumbnails for those paths to
 * the adapter and, while the "uppic" preference holds a count, polls it each second to show upload
 * progress. A single onClick handles every button, including buttons in dialogs inflated later, so
 * each dialog field is set only once its dialog has been opened. Server changes go through GET
 * requests, and a JSON "code" of "100" is treated as success.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratenix.adapter.MyPicsAdapter;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPicsActivity extends Activity implements OnClickListener {
	private MyPicsAdapter myAdapter;
	private ImageView ivBack;
	private GetSp sp;
	private GridView gv;
	private View vv;
	private String cunt;
	private LinearLayout llNoPics, llUppic, llEditDelete;
	private Button btAddpics;
	private TextView tvPicEdit, tvExit, tvDelete;
	/**
	 * Album id, name and note as passed by the caller; newPicName sends the name and note as
	 * fallbacks when an input is left empty.
	 */
	private String picId, picName, picsay;
	private Dialog editDialog, newPic, deletePicyn;
	EditText etNewPic, etNewPicSay;
	Button newPicExit, newPicPicok, deletePicExit, deletePicok;
	/**
	 * Local file paths from the "files" extra; when the caller passed none this is null and init
	 * adds no thumbnails.
	 */
	private List<String> imagelist;
	private ImageView ivUpPic;
	private AnimationDrawable anima;

	/**
	 * Runs on the main thread so the timer task in init can touch views: what 0 stops the upload
	 * animation and hides the progress bar, and what 100 shows the count carried in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				anima.stop();
				llUppic.setVisibility(View.INVISIBLE);
				break;
			case 100:
				TextView tvCunt = (TextView) llUppic
						.findViewById(R.id.tv_piccunt);
				tvCunt.setText((String) msg.obj);
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypics);
		SetTitle.Set(this);
		sp = new GetSp(this);
		llUppic = (LinearLayout) findViewById(R.id.ll_uppic);
		tvPicEdit = (TextView) findViewById(R.id.tv_picedit);
		tvExit = (TextView) findViewById(R.id.tv_picexit);
		tvDelete = (TextView) findViewById(R.id.tv_picdelete);
		llEditDelete = (LinearLayout) findViewById(R.id.ll_editanddelete);
		//相册id
		picId = getIntent().getStringExtra("picId");
		picName = getIntent().getStringExtra("picName");
		cunt = getIntent().getStringExtra("cunt");
		picsay = getIntent().getStringExtra("picsay");
		//上传照片进度
		ivUpPic = (ImageView) findViewById(R.id.iv_uppic);
		//拍照创建相册的图片
		imagelist = getIntent().getStringArrayListExtra("files");
		
		gv = (GridView) findViewById(R.id.gv_pic);
		ivBack = (ImageView) findViewById(R.id.iv_xiangce_back);
		llNoPics = (LinearLayout) findViewById(R.id.ll_nopics);
		btAddpics = (Button) llNoPics.findViewById(R.id.bt_addpics);
		//创建相册适配器
		myAdapter = MyPicsAdapter.getPicAdapter(picId, this, picName);
		gv.setAdapter(myAdapter);
		// 判断相册是否为空
		if (cunt.equals("0")) {
			gv.setVisibility(View.GONE);
			llNoPics.setVisibility(View.VISIBLE);
		} else if (!cunt.equals("0")) {
			llNoPics.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		}
		// 返回事件
		ivBack.setOnClickListener(this);
		// 编辑、删除、取消栏
		vv = findViewById(R.id.v_v);
		tvDelete.setOnClickListener(this);
		tvPicEdit.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		// 编辑相册事件
		tvPicEdit.setOnClickListener(this);
		init();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回主界面
		case R.id.iv_xiangce_back:
			// Passes null to MyPicsAdapter's static setters before starting MyPicAcrivity, the
			// same steps the back key and a successful album delete take.
			MyPicsAdapter.setPicBitmap(null);
			MyPicsAdapter.setThisAdapter(null);
			startActivity(new Intent(this, MyPicAcrivity.class));
			break;
		// 编辑相册
		case R.id.tv_picedit:
			editDialog();
			break;
		// 取消编辑
		case R.id.tv_picexit:
			CbNo();
			break;
		// 删除选中照片
		case R.id.tv_picdelete:
			deletePics();
			break;
		// 删除整个相册取消
		case R.id.bt_deletepic_exit:
			deletePicyn.dismiss();
			break;
		// 删除整个相册确定
		case R.id.bt_deletepic_ok:
			deletePic();
			break;
		// 添加照片
		case R.id.tv_addpic: {
			Intent intent = new Intent();
			intent.putExtra("picId", picId);
			intent.putExtra("picName", picName);
			intent.setClass(this, ImgFileListActivity.class);
			startActivity(intent);
			break;
		}
		// 删除选择照片
		case R.id.tv_deletepics:
			// Closes the menu first, then turns on the per-photo checkboxes and shows the
			// delete/cancel bar.
			editDialog.dismiss();
			CbShow();
			break;
		// 删除整个相册
		case R.id.tv_deletepic: {
			// The confirm dialog's two buttons are wired to this same listener, so their clicks
			// come back to the bt_deletepic_exit and bt_deletepic_ok cases.
			View deleteview = View.inflate(this, R.layout.dialog_deletepic, null);
			DialogUtils dialogutil = new DialogUtils(this, deleteview, 0.8, 0.25);
			deletePicyn = dialogutil.showDialog(true, Gravity.CENTER, 0, 0);

			deletePicyn.show();
			deletePicExit = (Button) deleteview.findViewById(R.id.bt_deletepic_exit);
			deletePicok = (Button) deleteview.findViewById(R.id.bt_deletepic_ok);
			// 删除整个相册取消、确定
			deletePicExit.setOnClickListener(this);
			deletePicok.setOnClickListener(this);
			break;
		}
		// 修改相册名和备注
		case R.id.tv_newpicname: {
			View babyName = View.inflate(this, R.layout.dialog_picname, null);
			DialogUtils dialogutil = new DialogUtils(this, babyName, 0.8, 0.25);
			newPic = dialogutil.showDialog(true, Gravity.CENTER, 0, 0);
			newPic.show();
			etNewPic = (EditText) babyName.findViewById(R.id.et_picname);
			etNewPicSay = (EditText) babyName.findViewById(R.id.et_picsay);
			newPicExit = (Button) babyName.findViewById(R.id.bt_picname_exit);
			newPicPicok = (Button) babyName.findViewById(R.id.bt_picname_ok);
			// 取消、确定事件
			newPicExit.setOnClickListener(this);
			newPicPicok.setOnClickListener(this);
			break;
		}
		// 取消修改
		case R.id.bt_picname_exit:
			newPic.dismiss();
			break;
		// 确认修改
		case R.id.bt_picname_ok:
			// The typed name and note are read before the dialog is dismissed; newPicName
			// substitutes the current values for any that are empty.
			String newPicName = etNewPic.getText().toString();
			String newPicSay = etNewPicSay.getText().toString();
			newPicName(newPicName, newPicSay);
			newPic.dismiss();
			break;
		}

	}
	//编辑框弹出
	private void editDialog() {
		// Builds the dropdown menu anchored at the top right; its four entries all route back to
		// onClick.
		editDialog = new Dialog(this, R.style.adddialog);
		View addView = View.inflate(getApplicationContext(), R.layout.dialog_pic, null);
		if (addView.getParent() != null)
			((ViewGroup) addView.getParent()).removeView(addView);
		editDialog.setCanceledOnTouchOutside(true);
		editDialog.setContentView(addView);
		editDialog.show();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = editDialog.getWindow().getAttributes();
		Window addDialogWindow = editDialog.getWindow();
		// The menu takes a third of the screen each way, e.g. 360 by 640 pixels on a 1080 by 1920
		// display.
		lp.width = display.getWidth() / 3;
		lp.height = display.getHeight() / 3;
		editDialog.getWindow().setAttributes(lp);
		addDialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		// With RIGHT|TOP gravity, y and x are offsets from the top and right edges: 50dp and 20dp
		// rounded to pixels, so 150 and 60 at density 3.
		lp.y = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		lp.x = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		// The attributes are applied again because the offsets were changed after the first call.
		editDialog.getWindow().setAttributes(lp);
		TextView tvAddPic = (TextView) addView.findViewById(R.id.tv_addpic);
		TextView tvDeletePics = (TextView) addView.findViewById(R.id.tv_deletepics);
		TextView tvDeletePic = (TextView) addView.findViewById(R.id.tv_deletepic);
		TextView tvNewPicName = (TextView) addView.findViewById(R.id.tv_newpicname);
		tvAddPic.setOnClickListener(this);// 添加图片
		tvDeletePics.setOnClickListener(this);// 删除照片
		tvDeletePic.setOnClickListener(this);// 删除相册
		tvNewPicName.setOnClickListener(this);// 修改相册

	}
	//返回键回到相册列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: instead of finishing, it clears the adapter's static state and
		// starts MyPicAcrivity, and returning true keeps the default handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyPicsAdapter.setPicBitmap(null);
			MyPicsAdapter.setThisAdapter(null);
			startActivity(new Intent(this, MyPicAcrivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//对相册没有图片的情况下跳转到上传图片页面
	void init() {
		btAddpics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("picId", picId);
				intent.putExtra("picName", picName);
				intent.setClass(MyPicsActivity.this, ImgFileListActivity.class);
				startActivity(intent);
			}
		});
		//加载适配器
		if (imagelist != null) {
			for (int i = 0; i < imagelist.size(); i++) {
				int picWidth = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
				int picHight = (int) (100 * getResources().getDisplayMetrics().density + 0.5f);
				Bitmap bm = BitmapUtil.getSmallBitmap(imagelist.get(i), picWidth, picHight);
				MyPicsAdapter.getPicBitmap().add(bm);
				myAdapter.filepath.add(imagelist.get(i));

			}
			myAdapter.notifyDataSetChanged();
		}
		//上传图片动画
		int cunt = sp.sp.getInt("uppic", -1);
		if (cunt != -1) {
			llUppic.setVisibility(View.VISIBLE);
			ivUpPic.setImageResource(R.drawable.uppic_icon);
			anima = (AnimationDrawable) ivUpPic.getDrawable();
			anima.start();
			// Each tick rereads "uppic". Any value other than -1 is posted as text with what 100,
			// while -1 posts what 0 and cancels the task so polling stops.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					int picCut = sp.sp.getInt("uppic", 0);
					if (picCut != -1) {
						Message msg = new Message();
						msg.obj = picCut + "";
						msg.what = 100;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
						this.cancel();
					}
				}
			};
			Timer timer = new Timer();
			// The first run comes after 1000 ms, then one every 1000 ms.
			timer.schedule(task, 1000, 1000);// 轮询上传进度，直到上传结束

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	//编辑删除和取消文本显示
	void CbShow() {
		// Sets every item's checkbox flag, then shows the divider and edit bar; CbNo reverses
		// both.
		for (int i = 0; i < myAdapter.picList.size(); i++) {
			myAdapter.picList.get(i).setCb(true);
		}
		myAdapter.notifyDataSetChanged();
		vv.setVisibility(View.VISIBLE);
		llEditDelete.setVisibility(View.VISIBLE);
	}
	//取消显示
	void CbNo() {
		for (int i = 0; i < myAdapter.picList.size(); i++) {
			myAdapter.picList.get(i).setCb(false);
		}
		myAdapter.notifyDataSetChanged();
		vv.setVisibility(View.GONE);
		llEditDelete.setVisibility(View.GONE);
	}
	//删除相册中选定的照片
	void deletePics() {
		// Collects the ids of selected items into a comma-separated string, e.g. ids 7 and 9 give
		// "7,9".
		String picsId = "";
		
		for (int i = 0; i < myAdapter.picList.size(); i++) {
			// 判断所选中的要删除的照片
			if (myAdapter.picList.get(i).getCb2()) {
				//获取删除服务器的参数
				if (picsId.length() < 1) {
					picsId = myAdapter.picList.get(i).getId();
				} else {
					picsId = picsId + "," + myAdapter.picList.get(i).getId();
				}
				//在sd卡中删除图片
				File file=new File(YuYinCache.putPic(myAdapter.picList.get(i).getPicurl()));
				if (file.exists()) {
					file.delete();
				}
				//更新适配器中的数据
				MyPicsAdapter.getPicBitmap().remove(i);
				myAdapter.filepath.remove(i);
				myAdapter.picList.remove(i);
				i--;
			}
		}
		//网络请求删除
		String path = UrlUtils.deletePics(picsId);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> json) {
				try {
					JSONObject object = new JSONObject(json.result);
					String ok = object.optString("code");
					if (ok.equals("100")) {
						ToastUtil.show(getApplicationContext(), "删除照片成功");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		//更新页面显示
		CbNo();

	}
	//删除整个相册
	void deletePic() {
		//获取删除服务器的参数
		String path = UrlUtils.deletePic(picId);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> josn) {
				try {
					JSONObject object = new JSONObject(josn.result);
					String ok = object.optString("code");
					if (ok.equals("100")) {
						ToastUtil.show(getApplicationContext(), "删除相册成功");
						//更新本地sd卡
						File file=new File(YuYinCache.putFile(picName));
						deleteFile(file);
						//更新页面显示
						deletePicyn.dismiss();
						editDialog.dismiss();
						MyPicsAdapter.setPicBitmap(null);
						MyPicsAdapter.setThisAdapter(null);
						startActivity(new Intent(MyPicsActivity.this,MyPicAcrivity.class));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	//递归删除文件夹
		private void deleteFile(File file) {
			if (file.exists()) {// 判断文件是否存在
				if (file.isFile()) {// 判断是否是文件
					file.delete();
				} else if (file.isDirectory()) {// 否则如果它是一个目录
					File[] files = file.listFiles();// 声明目录下所有的文件 files[];
					for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
						this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
					}
					file.delete();// 删除文件夹
				}
			}
		}
	// 修改相册名和备注
	// 输入为空时保留原有的相册名或备注
	void newPicName(String newPicNames, String newPicSays) {
		// Empty inputs fall back to the name and note received in the intent, so the request
		// always carries both fields.
		String newPicName = newPicNames;
		String newPicSay = newPicSays;
		if (newPicName.length() < 1) {
			newPicName = picName;
		}
		if (newPicSay.length() < 1) {
			newPicSay = picsay;
		}
		//修改相册网络请求
		String path = UrlUtils.newPicName(picId, newPicName, newPicSay);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> json) {
				try {
					JSONObject object = new JSONObject(json.result);
					String ok = object.optString("code");
					if (ok.equals("100")) {
						ToastUtil.show(getApplicationContext(), "修改相册名成功!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

}
