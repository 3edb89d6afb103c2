/*
 * Shows a list of names with a letter header above each group and a check box on every row. The
 * header appears wherever a key's first character differs from the previous key's. Keys come from
 * the string array in display order. The map turns each key into the name that is shown. The
 * Boolean list supplies each row's check state by position. Rows recycle their views through a
 * ViewHolder kept in the view's tag.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yeno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendListAdapter extends BaseAdapter {
	/**
	 * Maps each key in stringArr to the name that is displayed; getItem and getView both look
	 * names up here.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Check state per position, only read here; it needs at least getCount() entries or getView
	 * fails on the last rows.
	 */
	private ArrayList<Boolean> mChecbox = new ArrayList<Boolean>();

	private LayoutInflater inflater;
	private String[] stringArr;

	public FriendListAdapter(Context ctx, String[] stringArr,
			View.OnClickListener onClickListener, Map<String, String> map,
			ArrayList<Boolean> mChecbox) {
		this.inflater = LayoutInflater.from(ctx);
		this.stringArr = stringArr;
		this.map = map;
		this.mChecbox = mChecbox;
	}

	@Override
	public int getCount() {

		return (stringArr == null ? 0 : stringArr.length);
	}

	@Override
	public Object getItem(int i) {

		// Returns the display name from the map, not the key itself.
		return (stringArr == null ? null : map.get(stringArr[i]));
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.listview_qunfriendlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivUserHead = (ImageView) convertView
					.findViewById(R.id.im_qunaddfriend_userhead);
			viewHolder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.tv_zimu);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_friendname);
			viewHolder.llZiMu = (LinearLayout) convertView
					.findViewById(R.id.ll_zimu);

			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_tolist);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 显示名字
		 */
		viewHolder.nameTextView.setText(map.get(stringArr[position]));

		// The space stands in for "no previous row", so position 0 always counts as a change; e.g.
		// keys "amy","ann","bob" give headers "A" at 0, none at 1, "B" at 2.
		char preChar = ' ';
		if ((position - 1 >= 0)) {
			preChar = stringArr[position - 1].charAt(0);
		}
		// Every key must be non-empty, as its first char is read here and for the next row.
		char currChar = stringArr[position].charAt(0);

		if (currChar != preChar) {
			if (isWord(currChar)) {
				if (position != 0) {
					viewHolder.llZiMu.setVisibility(View.VISIBLE);
				} else {
					viewHolder.llZiMu.setVisibility(View.GONE);
				}
				viewHolder.llZiMu.setVisibility(View.VISIBLE);
				viewHolder.firstCharHintTextView.setText(String
						.valueOf(currChar).toUpperCase());
			} else {
				// Non-letter keys share one "*" header shown at the first of them after a letter;
				// e.g. "bob","#x","1y" gives "*" above "#x" and none above "1y". A list that
				// starts with non-letters shows no header for them.
				if (isWord(preChar)) {
					viewHolder.llZiMu.setVisibility(View.VISIBLE);
					viewHolder.firstCharHintTextView.setText("*");
				} else {
					viewHolder.llZiMu.setVisibility(View.GONE);
				}
			}

		} else {
			viewHolder.llZiMu.setVisibility(View.GONE);
		}

		// The state is set on every bind so a recycled row never keeps the previous row's tick.
		viewHolder.cb.setChecked(mChecbox.get(position));

		return convertView;
	}

	public final class ViewHolder {
		public ImageView ivUserHead;
		public TextView firstCharHintTextView;
		public TextView nameTextView;
		public LinearLayout llZiMu;
		public CheckBox cb;
	}

	// 判断第一个字符是A-Z
	public boolean isWord(char str) {

		String wordStr = "^[A-Za-z]+$";
		Pattern pattern = Pattern.compile(wordStr);
		Matcher matcher = pattern.matcher(String.valueOf(str));
		return matcher.matches();

	}

}
