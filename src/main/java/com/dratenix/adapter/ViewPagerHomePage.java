/*
 * A looping image carousel over four drawables. getCount reports Integer.MAX_VALUE, and every
 * position is mapped modulo the list size onto one of four ImageViews built once in the
 * constructor.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yeno.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerHomePage extends PagerAdapter {
	Context context;
	int []viewPath;
	public List<ImageView> ImageList;
	public ViewPagerHomePage(Context context){
		this.context = context;
		viewPath = new int [] {R.drawable.viewpager1,R.drawable.viewpager2,
				R.drawable.viewpager3,R.drawable.viewpager4};
		ImageList = new ArrayList<ImageView>();
	
		
		for(int i=0;i<viewPath.length;i++){
			ImageView view = new ImageView(context);
			view.setBackgroundResource(viewPath[i]);
			ImageList.add(view);
		}
		
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Example: position 9 gives 9 % 4 = 1, the second image; positions 1, 5 and 9 all map to
		// the same ImageView instance.
		int cunt = position%ImageList.size();
		container.removeView(ImageList.get(cunt));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int cunt = position%ImageList.size();
		container.addView(ImageList.get(cunt));
		return ImageList.get(cunt);
	}
	
	

}
