/*
 * A list adapter showing each friend returned by DBManager.getFriendList when the adapter is
 * built, with a nickname and a checkbox per row. Each checkbox's state comes from the public
 * ckSelecte list, which runs in parallel with the friend list by index. The friend list is read
 * only in the constructor, so later database changes do not appear in this adapter.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.databean.FrinendsData;
import com.dratenix.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class WhoCanLookAdapter extends BaseAdapter {
	private Context context;
	private List<FrinendsData> frinds;
	/**
	 * Same size and order as frinds; entry i is the checked state drawn for row i.
	 */
	public List<Boolean> ckSelecte;
	DBManager manager;
	public WhoCanLookAdapter(Context context){
		this.context = context;
		manager = new DBManager(context);
		frinds = manager.getFriendList();
		ckSelecte = new ArrayList<Boolean>();
		// One false flag per friend, so every row starts unchecked and ckSelecte.get(position)
		// stays in range.
		for(int i=0;i<frinds.size();i++){
			ckSelecte.add(false);
		}
	}
	@Override
	public int getCount() {
		return frinds.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHodler{
		ImageView iv;
		TextView name;
		CheckBox cb;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler view = null;
		// Rows are inflated only when the list offers no recycled view; otherwise the holder
		// stored in the tag is reused.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.listview_whocanlook, null);
			view = new ViewHodler();
			view.iv = (ImageView) convertView.findViewById(R.id.im_whocanlook_userhead);
			view.name = (TextView) convertView.findViewById(R.id.tv_friendname);
			view.cb = (CheckBox) convertView.findViewById(R.id.cb_tolist);
			convertView.setTag(view);
		}else{
			view = (ViewHodler) convertView.getTag();
		}
		view.name.setText(frinds.get(position).getNickname());
		
		// The check state is set in both branches because a recycled row keeps whatever state it
		// last showed.
		if(ckSelecte.get(position)){
			view.cb.setChecked(true);
		}else{
			view.cb.setChecked(false);
		}
		return convertView;
	}

}
