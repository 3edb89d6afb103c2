/*
 * Shows picked bitmaps in a grid followed by one add-button cell, capped at six cells in total.
 * Callers fill the public pics list and then refresh the view.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.yeno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像转图换适配器
 *
 */
public class AddBabyPIcAdapter extends BaseAdapter{
	private Context context;
	public List<Bitmap> pics;
	public AddBabyPIcAdapter(Context context) {
		this.context = context;
		pics = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {

		// Example: with 2 pictures the count is 3, the last cell being the add button; at 6 or
		// more pictures the count stays 6 and no add cell is shown.
		int picsLength = pics.size();
		if (picsLength<6) {
			
			
			return picsLength+1;
		}else
			return 6;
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
		View  view;
		// A fresh view is inflated on every call; convertView is never reused.
		view = View.inflate(context, R.layout.babynews_view, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_mypics);
			// 最后一格显示添加按钮
			if ((pics.size() < 1 && position == 0)
					|| (pics.size() > 0 && position == pics.size())) {
				iv.setImageResource(R.drawable.addbabypics);
				iv.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				iv.setImageBitmap(pics.get(position));
			}
			
		
		return view;
	}

}
