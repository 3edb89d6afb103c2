/*
 * Binds a caller-owned list of friend entries to rows showing a head image, a name and a number,
 * reusing row views through a holder stored as the view tag. The list is kept by reference, so
 * callers change it and then refresh.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.lidroid.xutils.BitmapUtils;
import com.dratenix.databean.AddFriendListData;

import java.util.ArrayList;

/**
 * 添加好友时条目显示适配器
 *
 */
public class AddFriendListviewAdapter extends BaseAdapter {
	private ArrayList<AddFriendListData> dataList;
	private Context context;
	
	public AddFriendListviewAdapter(Context context,ArrayList<AddFriendListData> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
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
		ViewHolder vHolder;
		// On first use a row view is inflated and its child views are cached in the holder; a
		// recycled view gives back its holder from the tag.
		if (convertView==null) {
			vHolder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.frienddata_listview, null);
			
			vHolder.userHead = (ImageView) convertView.findViewById(R.id.im_userhead);
			
			vHolder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			
			vHolder.userNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(vHolder);
		}else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.userName.setText(dataList.get(position).getUserName());
		
		vHolder.userNum.setText(dataList.get(position).getUserNum());
		
		// A new BitmapUtils is created for each bound row and loads the entry's head image value
		// into the image view.
		BitmapUtils bU = new BitmapUtils(context);
		
		bU.display(vHolder.userHead, dataList.get(position).getUserHead());
		return convertView;
	}
	/**
	 * Holds the three child views found once per inflated row.
	 */
	class ViewHolder{
		private ImageView userHead;
		private TextView userName;
		private TextView userNum;
	}

}
