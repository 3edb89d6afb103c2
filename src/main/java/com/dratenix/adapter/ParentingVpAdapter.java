package com.dratenix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿百科的页面: one page per article content in dataList (the very list the activity passes in).
 */
public class ParentingVpAdapter extends PagerAdapter {
	Context context;
	public List<String> dataList;
	private List<View> viewList = new ArrayList<View>();

	public ParentingVpAdapter(List<String> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	/**
	 * 根据dataList生成页面
	 */
	public void getViewData() {
		viewList.clear();
		for (String content : dataList) {
			ScrollView sv = new ScrollView(context);
			TextView tv = new TextView(context);
			tv.setText(Html.fromHtml(content));
			sv.addView(tv);
			viewList.add(sv);
		}
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}
}
