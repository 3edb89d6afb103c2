/*
 * Lists a fixed set of relative names. Each row shows a name and a selection mark whose visibility
 * follows the matching flag in the public selectdeId array; callers flip flags and refresh.
 */
package com.dratenix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;

/**
 * 亲人名字列表适配器
 */
public class AndbabyListAdapter extends BaseAdapter {
	/**
	 * The order here fixes each name's position, which is also its index into selectdeId.
	 */
	public String[] andBaby = new String[] {
			"爸爸", "妈妈", "爷爷", "奶奶",
			"外公", "外婆", "哥哥", "叔叔","姑姑",
			"舅舅", "舅妈", "阿姨", "婶婶","姐姐"
			};
			public boolean[] selectdeId; 
			Context context;
			public AndbabyListAdapter(Context context) {
				this.context = context;
				// One flag per name, so getView can index it with the same position as andBaby.
				selectdeId = new boolean[andBaby.length];
				// Every flag starts false, so no name is marked at first.
				for (int i = 0; i < selectdeId.length; i++) {
					selectdeId[i] = false;
					}
			}
	@Override
	public int getCount() {
		return andBaby.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh and convertView is ignored, which is what the lint
		// suppression above covers.
		View view = View.inflate(context, R.layout.dialog_deletenews, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_okdelete);
		tv.setText(andBaby[position]);
		ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
		// A true flag shows the mark; otherwise GONE removes the mark from the layout.
		if (selectdeId[position]) {
			ivSelected.setVisibility(View.VISIBLE);
		}else
			ivSelected.setVisibility(View.GONE);
		return view;
}
}
