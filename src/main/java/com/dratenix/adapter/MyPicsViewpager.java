/*
 * Pages through a list of local image paths. Each page is inflated in instantiateItem and added to
 * the pager empty. An AsyncTask then fills it: it looks up the shared ImageCache by path, and on a
 * miss decodes the file scaled to the given width and height and stores it there. A loading dialog
 * is shown while each page's image is prepared.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yeno.R;
import com.dratenix.utils.BitmapUtil;
import com.dratenix.utils.ImageCache;
import com.dratenix.utils.LoadingDialog;

import java.util.List;

public class MyPicsViewpager extends PagerAdapter {
	
	public List<String> viewList;
	private Context context;
	private ImageCache caChe;
	int width,height;
	
	public MyPicsViewpager(List<String>viewlist,Context context,int w,int h){
		this.viewList=viewlist;
		this.context=context;
		this.width=w;
		this.height=h;
		caChe=ImageCache.getInstance();
	}
	
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return arg0==arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v=View.inflate(context, R.layout.mypics_view, null);
		// The image is set later in onPostExecute, so the page is added without it and filled once
		// decoding finishes.
		getView(position, v);
		container.addView(v);
		return v;
	}
	
	void getView(final int position,final View v){
		new AsyncTask<Void, Void, Void>(){
			
			Bitmap bm;
			
			@Override
			protected void onPreExecute() {
				LoadingDialog.Finding(context).show();
			}
			
			@Override
			protected void onPostExecute(Void result) {
				ImageView iv=(ImageView)v.findViewById(R.id.iv_mypics);
				iv.setImageBitmap(bm);
				LoadingDialog.Finding(context).dismiss();
				LoadingDialog.setDiaLogNull();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// The file path is the cache key, so pages showing the same path share one decoded
				// bitmap.
				bm=caChe.get(viewList.get(position));
				if(bm==null){
					bm=BitmapUtil.getSmallBitmap(viewList.get(position), width, height);
					caChe.put(viewList.get(position), bm);
				}	
				return null;
			}
			
		}.execute();
	}
}
