/*
 * Supplies three fixed pages (video, voice and add) built once from a NewsActivity, and restyles
 * the activity's three tab labels whenever a page is created or destroyed. A Timer polls
 * newss.getTimes() every second, and a Handler writes the count into the voice page's tvTimes
 * until getTimes returns -1. The add page opens the activity's music panel: tapping an item marks
 * one track, and the send button posts that track's download URL, with the baby group's mac and
 * token, to a URL built by UrlUtils. The exit button restores the pager.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratenix.ui.NewsActivity;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;

import dialogUtil.AudioRecordButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdaper extends PagerAdapter{

	private List<View> viewList;
	private NewsActivity newss;
	/**
	 * Bounds are set in the constructor because setCompoundDrawables draws a drawable only when
	 * its bounds are set.
	 */
	private Drawable selecteDrawable;
	private Drawable noselecteDrawable;
	private AudioRecordButton bt;
	
	private int times,selectedCunt;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// Reads the shared field i rather than msg.obj. Example: 7 shows "00:07", 23 shows
				// "00:23", and 59 or more leaves the text unchanged.
				times=i;
				if (times<10) {
					tvTimes.setText("00:0"+i);
				}else if (times<59) {
					tvTimes.setText("00:"+i);
				}
			}
		};
	};
	private Timer timer;
	private int i=0;
	private TextView tvTimes;
	
	//添加界面组件
	private ListView lvMusicList;
	private ChatMusicListViewAdpter myAdapter;
	private TextView tvExitSend,tvSend;
	
	
	public ViewPagerAdaper(){
	}
	
	public ViewPagerAdaper(NewsActivity news){
		this.newss=news;
		selecteDrawable=newss.getResources().getDrawable(R.drawable.selected);
		noselecteDrawable=newss.getResources().getDrawable(R.drawable.noselected);
		selecteDrawable.setBounds(0,0,selecteDrawable.getMinimumWidth(),selecteDrawable.getMinimumHeight());
		noselecteDrawable.setBounds(0,0,noselecteDrawable.getMinimumWidth(),noselecteDrawable.getMinimumHeight());
		initData();
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initData() {
		viewList=new ArrayList<View>();
		View video=View.inflate(newss, R.layout.news_baby_video, null);
		View voice=View.inflate(newss, R.layout.news_baby_voice, null);
		View add=View.inflate(newss,R.layout.news_baby_add , null);
		viewList.add(video);
		viewList.add(voice);
		viewList.add(add);
		// Touches on the record button are handled by the activity's listener, not by this class.
		bt=(AudioRecordButton) voice.findViewById(R.id.press_tobaby_voice_chat);
		bt.setOnTouchListener(newss.listenner);
		video.setOnClickListener(new myVoideOnclic());
		
		tvTimes=(TextView) voice.findViewById(R.id.tv_saytimes);
		
		TextView ivAdd=(TextView) add.findViewById(R.id.tv_viewpager_addview);
		ivAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap hides the pager and the tab bar, shows the music panel and gives it a
				// new ChatMusicListViewAdpter; selectedCunt keeps its old value, which starts at
				// 0.
				newss.llmoretype.setVisibility(View.VISIBLE);
				tvExitSend=(TextView) newss.llmoretype.findViewById(R.id.tv_exitsend);
				tvSend=(TextView) newss.llmoretype.findViewById(R.id.tv_sendmusictosevise);
				newss.vP.setVisibility(View.GONE);
				newss.lltype.setVisibility(View.GONE);
				tvExitSend.setOnClickListener(new myExitSend());
				tvSend.setOnClickListener(new mySend());
				lvMusicList=(ListView) newss.llmoretype.findViewById(R.id.lv_mycollection);
				myAdapter=new ChatMusicListViewAdpter(newss);
				lvMusicList.setAdapter(myAdapter);
				lvMusicList.setOnItemClickListener(new myItemSelected());
			}
		});
		// Runs last, after tvTimes is set, because the handler writes to it from the first tick
		// on.
		setTimes();
	}
	@Override
	public int getCount() {	
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
 
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same View instances are reused, so a page must be removed here before
		// instantiateItem can add it again. Removing position 0 highlights tvAdd, removing
		// position 2 highlights tvVideo, and removing position 1 changes no tab.
		container.removeView(viewList.get(position));
		switch (position) {
		case 0:
			newss.tvVideo.setCompoundDrawables(null, noselecteDrawable, null, null);
			newss.tvVocio.setCompoundDrawables(null, noselecteDrawable, null, null);
			newss.tvAdd.setCompoundDrawables(null, selecteDrawable, null, null);
			newss.tvAdd.setTextColor(Color.GREEN);
			newss.tvVocio.setTextColor(Color.BLACK);
			newss.tvVideo.setTextColor(Color.BLACK);
			break;
		case 2:
				newss.tvVideo.setTextColor(Color.GREEN);
				newss.tvVocio.setTextColor(Color.BLACK);
				newss.tvAdd.setTextColor(Color.BLACK);
				newss.tvVideo.setCompoundDrawables(null, selecteDrawable, null, null);
				newss.tvVocio.setCompoundDrawables(null, noselecteDrawable, null, null);
				newss.tvAdd.setCompoundDrawables(null, noselecteDrawable, null, null);
			break;

		default:
			break;
		}
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions 0 and 2 highlight tvVocio, and position 1 highlights tvVideo. Because the
		// pager also creates neighbouring pages, the page created last sets the final style.
		switch (position) {
		case 0:
			newss.tvVideo.setCompoundDrawables(null, noselecteDrawable, null, null);
			newss.tvVocio.setCompoundDrawables(null, selecteDrawable, null, null);
			newss.tvVocio.setTextColor(Color.GREEN);
			newss.tvVideo.setTextColor(Color.BLACK);
			newss.tvAdd.setTextColor(Color.BLACK);
			newss.tvAdd.setCompoundDrawables(null, noselecteDrawable, null, null);
			break;
		case 1:
				newss.tvVideo.setTextColor(Color.GREEN);
				newss.tvVocio.setTextColor(Color.BLACK);
				newss.tvAdd.setTextColor(Color.BLACK);
				newss.tvVideo.setCompoundDrawables(null, selecteDrawable, null, null);
				newss.tvVocio.setCompoundDrawables(null, noselecteDrawable, null, null);
				newss.tvAdd.setCompoundDrawables(null, noselecteDrawable, null, null);
			break;
		case 2:
			newss.tvVideo.setCompoundDrawables(null, noselecteDrawable, null, null);
			newss.tvVocio.setCompoundDrawables(null, selecteDrawable, null, null);
			newss.tvVocio.setTextColor(Color.GREEN);
			newss.tvVideo.setTextColor(Color.BLACK);
			newss.tvAdd.setTextColor(Color.BLACK);
			newss.tvAdd.setCompoundDrawables(null, noselecteDrawable, null, null);
			break;
		default:
			break;
		}
		container.addView(viewList.get(position));
		return viewList.get(position);
	}
	void setTimes() {
		 timer=new Timer();
		TimerTask task=new TimerTask() {
		
				@Override
				public void run() {
					i=newss.getTimes();
					Message message=Message.obtain();
					message.obj=i;
					message.what=1;
					if (i==-1) {
						this.cancel();
						timer.cancel();
					}else {
						handler.sendMessage(message);
					}
				}
			 };
			 // First runs after one second, then once every second. When getTimes returns -1, the
			 // task and the timer are cancelled, and nothing in this class starts them again.
			 timer.schedule(task, 1000,1000);
	}
	//亲情视频按钮功能
	class myVoideOnclic implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			ToastUtil.show(newss, "功能还未开放，敬请期待!");
		};
		
	}
	//选择要推送的音乐
	class myItemSelected implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clears the flag on every track and then sets it on the tapped one, so exactly one
			// row is marked; for example, tapping row 3 leaves only row 3 flagged.
			for (int i = 0; i < myAdapter.dataList.size(); i++) {
				myAdapter.dataList.get(i).setIsShowSend(false);
			}
			myAdapter.dataList.get(position).setIsShowSend(true);
			selectedCunt=position;
			myAdapter.notifyDataSetChanged();
		}
		
	}
	
	//推送到音乐播放器上
		class mySend implements  android.view.View.OnClickListener{

			@Override
			public void onClick(View v) {
				// If no row has been tapped yet, selectedCunt is 0 and the first track is sent.
				String urlTuisong=UrlUtils.musictoDevice(newss.babyGroup.getMac(), 
						myAdapter.dataList.get(selectedCunt).getmTrack().getDownloadUrl(),newss.babyGroup.getToken());
				HttpUtils http=new HttpUtils();
				http.configCurrentHttpCacheExpiry(0);
				http.send(HttpMethod.POST, urlTuisong, new RequestCallBack<String>() {

					// Failures are ignored, so no message appears.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// A body that is not JSON, or one with no code field, throws
							// JSONException, which is printed and shows no toast; codes other than
							// 100 and 102 also show nothing.
							JSONObject jsOb=new JSONObject(arg0.result);
							String code=jsOb.getString("code");
							if(code.equals("100")){
								ToastUtil.show(newss, "推送到设备成功!");
							}else if (code.equals("102")) {
								ToastUtil.show(newss, "当前设备不在线!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
			}
			
		}
	//退出添加播放器的界面
		class myExitSend implements android.view.View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Undoes the visibility changes made when the add page was tapped.
				newss.llmoretype.setVisibility(View.GONE);
				newss.vP.setVisibility(View.VISIBLE);
				newss.lltype.setVisibility(View.VISIBLE);
			}
			
		}
}
