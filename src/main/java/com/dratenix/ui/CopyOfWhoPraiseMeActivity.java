/*
 * Shows one of the user's own posts, passed in the intent as a serialized GetNewsData under
 * "data", with its text, a paged picture viewer with dot indicators, its like count and its
 * comments. init fills the views from that object, builds the pictures and starts getPingLun,
 * whose server reply fills the comment adapter and the two liker lists. Those lists let dianZan
 * decide whether a tap adds or removes the user's like. sendData posts a comment and, on success,
 * updataPl appends it on screen, while the delete icon opens a confirm dialog that asks the server
 * to remove the post. Like, comment and delete replies count as success only when their "code" is
 * "100".
 */
package com.dratenix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.PingLunListAdapter;
import com.dratenix.adapter.ShiGuangViewPagerAdpter;
import com.dratenix.customview.MyListview;
import com.dratenix.databean.GetNewsData;
import com.dratenix.databean.PingLunData;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetMeHead;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.SetTitle;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看个人评论
 */
public class CopyOfWhoPraiseMeActivity extends Activity implements View.OnClickListener{

	private TextView tvUserName,tvData,tvDianZan;
	private ImageView ivBack,ivDelete,ivToQQ;
	private TextView tvPingLun,tvFriendDZ;
	private RadioGroup rgSelectedPic;
	private LinearLayout llheadList;
	private ImageView ivHead;
	private ViewPager vpPics;
	private GetNewsData data;
	private MyListview lvAllPinglun;
	private PingLunListAdapter pAdapter;
	/**
	 * Like action sent to the server: 1 adds a like, 2 removes one (the user is among the likers).
	 */
	private int dianZorCancl;
	/**
	 * Filled in reply order by getPingLun: userHeadList holds head-picture URLs and dianzUserList
	 * the matching nicknames. dianZan later adds or removes the current user's nickname in
	 * dianzUserList.
	 */
	private List<String> userHeadList,dianzUserList;
	private Dialog dialog;
		private EditText edPLData;
		private Button btSendPL;
		private TextView tvNoPL;
		/**
		 * Chat SDK singleton, used in this class only for the logged-in user's nickname.
		 */
		GotyeAPI api = GotyeAPI.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_whopraiseme2);
		SetTitle.Set(this);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		tvData = (TextView) findViewById(R.id.tv_pldata);
		ivDelete = (ImageView) findViewById(R.id.iv_deletedta);
		ivBack =  (ImageView) findViewById(R.id.iv_mypics_back);
		ivToQQ = (ImageView) findViewById(R.id.iv_toqq);
		rgSelectedPic = (RadioGroup) findViewById(R.id.rg_piccunt);
		vpPics = (ViewPager) findViewById(R.id.vp_mypics2);
		ivHead = (ImageView) findViewById(R.id.iv_userhead);
		lvAllPinglun = (MyListview) findViewById(R.id.lv_pldata);
		tvDianZan = (TextView) findViewById(R.id.tv_dianzan2);
		tvPingLun = (TextView) findViewById(R.id.tv_pl);
		tvFriendDZ = (TextView) findViewById(R.id.tv_friendsdz);
		llheadList = (LinearLayout) findViewById(R.id.ll_userhaedlist);
		tvNoPL = (TextView) findViewById(R.id.tv_nopl);
		edPLData = (EditText) findViewById(R.id.et_pldata);
		btSendPL = (Button) findViewById(R.id.bt_sendpl);
		userHeadList = new ArrayList<String>();
		dianzUserList = new ArrayList<String>();
	
		tvDianZan.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivToQQ.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btSendPL.setOnClickListener(this);
		init();
	}

	private void init() {
		tvUserName.setText(api.getLoginUser().getNickname());
		// Every later step dereferences this object, so the intent must carry it.
		data = (GetNewsData) getIntent().getSerializableExtra("data");
		new GetMeHead(this, ivHead).setHead();
		data.getRoleId();
		tvData.setText(data.getContents());
		// The post's own flags decide whether the like count and liker row are shown at all, and
		// below, whether the comment count and list or the no-comment text appear.
		if(data.getShowDianzan()){
			tvDianZan.setText(data.getLikes());
			tvFriendDZ.setVisibility(View.VISIBLE);
			llheadList.setVisibility(View.VISIBLE);
		}else{
			tvDianZan.setText("");
			tvFriendDZ.setVisibility(View.GONE);
			llheadList.setVisibility(View.GONE);
		}
		if(data.getShowPingLun()){
			tvPingLun.setText(data.getComments());
			lvAllPinglun.setVisibility(View.VISIBLE);
			tvNoPL.setVisibility(View.INVISIBLE);
		}else{
			lvAllPinglun.setVisibility(View.GONE);
			tvPingLun.setText("");
			tvNoPL.setVisibility(View.VISIBLE);
		}
		// getPingLun only starts an asynchronous request, so the pictures are set up before any
		// comment or liker data arrives.
		getPingLun();
		getPics();
	}
	void getPics(){
		ShiGuangViewPagerAdpter myAdapter = new  ShiGuangViewPagerAdpter(data.getPic(), this, false);
		vpPics.setAdapter(myAdapter);
		// Dots are added only for three or more pictures, which is why the page listener checks
		// for a missing child. For example, 3 pictures give 3 buttons of 15 by 15 pixels with
		// 5-pixel side margins, and the first is checked.
		if(data.getPic().size()>2){
			int size = data.getPic().size();
			for(int i = 0;i<size;i++){
				RadioButton bu = new RadioButton(this);
				// A transparent button drawable hides the radio circle, so only the selector
				// background shows.
				bu.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				bu.setBackgroundResource(R.drawable.radiobutton_viewpselector);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
				params.leftMargin = 5;
				params.rightMargin = 5;
				bu.setLayoutParams(params);
				rgSelectedPic.addView(bu);
			}
			((RadioButton)rgSelectedPic.getChildAt(0)).setChecked(true);
		}
		vpPics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(rgSelectedPic.getChildAt(arg0)!=null){
					((RadioButton)rgSelectedPic.getChildAt(arg0)).setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	void getPingLun(){
		String getDataPath;
		// Detail request for this post's id; a failed request is ignored, leaving no comment
		// adapter and no liker heads.
		getDataPath = UrlUtils.getXiangQing(data.getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getDataPath, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsData;
				try {
					jsData = new JSONObject(arg0.result);
					// optJSONArray gives null for a missing key, so a reply without "comments"
					// hands the adapter null.
					JSONArray pLData = jsData.optJSONArray("comments");
					JSONArray DianZanDat = jsData.optJSONArray("likes");
					pAdapter= new PingLunListAdapter(
							CopyOfWhoPraiseMeActivity.this, pLData);
					lvAllPinglun.setAdapter(pAdapter);
					// A reply without "likes" (e.g. the mood was deleted meanwhile) has no likers.
					for(int a = 0;DianZanDat!=null&&a<DianZanDat.length();a++){
						JSONObject dianZ = DianZanDat.getJSONObject(a);
						// optString gives an empty string for a missing field, so both lists grow
						// together and stay aligned by index.
						userHeadList.add(dianZ.optString("userHeadPic"));
						dianzUserList.add(dianZ.optString("nickName"));
					}
					showUserHead(userHeadList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mypics_back:
			finish();
			break;
		case R.id.tv_dianzan2:
			dianZan();
			break;
		case R.id.iv_deletedta:
			showDeleteDiaLog();
			break;
		case R.id.bt_sendpl:
			// Not trimmed, so text made only of spaces passes the length check in sendData.
			String plData = edPLData.getText().toString();
			sendData(plData);
			break;
		default:
			break;
		}
	}
	private void dianZan() {
		dianZorCancl = 0;
		// A count of "0" or a liker list not (yet) loaded means a like is being added. The loop
		// below overrides this whenever the list has names: a match with the current nickname
		// gives 2, and no match gives 1.
		if(data.getLikes().equals("0")||dianzUserList.isEmpty()){
			dianZorCancl = 1;
		}
		for(int i = 0;i<dianzUserList.size();i++){
			String myName;
		     myName = api.getLoginUser().getNickname();
			if(myName.equals(dianzUserList.get(i))){
				dianZorCancl = 2;
				break;
			}else if(i==dianzUserList.size()-1&&!myName.equals(dianzUserList.get(i))){
				dianZorCancl = 1;
			}
		}
		String upDianZUrl;
		upDianZUrl = UrlUtils.dianZan(data.getId(), dianZorCancl+"");
		HttpUtils http = new HttpUtils();
		// A failure is ignored. The reply reads dianZorCancl again to apply the same action to the
		// local count and liker list.
		http.send(HttpRequest.HttpMethod.POST, upDianZUrl, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsObject = new JSONObject(arg0.result);
					if(jsObject.optString("code").equals("100")){
						// For example, likes "3" with action 1 becomes "4" and the user's nickname
						// is appended; with action 2 it becomes "2" and the first matching
						// nickname is removed.
						int cunt = Integer.parseInt(data.getLikes());
						String dianZCunt = "";
						switch (dianZorCancl) {
						case 1:
							dianZCunt =(cunt+1)+"";
							dianzUserList.add(api.getLoginUser().getNickname());
							break;
						case 2:
							dianZCunt = (cunt-1)+"";
							dianzUserList.remove(api.getLoginUser().getNickname());
							break;
						}
						data.setLikes(dianZCunt);
						tvDianZan.setText(dianZCunt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 点赞头像的加载
	 * @param urlList
	 */
	void showUserHead(List<String> urlList) {
		int urlCunt;
		// The count comes from the field list, not the argument, and the only caller passes that
		// same field. Each of the first six children of llheadList is cast to ImageView, shown,
		// and given its picture by GetNetBimap.
		urlCunt = userHeadList.size();
		if(urlCunt>6){//防止数组越界（由于初始界面头像写死）
			urlCunt = 6;
		}
		for(int i = 0;i<urlCunt;i++){
		ImageView ivHead = (ImageView) llheadList.getChildAt(i);
		ivHead.setVisibility(View.VISIBLE);
		new GetNetBimap(ivHead, urlList.get(i)).getBimap();
		}
	}
	/**
	 * 发表评论处理
	 * @param plData
	 */
	void sendData(final String plData) {
		// Empty text shows a toast and sends nothing.
		if(plData.length()<1){
			ToastUtil.show(this, "评论内容不能为空");
		}else{
			String plUrl = UrlUtils.upPingLun(data.getId(), "",plData );
			HttpUtils http = new HttpUtils();
			// A failure is ignored; on code "100" the new comment is added to the list on screen
			// instead of reloading it from the server.
			http.send(HttpRequest.HttpMethod.POST, plUrl, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsObject = new JSONObject(arg0.result);
						if (jsObject.optString("code").equals("100")) {
							ToastUtil.show(CopyOfWhoPraiseMeActivity.this,"发表成功");
							updataPl(plData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * 发布评论后及时刷新到评论列表
	 * @param plData
	 */
	void updataPl(String plData){
		// Undoes the no-comment state that init sets when the post's comments are hidden.
		if(lvAllPinglun.getVisibility()==View.GONE){
			lvAllPinglun.setVisibility(View.VISIBLE);
		}
		if(tvNoPL.getVisibility()==View.VISIBLE){
			tvNoPL.setVisibility(View.INVISIBLE);
		}
		// From here on, this local data shadows the post field.
		PingLunData data = new PingLunData();
		data.setNikeName(api.getLoginUser().getNickname());
		data.setReplyId("0");
		data.setContents(plData);
		if (pAdapter == null) {// 评论列表还没取到
			pAdapter = new PingLunListAdapter(this, null);
			lvAllPinglun.setAdapter(pAdapter);
		}
		// Appends straight into the adapter's public list, and notifyDataSetChanged below makes
		// the ListView redraw with it.
		pAdapter.pinLunList.add(data);
		edPLData.setText("");
		pAdapter.notifyDataSetChanged();
	}
	/**
	 * 删除动态所调用的弹窗
	 */
	void showDeleteDiaLog() {
		View deleteExitorOk = View.inflate(this, R.layout.dialog_quanzi_delete,
				null);
		Button exit = (Button) deleteExitorOk.findViewById(R.id.bt_quan_exit);
		Button ok = (Button) deleteExitorOk.findViewById(R.id.bt_quan_ok);
		dialog = new DialogUtils(this, deleteExitorOk, 0.8, 0.2).showDialog(false, Gravity.CENTER, 0, 0);
		dialog.show();
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String id = data.getId();
				String deletePath = UrlUtils.deleteDongtai(id);
				HttpUtils http = new HttpUtils();
				// An expiry of 0 keeps xUtils from answering this GET from its HTTP cache.
				http.configDefaultHttpCacheExpiry(0);
				http.send(HttpRequest.HttpMethod.GET, deletePath, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsObject = new JSONObject(arg0.result);
							// On success, a toast is shown and YenoActivity is started; other
							// codes and failures leave the screen as it is.
							if(jsObject.optString("code").equals("100")){
								ToastUtil.show(CopyOfWhoPraiseMeActivity.this, "删除成功");
								startActivity(new Intent(CopyOfWhoPraiseMeActivity.this, YenoActivity.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

}
