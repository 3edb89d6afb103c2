/*
 * A pager of three fixed welcome images, each an ImageView built once in the constructor. The page
 * count equals the drawable array length, and positions index the image list directly.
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

public class ViewPagerWelcome extends PagerAdapter {
	Context context;
	int []viewPath;
	public List<ImageView> ImageList;
	public ViewPagerWelcome(Context context){
		this.context = context;
		viewPath = new int [] {R.drawable.welcome1,R.drawable.wilcome2,R.drawable.welcome3};
		ImageList = new ArrayList<ImageView>();
	
		
		for(int i=0;i<viewPath.length;i++){
			ImageView view = new ImageView(context);
			view.setBackgroundResource(viewPath[i]);
			ImageList.add(view);
		}
		
		
		
	}

	@Override
	public int getCount() {
		return viewPath.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the list's view at this position rather than the passed object; the two are the
		// same because instantiateItem returns that list entry.
		container.removeView(ImageList.get(position));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(ImageList.get(position));
		return ImageList.get(position);
	}

}
