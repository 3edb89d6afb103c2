package com.dratenix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.dratenix.adapter.ViewPagerHomePage;
import com.dratenix.ui.ChildrenGrounpActivity;
import com.dratenix.ui.ParentingActivity;
import com.dratenix.ui.SetNetActivity;
import com.dratenix.ui.YenoActivity;
import com.dratenix.utils.SetTitle;

import java.util.List;

/**
 * 首页fragment
 * 
 */

@SuppressLint("NewApi")
public class HomePageFragment extends Fragment implements View.OnClickListener {
	
	private ViewPager viewP;
	private ImageView ivDongtai;
	private ImageView ivXiangce;
	private ImageView ivNews;

	private ImageView ivYuer;
	private ImageView ivTuiJ;
	private ImageView ivOpenOrClose;
	private TextView tvMessageCunt;
	
	private Animation an;
	private Animation an1;
	
	GotyeAPI api = GotyeAPI.getInstance();
	private ViewPagerHomePage myPagerAdapter;// viewpager适配器
	private RadioGroup rgSelected;
	private ImageView ivMoon;
	private int animType = 0;
	private volatile Thread banner; // the banner's scroll thread, null once the view is destroyed
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SetTitle.Set(getActivity());
		View PagerView = inflater.inflate(R.layout.news_fragment, container,
				false);
		viewP = (ViewPager) PagerView.findViewById(R.id.vp_mypics);
		ivDongtai = (ImageView) PagerView.findViewById(R.id.iv_dongttai);
		ivXiangce = (ImageView) PagerView.findViewById(R.id.iv_xiangce);
		ivNews = (ImageView) PagerView.findViewById(R.id.iv_news);

		ivYuer = (ImageView) PagerView.findViewById(R.id.iv_yuer);
		ivTuiJ = (ImageView) PagerView.findViewById(R.id.iv_tuijian);
		tvMessageCunt = (TextView) PagerView.findViewById(R.id.tv_messagecunt);
		ivOpenOrClose = (ImageView) PagerView.findViewById(R.id.iv_openorclose);
		ivMoon = (ImageView) PagerView.findViewById(R.id.iv_moon);

		ivOpenOrClose.setOnClickListener(this);
		ivDongtai.setOnClickListener(this);
		ivXiangce.setOnClickListener(this);
		ivNews.setOnClickListener(this);

		ivYuer.setOnClickListener(this);
		ivTuiJ.setOnClickListener(this);
		// 左右滑动的图片适配器
		myPagerAdapter = new ViewPagerHomePage(
				getActivity());
		rgSelected = (RadioGroup) PagerView.findViewById(R.id.rg_selected);
		viewP.setAdapter(myPagerAdapter);
		viewP.setCurrentItem(1000);
		init();
		return PagerView;
	}

	private void init() {
		// 绑定视图监听器
		
		//设置moon动画
		setMoonAnima();
		
		viewP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 同步选中对应的指示点
				int cunt = arg0 % 4;
				((RadioButton) rgSelected.getChildAt(cunt)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 自动滚动广告. It runs until onDestroyView; a view created again starts its own.
		banner = new Thread(new Runnable() {

			@Override
			public void run() {
				while (banner == Thread.currentThread()) {
					// a real wait: Robolectric's SystemClock.sleep only moves its clock, so the loop would flood the main thread
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					handler.sendEmptyMessage(100);
				}
			}
		});
		banner.start();
		setMessageCunt();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_openorclose:// 打开左边的menu
			if (YenoActivity.mMenu.isOpen) {
				YenoActivity.mMenu.closeMenu();
			} else {
				YenoActivity.mMenu.openMenu();
			}
			break;

		case R.id.iv_dongttai:// 打开动态
			((RadioButton) YenoActivity.rgMenu.getChildAt(3))
					.setChecked(true);
			break;

		case R.id.iv_xiangce:// 打开网络设置
			Intent intent = new Intent(getActivity(),SetNetActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_news:// 打开消息
			((RadioButton) YenoActivity.rgMenu.getChildAt(1)).setChecked(true);
			break;

		case R.id.iv_yuer:// 打开育儿百科
			Intent intent1 = new Intent(getActivity(),ParentingActivity.class);
			startActivity(intent1);
			break;

		case R.id.iv_tuijian:// 打开群聊
			startActivity(new Intent(getActivity(), ChildrenGrounpActivity.class));
			break;
		}
	}

	@Override
	public void onDestroyView() {
		banner = null;// 停止自动滚动
		super.onDestroyView();
	}

	// ViewPager自动滚动
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				viewP.setCurrentItem(viewP.getCurrentItem() + 1);
				break;
			}
		}
	};

	/**
	 * 设置未读消息个数
	 */
	void setMessageCunt() {
		List<GotyeChatTarget> messageList = api.getSessionList();
		int cunt = 0;
		if (messageList!=null) {
			for (int i = 0; i < messageList.size(); i++) {
				int unreadCount = api.getUnreadMessageCount(messageList.get(i));
				cunt = cunt + unreadCount;
			}
		}
		if (cunt > 0) {
			tvMessageCunt.setVisibility(View.VISIBLE);
			tvMessageCunt.setText(cunt + "");
		}
	}
	
	/**
	 * 设置moon动画
	 */
	void setMoonAnima(){
		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.anim);//加载动画资源文件 
		 shake.reset();
		 shake.setFillAfter(true);
		 ivMoon.startAnimation(shake); 

	}
	
}
