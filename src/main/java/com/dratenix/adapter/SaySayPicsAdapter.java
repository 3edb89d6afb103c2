/*
 * Shows a set of picture paths, one view per path, and passes each ImageView with its path to
 * GetNetBimap.getBimap. The item layout is chosen from how many paths there are. getCount reads
 * the list live, so the list must not be null.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.yeno.R;
import com.dratenix.utils.GetNetBimap;

import java.util.List;

public class SaySayPicsAdapter extends BaseAdapter{

	/**
	 * Public; its size sets both the row count and which of the four layouts a newly inflated view
	 * uses.
	 */
	public List<String> picsList;
	private Context context;
	public SaySayPicsAdapter(Context context,List<String> list){
		this.picsList=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		return picsList.size();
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
		// A new row is inflated with its picture; a recycled convertView (same layout, as the
		// count is the same) gets the picture of this position loaded into its one image.
		if (convertView==null) {
			// Example: with 2 paths every new view uses circle_pics_itme2 and its iv_2, while 4 or
			// more paths all use circle_pics_itme4.
			if (picsList.size()==1) {
				convertView=View.inflate(context, R.layout.circle_pics_itme1, null);
				ImageView iv=(ImageView) convertView.findViewById(R.id.iv_1);
				GetNetBimap getNet=new GetNetBimap(iv, picsList.get(position));
				getNet.getBimap();
			}else if (picsList.size()==2) {
				convertView=View.inflate(context, R.layout.circle_pics_itme2, null);
				ImageView iv=(ImageView) convertView.findViewById(R.id.iv_2);
				GetNetBimap getNet=new GetNetBimap(iv, picsList.get(position));
				getNet.getBimap();
			}else if (picsList.size()==3) {
				convertView=View.inflate(context, R.layout.circle_pics_itme3, null);
				ImageView iv=(ImageView) convertView.findViewById(R.id.iv_3);
				GetNetBimap getNet=new GetNetBimap(iv, picsList.get(position));
				getNet.getBimap();
			}else if (picsList.size()>3) {
				convertView=View.inflate(context, R.layout.circle_pics_itme4, null);
				ImageView iv=(ImageView) convertView.findViewById(R.id.iv_4);
				GetNetBimap getNet=new GetNetBimap(iv, picsList.get(position));
				getNet.getBimap();
			}
		} else {
			// Relies on the image being the first child of the layout root, because recycled views
			// carry no holder tag.
			ImageView iv=(ImageView) ((ViewGroup) convertView).getChildAt(0);
			new GetNetBimap(iv, picsList.get(position)).getBimap();
		}
		return convertView;
	}

}
