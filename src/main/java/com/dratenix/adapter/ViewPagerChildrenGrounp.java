/*
 * A pager adapter that builds one page per entry in tagNameList, and each page is a ListView
 * backed by its own ChildrenGrounpListViewAtapter, created from the tag name, id and request
 * object. Tapping a row starts XimalayaMusicActivity with that row's album id and album title as
 * extras. When scrolling stops and the last visible row is the adapter's last row, getMoreData is
 * called on that page's adapter. The listCunt field is shared by the scroll listeners of every
 * page, so it reflects whichever list reported a scroll most recently.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.yeno.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.dratenix.ui.XimalayaMusicActivity;

import java.util.List;

public class ViewPagerChildrenGrounp extends PagerAdapter {
	private Context context;
	private List<String> tagNameList;
	private Long mId;
	private CommonRequest mXimalaya;
	/**
	 * Written by the onScroll callback of every page's list, so it holds the first visible
	 * position plus the visible row count of the last list that scrolled.
	 */
	private int listCunt = 0;
	public ViewPagerChildrenGrounp(Context context,List<String> tagNameList,Long mId,CommonRequest mXimalaya){
		this.context = context;
		this.tagNameList = tagNameList;
		this.mId = mId;
		this.mXimalaya = mXimalaya;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new page view and a new list adapter are created on each call, and nothing is cached,
		// so a page rebuilt after destroyItem starts with a fresh adapter.
		View v = View.inflate(context, R.layout.listview_childgrounp, null);
		ListView dataListView = (ListView) v.findViewById(R.id.lv_children);
		getData(dataListView,mXimalaya,context,mId,tagNameList.get(position));
		container.addView(v);
		return v;
	}
	@Override
	public int getCount() {
		return tagNameList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so the pager's key object and the view are
		// matched by identity.
		return arg0 == arg1;
	}
	private void getData(
			final ListView v,
			CommonRequest mXimalaya,
			Context context,
			Long id,
			String tagName){
		 final ChildrenGrounpListViewAtapter atapter = new ChildrenGrounpListViewAtapter(context,mXimalaya,tagName,id);
		 v.setAdapter(atapter);
		 setPlayMusic(v,atapter);
	}
	private void setPlayMusic(
			final ListView v,
			final ChildrenGrounpListViewAtapter atapter){
		v.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Reads albumLists from the list's current adapter; the clicked row position
				// indexes that list directly.
				Long mId = ((ChildrenGrounpListViewAtapter)v.getAdapter()).albumLists.get(position).getId();
				Intent intent = new Intent(context, XimalayaMusicActivity.class);
				intent.putExtra("mId", mId);

				intent.putExtra("tagName", 
						((ChildrenGrounpListViewAtapter)v.getAdapter()).albumLists.get(position).getAlbumTitle());
				context.startActivity(intent);
			}
		});
		v.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// Example: with first visible row 15 and 5 rows visible, listCunt is 20; if
					// the adapter also holds 20 rows, the last row is on screen and more data is
					// requested once the list goes idle.
					if(getListCunt()==atapter.getCount()){
						atapter.getMoreData();
					}
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listCunt = firstVisibleItem + visibleItemCount;
			}
		});
	}
	private int getListCunt(){
		return listCunt;
	}
}
