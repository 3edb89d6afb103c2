/*
 * Builds a children's audio browser on the Ximalaya open SDK. onCreate binds the views and takes
 * the shared CommonRequest from MyApp, then init asks for all categories. When they arrive, it
 * finds the one named "儿童" and hands its id, eight fixed tag names and the request object to
 * ViewPagerChildrenGrounp. Two listeners then keep the tab RadioGroup and the ViewPager in step by
 * child index, and the page listener also scrolls the tab strip so the chosen tab stays in view.
 */
package com.dratenix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.yeno.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.dratenix.adapter.ViewPagerChildrenGrounp;
import com.dratenix.utils.GetWindow;
import com.dratenix.utils.MyApp;
import com.dratenix.utils.SetTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenGrounpActivity extends Activity implements View.OnClickListener{
	private HorizontalScrollView palyType;
	private RadioGroup rgPlayTpye;
	private ViewPager vpType;
	private ImageView ivBack,mFind;
	private CommonRequest mXimalaya;
	private ImageView ivFind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle.Set(this);
		setContentView(R.layout.activity_children_palyground);
		ivBack = (ImageView) findViewById(R.id.iv_childrenback);
		mFind = (ImageView) findViewById(R.id.iv_findteach);
		palyType = (HorizontalScrollView) findViewById(R.id.hs__play_type);
		rgPlayTpye = (RadioGroup) findViewById(R.id.rg_play_type);
		vpType = (ViewPager) findViewById(R.id.vp_play_type);
		ivFind = (ImageView) findViewById(R.id.iv_findteach);
		ivFind.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		mFind.setOnClickListener(this);
		// Taken before init so the adapter built later in the category callback can be handed it;
		// the cast throws ClassCastException unless the application object is a MyApp.
		mXimalaya = ((MyApp) getApplication()).getmXimalaya();
		init();
	}

	private void init() {
		// An empty map, so the category query carries no extra parameters.
		final Map<String, String> mMusicList = new HashMap<String, String>();
		CommonRequest.getCategories(mMusicList, new IDataCallBack<CategoryList>() {
			/**
			 * 加载数据成功的回调
			 */
			@Override
			public void onSuccess(CategoryList categoryList) {
				List<Category> myDataList = categoryList.getCategories();
				// Stays 0 when no category has exactly that name, and the adapter is then built
				// with id 0.
				Long mId = 0l;
				for (int i = 0; i < myDataList.size(); i++) {
					if(myDataList.get(i).getCategoryName().equals("儿童")){
						mId = myDataList.get(i).getId();
						break;
					}
				}
				List<String> mTagNameList = new ArrayList<String>();
				mTagNameList.add("儿歌大全");
				mTagNameList.add("睡前故事");
				mTagNameList.add("胎教母婴");
				mTagNameList.add("童话故事");
				mTagNameList.add("儿童读物");
				mTagNameList.add("儿童英语");
				mTagNameList.add("儿童科普");
				mTagNameList.add("中小学教材");
				PagerAdapter mAdapter = new ViewPagerChildrenGrounp(ChildrenGrounpActivity.this, mTagNameList, mId, mXimalaya);
				vpType.setAdapter(mAdapter);
				// Tab i selects page i; a checked id that matches no child leaves the page
				// unchanged.
				rgPlayTpye.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						for (int i = 0; i < group.getChildCount(); i++) {
							if(group.getChildAt(i).getId() == checkedId){
								vpType.setCurrentItem(i);
								break;
							}
						}
					}
				});
				vpType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Casts the child at the page index, so the group needs a RadioButton for
						// every page. Checking it also fires the group listener above, which asks
						// for the page already shown.
						RadioButton mSelectedButton = (RadioButton) rgPlayTpye.getChildAt(position);
						mSelectedButton.setChecked(true);
						int[] xy = new int[2];
						mSelectedButton.getLocationInWindow(xy);
						int width = GetWindow.getScreenWidth(ChildrenGrounpActivity.this);
						// With a 1080-pixel screen, an x below 270 scrolls the strip so the tab
						// sits 270 pixels from its left edge (a tab with left 900 gives
						// scrollTo(630)). An x of 540 or more brings the tab's left edge to the
						// strip's start, and an x from 270 to 539 scrolls nothing.
						if(xy[0] < width / 4){
							palyType.scrollTo(mSelectedButton.getLeft() - width / 4, 0);
						}else if(xy[0] >= width / 2){
							palyType.scrollTo(mSelectedButton.getLeft(), 0);
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}

			/**
			 * 加载数据发生错误的回调
			 */
			@Override
			public void onError(int i, String s) {
				// Failures only print the SDK message, and the pager then never gets an adapter.
				System.out.println(s + "aaaa");
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_childrenback:
			finish();
			break;
		case R.id.iv_findteach:
			startActivity(new Intent(this, FindMusicActivity.class));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Asks for albums by category id and the second entry of nameList, so the list needs at least
	 * two names; a null id is sent as the text "null". Separately, it requests the tracks of a
	 * fixed album id and prints them.
	 */
	public void getChildrenDatas(Long id, List<String> nameList) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("category_id", "" + id);
		mMap.put("tag_name", nameList.get(1));
		CommonRequest.getAlbums(mMap, new IDataCallBack<AlbumList>() {

			@Override
			public void onSuccess(AlbumList arg0) {
				
			}

			@Override
			public void onError(int arg0, String arg1) {
				
			}
		});
		Map<String, String> mMap2 = new HashMap<String, String>();
		mMap2.put("album_id", "257813");
		CommonRequest.getTracks(mMap2, new IDataCallBack<TrackList>() {
			@Override
			public void onSuccess(TrackList trackList) {
				System.out.println(trackList.getTracks().toString());
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
		
	}

}
