/*
 * Backs a music list screen: for list types other than 99 and 100 the constructor requests page 1
 * from the server, and getJsData appends each parsed song to musicList. getView draws each song's
 * play state, download state and expanded panel from that model, so recycled rows follow the data.
 * Ticking the download box starts goDomnload, which saves the file, shows progress in the row and
 * records the finished file in the database. The push button sends the song URL to a bound device,
 * either directly, through a device-choice dialog or as a toast, depending on how many devices the
 * constructor loaded.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.DevicesData;
import com.dratenix.databean.LibraryListviewData;
import com.dratenix.databean.MusicDownloadData;
import com.dratenix.db.DBManager;
import com.dratenix.ui.MainActivity;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.ToastUtil;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryListAdapter extends BaseAdapter {
	Context context;
	private DBManager dbmanager;
	/**
	 * Together with resultView, holds the row that last started a download; goDomnload's callback
	 * copies both when it is created, so they must be set just before each call.
	 */
	private ProgressBar progressBar;
	/**
	 * type 99 and 100 make getData fetch nothing; any other value is sent as the list id. index is
	 * the page number, starting at 1.
	 */
	public int type, index=1;
	private TextView resultView;
	private Dialog switchDialog;
	private final int TYPE_SC=99;	//收藏
	 private final int TYPE_XZ=100;	//下载
	 private Dialog tuisongDialog;
	 /**
	  * Read once in the constructor; its size decides how getView wires the push button.
	  */
	 private List<DevicesData> babyDataList;
	 /**
	  * Grows by one page per response; the positions held by listeners and callbacks index into
	  * it.
	  */
	 public ArrayList<LibraryListviewData> musicList = new ArrayList<LibraryListviewData>();

	public LibraryListAdapter(Context context,int tepy){
		this.context=context;
		type=tepy;
		dbmanager = new DBManager(context);
		babyDataList=dbmanager.getBabyList();		
		// The request is asynchronous, so the list is empty until getJsData runs.
		getData();
	}
	

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers work with musicList directly; no item or id is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView tvMusicName; // 名称
		ImageView ivPlaying; // 正在播放
		CheckBox cbZhankai;  //展开
		TextView tvDowning; //正在下载
		LinearLayout ll;
		ProgressBar pbDownloaded;
		Button rbTuisong; // 推送
		CheckBox rbDownload; // 下载
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_library,
					null);
			holder.tvMusicName = (TextView) convertView
					.findViewById(R.id.tv_musicname);
			holder.ivPlaying = (ImageView) convertView
					.findViewById(R.id.im_playing);
			holder.ivPlaying.setVisibility(View.INVISIBLE);
			holder.cbZhankai = (CheckBox) convertView.findViewById(R.id.cb_zhankai);
			holder.tvDowning=(TextView) convertView.findViewById(R.id.tv_downloading);
			holder.pbDownloaded = (ProgressBar) convertView.findViewById(R.id.pb_dowload);
			
			holder.rbTuisong = (Button) convertView.findViewById(R.id.rb_tuisong);
			holder.rbDownload = (CheckBox) convertView.findViewById(R.id.rb_xiazai);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Play state 1 is a white name with no icon, 2 is green with a still icon, and 3 is green
		// with an animated icon.
		switch (musicList.get(position).getType()) {
		case 1:
			holder.tvMusicName.setTextColor(Color.WHITE);
			holder.ivPlaying.setVisibility(View.GONE);
			break;
		case 2:
			holder.tvMusicName.setTextColor(Color.GREEN);
			holder.ivPlaying.setVisibility(View.VISIBLE);
			holder.ivPlaying.setImageResource(R.drawable.yinle);
			break;
		case 3:
			holder.tvMusicName.setTextColor(Color.GREEN);
			holder.ivPlaying.setVisibility(View.VISIBLE);
			holder.ivPlaying.setImageResource(R.drawable.playing_icon);
			// The cast needs playing_icon to be an animation-list drawable.
			AnimationDrawable anima = (AnimationDrawable) holder.ivPlaying.getDrawable();
			anima.start();
			break;

		default:
			break;
		}
		// States 2 and 3 change the view; any other state sets a recycled row back as inflated.
		switch (musicList.get(position).getDownloadTppe()) {
		case 2:
			// 下载中
			holder.rbDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downloaded, 0, 0);
			holder.rbDownload.setText("正在下载");
			holder.rbDownload.setClickable(false);
			break;
		case 3:
			// 已经下载
			holder.rbDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.downloaded, 0, 0);
			holder.tvDowning.setText("100%");
			holder.pbDownloaded.setProgress(100);
			holder.rbDownload.setText("已下载");
			break;

		default:
			// Not downloaded: the row is set back as inflated (the old row's listener ignores the unchecking).
			holder.rbDownload.setChecked(false);
			holder.rbDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.rbDownload.setText("下载");
			holder.rbDownload.setClickable(true);
			holder.tvDowning.setText("");
			holder.pbDownloaded.setProgress(0);
			break;
		}
	
		holder.tvMusicName.setText(musicList.get(position).getMusicName());


		// Expansion lives in the model, so a recycled row shows the panel only for the song that
		// owns it.
		holder.cbZhankai.setChecked(musicList.get(position).getZhangKai());
		if(musicList.get(position).getZhangKai()){
			holder.ll.setVisibility(View.VISIBLE);
		}else{
			holder.ll.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so they capture this row's position and holder.
		holder.cbZhankai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs. Checking goes through
				// setZhangkai, which collapses every other row and refreshes. Unchecking only
				// updates this row's model and panel.
				if(holder.cbZhankai.isChecked()){
					setZhangkai(position);
				}else{
					musicList.get(position).setZhangKai(false);
					holder.ll.setVisibility(View.GONE);
				}			
				
			}
		});
		holder.rbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a check starts a download; unchecking does nothing here.
				if(isChecked){
					musicList.get(position).setDownloadTppe(2);
					//开始下载
					progressBar=holder.pbDownloaded;
					resultView=holder.tvDowning;
					String musicUrl = musicList.get(position).getUrl();
					// The local target path is derived from the song name.
					String xiazaiUrl = YuYinCache.putMusicFile(musicList.get(position).getMusicName());
					goDomnload(musicUrl,xiazaiUrl,position);
					holder.rbDownload.setText("正在下载");
					holder.rbDownload.setClickable(false);
					musicList.get(position).setDownloadTppe(2);
				}
			}
		});
		
		// Two or more devices open a chooser, one device pushes straight away, and none shows a
		// toast.
		if(babyDataList.size()>1){
     //如果多个设备，弹Dialog
			holder.rbTuisong.setOnClickListener(new View.OnClickListener() {// 推送	
				@Override
				public void onClick(View v) {
					TuisongDialog(position);					
				}
			});
      }else if(babyDataList.size()==1){
    //  如果是1个设备，直接推送
    	  holder.rbTuisong.setOnClickListener(new myTuisong(position,0));
      }else{
      //没有设备
    	  holder.rbTuisong.setOnClickListener(new View.OnClickListener() {// 推送	
  			@Override
  			public void onClick(View v) {
  				ToastUtil.show(context, "你还没有绑定设备");					
  			}
  		});
      }
		switch (type) {
		// Favourites and downloaded lists hide the expand toggle; getData adds no rows for these
		// types.
		case TYPE_SC:
			//收藏
			holder.cbZhankai.setVisibility(View.GONE);
			break;
		case TYPE_XZ:
			//已下载
			holder.cbZhankai.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		
		return convertView;
	}	

	public void getData(){
		switch (type) {
		case TYPE_SC:
			//收藏
			break;
		case TYPE_XZ:
			//已下载
			break;
		default:
			//列表
			String getListPath = UrlUtils.getMusiclist(""+type,index, MainActivity.toKen);
			HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.GET, getListPath, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						getJsData(arg0.result);						
					}
					
					@Override
					public void onFailure(HttpException ari1, String arg1) {
							
					}
				});
			break;
		}
	}
/**
 * 下载
 * @param musicUrl
 * @param to
 * @param Cunt
 */
void goDomnload(String musicUrl,final String to,final int Cunt){
					// Spaces and square brackets are percent-encoded and other characters pass
					// unchanged, e.g. "a b[1].mp3" becomes "a%20b%5B1%5D.mp3".
					String URL = musicUrl;
					if(URL.contains(" ")){
						URL = URL.replace(" ", "%20");
					}
					if(URL.contains("[")){
						URL = URL.replace("[", "%5B");
					}
					if(URL.contains("]")){
						URL = URL.replace("]", "%5D");
					}
					RequestCallBack<File> rb = new RequestCallBack<File>() {
		 
		 
		 // this download's row, as checked when it started
		 ProgressBar pb=progressBar;
		 TextView tv=resultView;
		 @Override
		 public void onFailure(HttpException arg0, String arg1) {
			// back to not downloaded, so the row can start it again
			musicList.get(Cunt).setDownloadTppe(1);
			notifyDataSetChanged();
			ToastUtil.show(context, "下载失败");
		 }
		 @Override
		 public void onSuccess(ResponseInfo<File> arg0) {
		//一个音乐下载完成						
			musicList.get(Cunt).setDownloadTppe(3);
			//记录到数据库
			MusicDownloadData ab = new MusicDownloadData();
			ab.setName(musicList.get(Cunt).getMusicName());
			ab.setPath(to);
			ab.setType(type);
			dbmanager.addDownloadMusic(ab);
		}
		 @Override
		 public void onLoading(long total,long current,boolean isUploading) {
		 	// Gives a percent, e.g. 512 of 2048 bytes is 0.25, so 25; shown in the row at once, as
		 	// onLoading runs on the UI thread.
		 	double fraction =(double)current/total;
		 	int percent = (int) (fraction*100);
			pb.setProgress(percent);
			tv.setText(percent + "%");
		 }
		 @Override
		 public void onCancelled() {
		 	super.onCancelled();
		 }
		 };
	HttpUtils http = new HttpUtils();
	// The file is written to the path from YuYinCache, and progress and results arrive through rb.
	http.download(URL, to, true, true, rb);
}

/**
 * Scans every stored download for an exact name match, reading the whole table again on each call.
 * getJsData calls it once per song, so one page of 20 songs means 20 reads.
 */
public boolean getDownLoadtype(String name){
	boolean downloaded=false;
	List<MusicDownloadData> MusitData=dbmanager.queryDownLoadMusi();
	if(MusitData.size()>0){
		for(int i=0;i<MusitData.size();i++){
			if(MusitData.get(i).getName().equals(name)){
				downloaded= true;
				break;
			}
		}
	}
	return downloaded;
}
/***
 * 收藏
 * @param id
 * @param Cunt
 */
void addShoucan(String id,final int Cunt){
	// Server code "100" stores the returned cid and marks the song; "102" means it is already a
	// favourite; any other code is a failure. The list refreshes in each case, but not when the
	// JSON does not parse.
	String path=UrlUtils.AddMusicToShoucan(id);
	HttpUtils http=new HttpUtils();
	http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> pr1) {
			try {
				JSONObject js=new JSONObject(pr1.result);
				final String code=js.optString("code");
				if(code.equals("100")){
					musicList.get(Cunt).setCid(js.optString("cid"));
				    musicList.get(Cunt).setShouCan(true);
		            ToastUtil.show(context, "收藏成功");
		            
				}else if(code.equals("102")){
					ToastUtil.show(context, "该曲目已经收藏");
				}else{
					ToastUtil.show(context, "收藏失败");
				}
				notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException pari1, String pr2) {
		}
	});
}
/**
 * 取消收藏
 * @param Cid
 * @param Cunt
 */
void removeShoucan(String Cid,final int Cunt){
	//取消收藏
	String path=UrlUtils.RemoveMusicToShoucan(Cid);
	HttpUtils http=new HttpUtils();
	http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException pari1, String pr2) {
			
		}

		@Override
		public void onSuccess(ResponseInfo<String> pr1) {
			JSONObject js;
			try {
				js = new JSONObject(pr1.result);
			final String code=js.optString("code");
			// Only "100" clears the favourite flag. The refresh sits outside the try, so it also
			// runs after a parse error.
			if(code.equals("100")){
				ToastUtil.show(context, "取消收藏成功");
				musicList.get(Cunt).setShouCan(false);
			}else{
				ToastUtil.show(context, "取消收藏失败");
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			notifyDataSetChanged();		
		}
		
	});	

}

/**
 * 展开
 * @param position
 */
	public void setZhangkai(int position){
		for(int i=0;i<musicList.size();i++){
			musicList.get(i).setZhangKai(false);
		}
		musicList.get(position).setZhangKai(true);
		notifyDataSetChanged();

	}
	/**
	 * 获取数据
	 * @param js
	 */
	void getJsData(final String js){
		try {
			
			// Expects an array of objects with name, uri, id, collection and cid. optString gives
			// "" for a missing field. Through optString, "collection" reads as "true" for both a
			// JSON true and the string "true". Rows are appended, never replaced, so pages
			// accumulate.
			JSONArray jsMusic = new JSONArray(js);
			for(int i=0;i<jsMusic.length();i++){
				LibraryListviewData musicData =new LibraryListviewData();
				JSONObject jsMusicNames = jsMusic.optJSONObject(i);
				String musicName = jsMusicNames.optString("name");
				String musicurl = jsMusicNames.optString("uri");
				String musicid = jsMusicNames.optString("id");
				musicData.setMusicName(musicName);
				musicData.setUrl(musicurl);
				musicData.setId(musicid);
				musicData.setType(1);
				// A song counts as downloaded only when a stored record has the same name;
				// otherwise its download state keeps the bean's initial value.
				if(getDownLoadtype(musicName)){
					musicData.setDownloadTppe(3);
				}
				
				musicData.setZhangKai(false);//是否展开
				if(jsMusicNames.optString("collection").equals("true")){
					musicData.setShouCan(true);
					String cid=jsMusicNames.optString("cid");
					musicData.setCid(cid);
				}else{
					musicData.setShouCan(false);
				}
				musicList.add(musicData);
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getDatatoo(){
		// Moves to the next page; its rows are appended after the current ones once the response
		// arrives.
		index++;
		getData();
	}
	
	@SuppressLint("CutPasteId")
	public void TuisongDialog(int cunt) {
	            View switchView = View.inflate(context, R.layout.dialog_device_head, null);

				// The dialog layout has three slots; the third is hidden for fewer than three
				// devices, and more than three fill the three slots with the first three.
				if(babyDataList.size()<3){
				switchView.findViewById(R.id.ll_3).setVisibility(View.GONE);
				}

				LinearLayout llBaby1= (LinearLayout) switchView.findViewById(R.id.ll_1);
				LinearLayout llBaby2= (LinearLayout) switchView.findViewById(R.id.ll_2);
				LinearLayout llBaby3= (LinearLayout) switchView.findViewById(R.id.ll_3);
				// Each slot pushes this song to the device at the same index in babyDataList.
				llBaby1.setOnClickListener(new myTuisong(cunt, 0));
				llBaby2.setOnClickListener(new myTuisong(cunt, 1));
				llBaby3.setOnClickListener(new myTuisong(cunt, 2));

		        // Head images load from each device's group-head value, and names come from
		        // getGroupNames.
		        BitmapUtils bitmap =new BitmapUtils(context);
				switch (babyDataList.size()) {
				case 2:					
				ImageView ivHead1= (ImageView) switchView.findViewById(R.id.iv_playing1);
				ImageView ivHead2= (ImageView) switchView.findViewById(R.id.iv_playing2);
				bitmap.display(ivHead1,babyDataList.get(0).getGroupHead());
				bitmap.display(ivHead2,babyDataList.get(1).getGroupHead());
				
				TextView babyName1= (TextView) switchView.findViewById(R.id.tv_babyname1);
				TextView babyName2= (TextView) switchView.findViewById(R.id.tv_babyname2);
				babyName1.setText(babyDataList.get(0).getGroupNames());
				babyName2.setText(babyDataList.get(1).getGroupNames());
					break;
				case 3:
				default:
					// more than three devices: the first three, as the dialog has three rows
					ImageView ivHead3= (ImageView) switchView.findViewById(R.id.iv_playing1);
					ImageView ivHead4= (ImageView) switchView.findViewById(R.id.iv_playing2);
					ImageView ivHead5= (ImageView) switchView.findViewById(R.id.iv_playing3);
					bitmap.display(ivHead3,babyDataList.get(0).getGroupHead());
					bitmap.display(ivHead4,babyDataList.get(1).getGroupHead());
					bitmap.display(ivHead5,babyDataList.get(2).getGroupHead());
				
					TextView babyName3= (TextView) switchView.findViewById(R.id.tv_babyname1);
					TextView babyName4= (TextView) switchView.findViewById(R.id.tv_babyname2);
					TextView babyName5= (TextView) switchView.findViewById(R.id.tv_babyname3);
					babyName3.setText(babyDataList.get(0).getGroupNames());
					babyName4.setText(babyDataList.get(1).getGroupNames());
					babyName5.setText(babyDataList.get(2).getGroupNames());
					break;
				}
				
				
				    DialogUtils dialogUtils=null;
					switch (babyDataList.size()) {
					case 2:
						dialogUtils = new DialogUtils(context, switchView, 0.35, 0.2);
						break;
					case 3:
					default:
						dialogUtils = new DialogUtils(context, switchView, 0.35, 0.3);
						break;
					}
		
					// Called only with two or more devices, so dialogUtils is set.
					if(babyDataList.size()>1){
				// Kept in the field so myTuisong can dismiss the dialog once a device is picked.
				switchDialog = dialogUtils.showDialog(true, Gravity.TOP|Gravity.LEFT, 20, 55);
				switchDialog.show();	
				}
	}
	
	/**
	 * Pushes song cunt to device deviceCunt. It dismisses the chooser first if it is showing, then
	 * sends the device's mac and token with the song URL.
	 */
	class myTuisong implements View.OnClickListener {
		int cunt;
		int deviceCunt;

		public myTuisong(int cunts, int deviceCunt) {
			cunt = cunts;
			this.deviceCunt=deviceCunt;
		}

		@Override
		public void onClick(View v) {
			if (switchDialog != null && switchDialog.isShowing()) {
				switchDialog.dismiss();
			}

			String mac = babyDataList.get(deviceCunt).getMac();
			String toKen = babyDataList.get(deviceCunt).getToken();
			String musicUrl = musicList.get(cunt).getUrl();

			String tuiSongurl = UrlUtils.musictoDevice(mac, musicUrl, toKen);
			// Only spaces are encoded in the push URL.
			if(tuiSongurl.contains(" ")){
				tuiSongurl = tuiSongurl.replace(" ", "%20");
			}
			HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.GET, tuiSongurl, new RequestCallBack<String>() { 
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject js= new JSONObject(arg0.result);
							// getString throws when "code" is missing, and that is caught below.
							// Only codes 100 and 102 give a toast; any other code or a network
							// failure shows nothing.
							String code=js.getString("code");
							if(code.equals("100")){
								ToastUtil.show(context, "推送到设备成功!");
							}else if(code.equals("102")){
								ToastUtil.show(context, "当前设备不在线!");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			

		}

	}
}
