/*
 * Shows each saved search string as a clickable text row; tapping a row opens
 * XimalayaMusicActivity and passes that string as "MusicListName".
 */
package com.dratenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yeno.R;
import com.dratenix.ui.XimalayaMusicActivity;

import java.util.List;

/** 搜索的历史 */
public class FindHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read by position in both getView and the click listener, so changing the list without a
	 * redraw can open the wrong name.
	 */
	private List<String> strName;

	public FindHistoryAdapter(List<String> strList, Context context) {
		this.strName = strList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return strName.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// A new view is inflated on every call and the recycled one is ignored, so each row is
		// built fresh.
		View view=View.inflate(context,R.layout.findtextview,null);
		TextView tv=(TextView) view.findViewById(R.id.tv_findtext);
		tv.setText(strName.get(position));
		tv.setOnClickListener(new myOnclic(position));
		return view;
	}
	class myOnclic implements OnClickListener{
		private int postion;

		/**
		 * Stores the row position and reads the name only at click time, not at bind time.
		 */
		public myOnclic(int postion) {
			this.postion=postion;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,XimalayaMusicActivity.class);
			intent.putExtra("MusicListName",strName.get(postion));
			context.startActivity(intent);
		}
		
	}
}
