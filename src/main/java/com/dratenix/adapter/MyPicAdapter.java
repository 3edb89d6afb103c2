/*
 * Shows the user's photo albums as a list. The constructor starts a GET whose JSON "album" array
 * is parsed into PicData entries in picList. Each row is then filled from its entry in getView,
 * which also starts a network image load for the cover. Rows appear only after the response
 * arrives and the success callback calls notifyDataSetChanged.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratenix.databean.PicData;
import com.dratenix.utils.GetNetBimap;
import com.dratenix.utils.GetSp;
import com.dratenix.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPicAdapter extends BaseAdapter {
	
	Context context;
	public List<PicData> picDataList;
	GetSp sp;
	/**
	 * The list is empty when construction returns and fills only when the request succeeds.
	 */
	public MyPicAdapter(Context context){
		this.context=context;
		picDataList=new ArrayList<PicData>();
		sp=new GetSp(context);
		getPicData();
	}

	@Override
	public int getCount() {
		return picDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holders are created only for newly inflated rows; recycled rows reuse theirs from the view
	 * tag and are rebound to the new position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler view;
		if(convertView==null){
			view=new ViewHodler();
			convertView=View.inflate(context, R.layout.listview_mypicitem, null);
			view.iv=(ImageView) convertView.findViewById(R.id.iv_mypic);
			view.tvName=(TextView) convertView.findViewById(R.id.tv_picname);
			view.tvSay=(TextView) convertView.findViewById(R.id.tv_picsay);
			view.tvCount=(TextView) convertView.findViewById(R.id.tv_picnums);
			convertView.setTag(view);
		}else{
			view=(ViewHodler) convertView.getTag();
		}	
		new GetNetBimap(view.iv, picDataList.get(position).getUrl()).getBimap();
		view.tvName.setText(picDataList.get(position).getName());
		view.tvSay.setText(picDataList.get(position).getSay());
		view.tvCount.setText(picDataList.get(position).getCunt());
		return convertView;
	}
	
	/**
	 * Clearing first lets this run again as a refresh without duplicating entries. If that request
	 * fails, the list stays cleared and the adapter is not notified.
	 */
	public void getPicData(){
		if(picDataList.size()>0){
			picDataList.clear();
		}
		String url=UrlUtils.getPicData();
		HttpUtils http=new HttpUtils();
		// A cache expiry of zero stops HttpUtils from returning a cached GET response, so each
		// call reads the current album list.
		http.configDefaultHttpCacheExpiry(0L);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> resposeinfo) {
				try {
					// With no "album" array getJSONArray throws JSONException, caught below, and
					// the list stays empty.
					JSONArray jsArray=new JSONObject(resposeinfo.result).getJSONArray("album");
					for(int i=0;i<jsArray.length();i++){
						PicData picData=new PicData();
						JSONObject jsData=jsArray.optJSONObject(i);
						picData.setId(jsData.optString("albumId"));
						picData.setName(jsData.optString("name"));
						picData.setType(jsData.optString("tpye"));
						picData.setUrl(jsData.optString("surfacePic"));
						String say=jsData.optString("remark");
						// An empty or absent "remark" gives "" from optString, which is shown as
						// placeholder text so the row is never blank.
						if(say.length()<1){
							say="描述...";
						}
						picData.setSay(say);
						picData.setCunt(jsData.optString("count"));
						picDataList.add(picData);
					}
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodler{
		ImageView iv;
		TextView tvName,tvSay,tvCount;
	}
	
	String PicUrl;
	int PicCunt;
}
