/*
 * Binds one row per GetNewsData entry, reusing rows through a ViewHolder stored in each view's
 * tag. Each bind fills in the author, role label, time, address, text, and like and comment
 * counts, and starts a GetNetBimap load for the avatar. When the entry has pictures, the bind also
 * gives the ViewPager a new ShiGuangViewPagerAdpter. Entries with more than one picture also get a
 * row of indicator radio buttons, rebuilt by showRb and kept in step with the pager by
 * myOnPagerChange. The more-data icon opens CopyOfWhoPraiseMeActivity with the entry as the "data"
 * extra.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.databean.GetNewsData;
import com.dratenix.ui.CopyOfWhoPraiseMeActivity;
import com.dratenix.utils.GetNetBimap;

import java.util.List;

public class CopyOfCircleListviewAdapter extends BaseAdapter {
	private Context context;
	public List<GetNewsData> dataList;

	public CopyOfCircleListviewAdapter(List<GetNewsData> dataList,
			Context context) {
		this.dataList = dataList;
		this.context = context;

	}

	@Override
	public int getCount() {
		// One row per entry, with no header or placeholder; an empty list shows no rows.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data; rows read dataList by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listview_item_shiguang, null);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.ivUserHead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvBabyIs = (TextView) convertView
					.findViewById(R.id.tv_babaromama);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_whrer);
			viewHolder.vpPics = (ViewPager) convertView
					.findViewById(R.id.vp_mypics);
			viewHolder.rgSelecedPic = (RadioGroup) convertView
					.findViewById(R.id.rg_selected_pic);
			viewHolder.tvData = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewHolder.tvDianZan = (TextView) convertView
					.findViewById(R.id.tv_dianzancunt);
			viewHolder.tvPL = (TextView) convertView
					.findViewById(R.id.tv_plcunt);
			viewHolder.ivGoMoreData = (ImageView) convertView
					.findViewById(R.id.iv_gomoredata);
			viewHolder.ivFX = (ImageView) convertView
					.findViewById(R.id.iv_fenxiang);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 名称
		viewHolder.tvUserName.setText(dataList.get(position).getNickName());
		// 头像
		String userHead = dataList.get(position).getUserHead();
		// A new GetNetBimap on every bind targets this row's ImageView with this entry's avatar
		// URL.
		GetNetBimap get = new GetNetBimap(viewHolder.ivUserHead, userHead);
		get.getBimap();
		// 宝宝是什么角色
		String roleid = dataList.get(position).getRoleId();
		// Only roleId "1" and "2" set a label; any other value leaves the TextView unchanged.
		if (roleid.equals("1")) {
			viewHolder.tvBabyIs.setText("孩子爸比");
		} else if (roleid.equals("2")) {
			viewHolder.tvBabyIs.setText("孩子妈咪");
		}

		viewHolder.tvTime.setText(dataList.get(position).getCreateDate());
		// The listener captures the row position, so a recycled view opens the entry it currently
		// shows.
		viewHolder.ivGoMoreData.setOnClickListener(new myOnclick(position));
		// 位置
		viewHolder.tvAddress.setText(dataList.get(position).getAddress());
		// 数据
		viewHolder.tvData.setText(dataList.get(position).getContents());
		// 点赞
		if (dataList.get(position).getShowDianzan()) {
			viewHolder.tvDianZan.setText(dataList.get(position).getLikes());
			viewHolder.tvDianZan.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvDianZan.setVisibility(View.INVISIBLE);
		}
		// 评论
		if (dataList.get(position).getShowPingLun()) {
			viewHolder.tvPL.setVisibility(View.VISIBLE);
			viewHolder.tvPL.setText(dataList.get(position).getComments());
		} else {
			viewHolder.tvPL.setVisibility(View.INVISIBLE);
		}
		
		//照片
		if(dataList.get(position).getGvShow()){
			viewHolder.vpPics.setVisibility(View.VISIBLE);
			// A new pager adapter on every bind makes a recycled row show only this entry's
			// pictures.
			ShiGuangViewPagerAdpter vpAdapter = new ShiGuangViewPagerAdpter(dataList.get(position).getPic(), context, true);
			viewHolder.vpPics.setAdapter(vpAdapter);
			// The dots are rebuilt on each bind because the RadioGroup may still hold the dots of
			// a previous entry.
			if(dataList.get(position).getPic().size()>1){//大于一张图片就显示白点//显示radiobutton和监听事件
				viewHolder.rgSelecedPic.setVisibility(View.VISIBLE);
				showRb(viewHolder.rgSelecedPic, dataList.get(position).getPic().size(), context);
				viewHolder.vpPics.setOnPageChangeListener(new myOnPagerChange(viewHolder.rgSelecedPic));
			} else {
				viewHolder.rgSelecedPic.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.vpPics.setVisibility(View.GONE);
			viewHolder.rgSelecedPic.setVisibility(View.GONE);
			
		}
		
		
		return convertView;
	}

	class ViewHolder {
		TextView tvUserName, tvTime, tvAddress, tvData, tvBabyIs, tvDianZan,
				tvPL;
		ImageView ivUserHead, ivFX, ivGoMoreData;
		ViewPager vpPics;
		RadioGroup rgSelecedPic;
	}

	class myOnclick implements View.OnClickListener {
		private int position;

		public myOnclick(int postion) {
			this.position = postion;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CopyOfWhoPraiseMeActivity.class);
			// Passing the whole GetNewsData object as an extra compiles only because that class is
			// Serializable or Parcelable.
			intent.putExtra("data", dataList.get(position));
			context.startActivity(intent);

		}

	}

	
	void showRb(RadioGroup rg, int rbs,Context context) {
		// Clears dots from a previous bind, then adds one 15 by 15 pixel button per picture, with
		// 5 pixel side margins and a transparent default button image. With 3 pictures the group
		// ends with 3 dots and the first one checked. rbs must be at least 1, or getChildAt(0)
		// returns null.
		if (rg.getChildCount() > 0) {
			rg.removeAllViews();
		}
		for (int i = 0; i < rbs; i++) {
			RadioButton bu = new RadioButton(context);
			bu.setButtonDrawable(context.getResources().getDrawable(
					android.R.color.transparent));
			bu.setBackgroundResource(R.drawable.radiobutton_viewpselector);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(15, 15);
			params.leftMargin = 5;
			params.rightMargin = 5;
			bu.setLayoutParams(params);
			rg.addView(bu);
		}
		((RadioButton) rg.getChildAt(0)).setChecked(true);// 其中的第一个设置为选中状态
	}

	class myOnPagerChange implements ViewPager.OnPageChangeListener {
		private RadioGroup rg;

		public myOnPagerChange(RadioGroup rg) {
			this.rg = rg;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Checks the dot at the selected page index; the group holds one dot per page, so the
		 * indices match.
		 */
		@Override
		public void onPageSelected(int arg0) {
			((RadioButton) rg.getChildAt(arg0)).setChecked(true);// 其中的某一个设置为选中状态
		}
	}
}
