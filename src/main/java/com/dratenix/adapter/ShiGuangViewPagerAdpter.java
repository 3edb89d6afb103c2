/*
 * Pages through pictures from pathList, inflating a new page for each position and loading its
 * image through GetNetBimap. With isSG false, an empty list still yields one page that shows the
 * xq_black drawable. With isSG true, an empty list yields no pages, and a click on any page opens
 * its picture in a dialog.
 */
package com.dratenix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yeno.R;
import com.dratenix.utils.DialogUtils;
import com.dratenix.utils.GetNetBimap;

import java.util.List;

public class ShiGuangViewPagerAdpter extends PagerAdapter{

	private List<String> pathList;
	private Context context;
	private boolean isSG;
	
	public ShiGuangViewPagerAdpter(List<String> pathList,Context context,boolean isSg){
		this.isSG=isSg;
		this.pathList=pathList;
		this.context=context; 
		
	}
	@Override
	public int getCount() {
		if (!isSG) {
			if (pathList.size()>0) {
				return pathList.size();
			}else {
				return 1;
			}
		}
		return pathList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated page itself, so an identity check is enough to
		// match a page to its key.
		return arg0==arg1;
	}
 
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v=View.inflate(context, R.layout.copymypics_view, null);
		ImageView iv=(ImageView) v.findViewById(R.id.iv_mypics);
		// Example: with isSG false and no paths, the count is 1, so position 0 skips the path
		// branch and shows the placeholder.
		if (pathList.size()>0) {
			GetNetBimap getBimap=new GetNetBimap(iv, pathList.get(position));
			 getBimap.getBimap();
		}else if (!isSG) {
			iv.setImageResource(R.drawable.xq_black);
		}
		container.addView(v);
		if (isSG) {
			v.setOnClickListener(new MyOclick(pathList.get(position), context));
			
		}
		return v;
	}
	
	
	class MyOclick implements OnClickListener{
		
		private String url;
		private Context context;
		public MyOclick(String picUrl,Context context){
			this.context=context;
			this.url=picUrl;
		}
		@Override
		public void onClick(View v) {
			View view=View.inflate(context, R.layout.mypics_view, null);
			ImageView iv=(ImageView) view.findViewById(R.id.iv_mypics);
			GetNetBimap getBimap=new GetNetBimap(iv, url);
			getBimap.getBimap();
			DialogUtils dUtil=new DialogUtils(context, view, 1.0, 1.0);
			final Dialog dialog=dUtil.showDialog(true, Gravity.CENTER, 0, 0);
			dialog.show();
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		}
		
	}

}
