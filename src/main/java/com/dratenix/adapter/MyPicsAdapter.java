/*
 * Shows one album's pictures as thumbnails with optional check boxes, through a single shared
 * instance handed out by getPicAdapter. getData fetches the picture list into picList, then
 * getPics sizes picBitmap and filepath with one empty slot per picture. For each picture it either
 * decodes the cached file or downloads and decodes it into that slot, posting message 100 so the
 * handler refreshes the view. picBitmap and thisAdapter are static and shared; the null checks on
 * picBitmap skip work once it has been reset.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.PicsData;
import com.dratenix.ui.MypicsActivity2;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.LoadingDialog;
import com.dratenix.utils.UrlUtils;
import com.dratenix.utils.YuYinCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPicsAdapter extends BaseAdapter {
	
	private String id,picNmae;
	/**
	 * Shared instance returned by getPicAdapter; it persists across calls until setThisAdapter
	 * replaces it or sets it to null.
	 */
	private static MyPicsAdapter thisAdapter=null;
	private static List<Bitmap>picBitmap;
	private	ViewHodler viewhodler;
	private Context context;
	private int PicCunt;
	int Cunt;
	/**
	 * Created with the no-argument constructor, it uses the looper of the thread that builds the
	 * adapter. Worker-thread and download code ask for a refresh by posting what 100 instead of
	 * calling notifyDataSetChanged directly.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==100){
				notifyDataSetChanged();
			}
		};
	};
	public List<PicsData> picList=new ArrayList<PicsData>();
	/**
	 * Parallel to picList: slot i holds the local file path of picture i once it is available,
	 * otherwise null. The whole list is passed to MypicsActivity2 on a click.
	 */
	public ArrayList<String> filepath=new ArrayList<String>();

	
	/**
	 * Reachable only through getPicAdapter. The bitmap list is created only when none exists, so
	 * one set by setPicBitmap is kept.
	 */
	private MyPicsAdapter(String id,Context context,String picname){
		if(picBitmap==null){
			picBitmap=new ArrayList<Bitmap>();
		}
		this.id=id;
		this.picNmae=picname;
		this.context=context;
		getData();
	}
	
	public static void setPicBitmap(List<Bitmap>picBitmap1){
		picBitmap=picBitmap1;
	}
	
	public static void setThisAdapter(MyPicsAdapter thisadapter1){
		thisAdapter=thisadapter1;
	}
	
	public static List<Bitmap> getPicBitmap(){
		return picBitmap;
	}
	
	/**
	 * When an instance already exists it is returned as is and the arguments are ignored. A
	 * different album id takes effect only after setThisAdapter(null).
	 */
	public static MyPicsAdapter getPicAdapter(String id,Context context,String picname){
		if(thisAdapter==null){
			thisAdapter=new MyPicsAdapter(id, context,picname);			
		}
		return thisAdapter;
	}
	
	@Override
	public int getCount() {
		// The row count follows the bitmap list, which getPics fills in picList order; a row
		// stays blank until its image has loaded.
		return picBitmap!=null?picBitmap.size():0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(context, R.layout.imgsitem, null);
			viewhodler=new ViewHodler();
			viewhodler.ivPicview=(ImageView) convertView.findViewById(R.id.imageView1);
			viewhodler.cb=(CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(viewhodler);
		}else{
			viewhodler=(ViewHodler) convertView.getTag();
		}
		
		// Each bitmap is put at its picList index as its load or download finishes, so position
		// i matches picList entry i.
		if(picBitmap.size()>0&&position<picBitmap.size()){
			viewhodler.ivPicview.setImageBitmap(picBitmap.get(position));
		}
		if(position<picList.size()&&picList.get(position).getCb()){
			viewhodler.cb.setVisibility(View.VISIBLE);
			if(picList.get(position).getCb2()){
				viewhodler.cb.setChecked(true);
			}else{
				viewhodler.cb.setChecked(false);
			}
		}else{
			viewhodler.cb.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so the click always carries this row's current
		// position and CheckBox.
		viewhodler.ivPicview.setOnClickListener(new myViewOnclick(position,viewhodler.cb));
		return convertView;
	}
	
	class myViewOnclick implements View.OnClickListener{
		
		private int cunt;
		private CheckBox cb;
		
		public myViewOnclick(int postion,CheckBox cb){
			cunt=postion;
			this.cb=cb;
		}
		
		@Override
		public void onClick(View v) {
			// With the entry's getCb flag set, a click toggles its getCb2 flag and the box
			// together. Otherwise it opens MypicsActivity2 at this index with every path in
			// filepath.
			if(picList.get(cunt).getCb()){
				if(picList.get(cunt).getCb2()){
					picList.get(cunt).setCb2(false);
					cb.setChecked(false);
				}else{
					picList.get(cunt).setCb2(true);
					cb.setChecked(true);
				}
			}else{
				Intent intent = new Intent(context, MypicsActivity2.class);
				intent.putStringArrayListExtra("filepath", filepath);
				intent.putExtra("cunt", cunt);					
				context.startActivity(intent);
			}
		}	
	}
	
	
	void getData(){
		// Fetches only while picList is empty, so the reused shared instance does not append the
		// same pictures again.
		if(picList.size()<1){
			String url=UrlUtils.getPics(id);
			HttpUtils http=new HttpUtils();
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> resposeinfo) {
					try {
						JSONObject jsData=new JSONObject(resposeinfo.result);
						// Only a "code" of "100" is treated as success. "data" is read with
						// optString and parsed again as an array.
						if(jsData.optString("code").equals("100")){
							JSONArray picsData=new JSONArray(jsData.optString("data"));

							for(int i=0;i<picsData.length();i++){
								PicsData data=new PicsData();
								JSONObject datas=picsData.getJSONObject(i);
								data.setId(datas.optString("id"));
								data.setPicId(datas.optString("albumId"));
								data.setPicurl(datas.optString("pic"));
								data.setDate(datas.optString("createDate"));
								picList.add(data);
							}
							// not when the album was left meanwhile (its bitmaps reset to null)
							if(picBitmap!=null){
								getPics();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			});
		}	
	}
	
	void getPics(){
		
		new AsyncTask<Void, Void, Void>(){

			private String url;

			protected void onPreExecute() {
				// The dialog shown here is dismissed in onPostExecute, after which setDiaLogNull
				// is called.
				LoadingDialog.Finding(context).show();
				// one slot a picture, filled by index in picList order; the lists change size only
				// here on the UI thread, which reads them in getCount and getView
				if(picBitmap.size()>0){
					picBitmap.clear();
				}
				filepath.clear();
				// Example: with 3 pictures both lists become [null, null, null]. getCount then
				// reports 3, and set(i) in doInBackground or a download callback has a slot to
				// write into.
				picBitmap.addAll(Collections.nCopies(picList.size(), (Bitmap) null));
				filepath.addAll(Collections.nCopies(picList.size(), (String) null));
				notifyDataSetChanged();
			};
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// This runs once the loop ends, but downloads started in the loop may still be
				// pending. Their callbacks trigger their own refresh through the handler.
				LoadingDialog.Finding(context).dismiss();
				notifyDataSetChanged();
				LoadingDialog.setDiaLogNull();
			};
			@Override
			protected Void doInBackground(Void... params) {
				
				// Runs on a worker thread; it only sets the slots made in onPreExecute.
				for(int i=0;i<picList.size();i++){
					url=picList.get(i).getPicurl();
					// Kept in a field so each download callback created in this pass can copy the
					// index at creation time.
					PicCunt=i;
					File file=new File(YuYinCache.putPic(url));
					// download into the cache when missing, otherwise load the cached file
					if(!file.exists()){
						HttpUtils http=new HttpUtils();
						http.download(url, YuYinCache.putPic(url), new RequestCallBack<File>() {
							
							// Captures url, the index and this album's list now, because the shared
							// fields change on later loop passes or albums before this callback runs.
							String ur=url;
							int n=PicCunt;
							List<Bitmap> bitmaps=picBitmap;

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// Targets a 100 dp square converted to pixels and rounded: at
								// density 2.0, 100 * 2.0 + 0.5 = 200.5, truncated to 200 px.
								int headWidth = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f); // context为上下文对象
						        int headHeight = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
								Bitmap picMap=BitmapUtil.getSmallBitmap(YuYinCache.putPic(ur), headWidth, headHeight);
								// The check reads the current shared field, while the write goes
								// to the list captured when the download began. A download that
								// ends after the field is set to null stores no bitmap and posts
								// no refresh.
								if(picBitmap!=null){
									bitmaps.set(n, picMap);
									handler.sendEmptyMessage(100);
								}
								// The path is recorded whether or not the bitmap was stored.
								filepath.set(n, YuYinCache.putPic(ur));
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
							
							}
						});
					}else{
						int headWidth = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f); // context为上下文对象
				        int headHeight = (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
						Bitmap picMap=BitmapUtil.getSmallBitmap(file.getPath(), headWidth, headHeight);
						if(picBitmap!=null){
							// For a file already in the cache, slot i is filled directly in this
							// same loop pass.
							picBitmap.set(i, picMap);
							handler.sendEmptyMessage(100);
						}
						filepath.set(i, file.getPath());
					}
				}
				return null;
			}	
		}.execute();
	
	}
	class ViewHodler{
		ImageView ivPicview;
		CheckBox cb;
	}
	
	class MyOnChecked implements CompoundButton.OnCheckedChangeListener{
		
		int i;
		public MyOnChecked(int ii) {
			i=ii;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			picList.get(i).setCb2(isChecked);
		}		
	}
}
