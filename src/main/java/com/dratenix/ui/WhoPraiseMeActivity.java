/*
 * Shows one posted record passed in through the intent: who recorded it, its text, a swipeable
 * picture pager with dot indicators, like and comment counts, address and time. onCreate binds
 * every view before init reads the "data" extra. init fills the fixed parts from that extra.
 * getPingLun then fetches the record's comment and like lists over HTTP and fills the list and the
 * name line when the reply arrives.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.adapter.PingLunListAdapter;
import com.dratenix.adapter.ShiGuangViewPagerAdpter;
import com.dratenix.databean.GetNewsData;
import com.dratenix.databean.PingLunData;
import com.dratenix.utils.GetMeHead;
import com.dratenix.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoPraiseMeActivity extends Activity implements View.OnClickListener{

	private ImageView ivBack,ivHead;
	private TextView tvTime,tvDianZan,tvPingLun,tvWhoPraiseMe,tvNameList,
	tvAllPingLun,tvAdress,tvWhoJiLu,tvText;
	private ViewPager vpPics;
	private ListView lvAllPinglun;
	private RadioGroup rgSelectedPic;
	/**
	 * Record passed by the caller as the "data" extra; init, getPics and the HTTP callback all
	 * read it, so init must set it before the other two run.
	 */
	private GetNewsData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_whopraiseme);
		rgSelectedPic = (RadioGroup) findViewById(R.id.rg_selectedpic);
		ivHead = (ImageView) findViewById(R.id.iv_babyhead);
		tvWhoJiLu = (TextView) findViewById(R.id.whojilu);
		tvText = (TextView) findViewById(R.id.tv_whopraiseme_jilu);
		vpPics = (ViewPager) findViewById(R.id.vp_mypics);
		tvTime = (TextView) findViewById(R.id.tv_whopraiseme_uptime);
		tvDianZan = (TextView) findViewById(R.id.tv_whopraiseme_dianzan);
		tvPingLun = (TextView) findViewById(R.id.tv_whopraiseme_pinglun);
		tvWhoPraiseMe = (TextView) findViewById(R.id.tv_whopraseme);
		tvNameList = (TextView) findViewById(R.id.tv_namelist);
		tvAllPingLun = (TextView) findViewById(R.id.tv_allpinglun);
		lvAllPinglun = (ListView) findViewById(R.id.lv_allpinglun);
		tvAdress = ((TextView) findViewById(R.id.tv_whopraiseme_address)); 
		ivBack = (ImageView) findViewById(R.id.iv_back_whopraiseme);
		ivBack.setOnClickListener(this);
		init();
	}
	
	private void init()
	{
		// The extra must be present, because every later step in init dereferences data without a
		// null check.
		data = (GetNewsData) getIntent().getSerializableExtra("data");
		new GetMeHead(this, ivHead).setHead();
		// Role "1" labels the recorder as the father and "2" as the mother; any other value leaves
		// the label's layout text.
		String roleId = data.getRoleId();
		//1	爸爸   2 妈妈
		if(roleId.equals("1"))
			tvWhoJiLu.setText("孩子爸比");
		else if(roleId.equals("2"))
			tvWhoJiLu.setText("孩子妈咪");
		// Empty text removes the text view with GONE rather than leaving a blank gap.
		if(data.getContents().length() > 0)
		{
			tvText.setText(data.getContents());
		}else{
			tvText.setVisibility(View.GONE);
		}
		if(data.getGvShow()){
			getPics();
		}else{
			vpPics.setVisibility(View.GONE);
		}
		if(data.getShowDianzan())
		{
			tvDianZan.setText(data.getLikes());
		}else{
			// INVISIBLE keeps the count's space in the row, while the "who liked me" header is
			// removed outright.
			tvDianZan.setVisibility(View.INVISIBLE);
			tvWhoPraiseMe.setVisibility(View.GONE);
		}
		if(data.getShowPingLun())
		{
			tvPingLun.setText(data.getComments());
			// The comment list starts hidden here; the success callback in getPingLun sets it
			// VISIBLE once the comments are loaded.
			lvAllPinglun.setVisibility(View.GONE);
		}else{
			tvPingLun.setVisibility(View.INVISIBLE);
		}
		tvAdress.setText(data.getAddress());
		tvTime.setText(data.getCreateDate());
		getPingLun();
	}
	
	void getPics(){
		ShiGuangViewPagerAdpter myAdapter = new ShiGuangViewPagerAdpter(data.getPic(), this, false);
		vpPics.setAdapter(myAdapter);
		// Dots are built only for more than two pictures; with one or two pictures the group stays
		// empty.
		if(data.getPic().size() > 2)
		{
			int size = data.getPic().size();
			for(int i= 0 ; i < size ; i++)
			{
				RadioButton bu = new RadioButton(this);
				bu.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				bu.setBackgroundResource(R.drawable.radiobutton_viewpselector);
				// Each dot is 15 by 15 in raw pixels, with a margin of 5 on each side.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15,15);
				params.leftMargin = 5;
				params.rightMargin =5;
				bu.setLayoutParams(params);
				rgSelectedPic.addView(bu);
			}
			((RadioButton)rgSelectedPic.getChildAt(0)).setChecked(true);
		}
		vpPics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// indicators only exist when there are more than two pictures
				RadioButton indicator = (RadioButton)rgSelectedPic.getChildAt(arg0);
				// getChildAt returns null when no dots were added; with two pictures, selecting
				// page 1 finds no child, so the check skips it.
				if(indicator != null)
					indicator.setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	
	void getPingLun()
	{
		// The detail URL is built from the record id; the reply is read for a "comments" array and
		// a "likes" array.
		String getDataPath = UrlUtils.getXiangQing(data.getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, getDataPath, new RequestCallBack<String>() {
			
			// Failures are ignored, so the list stays hidden and the name line keeps its layout
			// text.
			@Override
			public void onFailure(HttpException arg0, String arg1) {}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsData = new JSONObject(responseInfo.result);
					JSONArray pLData = jsData.optJSONArray("comments");
					JSONArray DianZanDat = jsData.optJSONArray("likes");
					JSONArray pingLunArray = new JSONArray();
					// The adapter starts on an empty array and is filled through its pinLunList,
					// then refreshed once after the loop.
					PingLunListAdapter pAdapter = new PingLunListAdapter(WhoPraiseMeActivity.this, pingLunArray);
					lvAllPinglun.setAdapter(pAdapter);
					for(int i = 0 ; i < pLData.length() ; i ++)
					{
						final PingLunData pData = new PingLunData();
						// A malformed comment entry is logged and skipped; the remaining comments
						// still load.
						try {
							// This local data shadows the field only inside the loop; the check
							// further down reads the record field again.
							final JSONObject data = pLData.getJSONObject(i);
							pData.setCommentId(data.optString("commentId"));
							pData.setContents(data.optString("contents"));
							pData.setNikeName(data.optString("name"));
							pData.setReplyId(data.optString("replyId"));
							pAdapter.pinLunList.add(pData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					lvAllPinglun.setVisibility(View.VISIBLE);
					pAdapter.notifyDataSetChanged();
					// Each name gets a leading space and the suffix comes last, so likes from A
					// and B give " A B赞过我"; with no likes only the suffix remains.
					String nameLis = "";
					for(int j = 0 ; j < DianZanDat.length() ; j ++)
					{
						JSONObject dianZ = DianZanDat.getJSONObject(j);
						nameLis += " "+ dianZ.optString("nickName");
					}
					nameLis += "赞过我";
					if(data.getShowDianzan())
					{
						tvNameList.setText(nameLis);
					}else{
						tvNameList.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_back_whopraiseme:
			finish();
			break;
		}
	}
	
}
