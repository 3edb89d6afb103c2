/*
 * Shows place rows from three parallel lists indexed by position: title, address, and a selected
 * flag that shows or hides the check image. Position 0 uses a title-only layout, and every later
 * position uses a layout with both title and address. Two view types keep recycling from mixing
 * the two layouts.
 */
package com.dratenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yeno.R;

import java.util.List;

public class SelectedPlacesAdapter extends BaseAdapter{

	 private static final int TYPE_DANQIAN = 0;
	 private static final int TYPE_FUJIN = 1;
	 public List<String> title;
	 public List<String> address;
	 /**
	  * Must hold a non-null Boolean for each title index; a null entry throws when it is unboxed
	  * in getView.
	  */
	 public List<Boolean> selected;
	 private Context context;
	 

	public SelectedPlacesAdapter(List<String> title,List<String> address,List<Boolean> selected,Context context){
		this.title=title;
		this.address=address;
		this.selected=selected;
		this.context=context;
	}
	@Override
	public int getCount() {
		// title sets the row count, so address and selected need at least as many entries; the
		// address at index 0 is never read.
		return title.size();
	}

	@Override
	public int getViewTypeCount() {
		// With two types, the list recycles each layout only into rows of its own type, so the
		// holder cast and the use of tvAddress stay valid.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		 
		 if (position == 0) {
	            return TYPE_DANQIAN;
	        }
	        return TYPE_FUJIN;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hView;
		if (convertView==null) {
			hView=new HodlerView();
			// Only the nearby layout has tvAddress; the first-row holder leaves it null, so tvAddress
			// must not be used for position 0.
			if (getItemViewType(position)==TYPE_FUJIN) {
				convertView=View.inflate(context, R.layout.listview_selecteplaceitem2, null);
				hView.tvTitle=(TextView) convertView.findViewById(R.id.tv_address_tille);
				hView.tvAddress=(TextView) convertView.findViewById(R.id.tv_address);
				hView.iv=(ImageView) convertView.findViewById(R.id.iv_selecte_place); 
			}else {
				convertView=View.inflate(context, R.layout.listview_selecteplaceitem, null);
				hView.tvTitle=(TextView) convertView.findViewById(R.id.tv_notshow);
				hView.iv=(ImageView) convertView.findViewById(R.id.iv_selecte_place);
			}
			
			convertView.setTag(hView);
		}else {
			hView=(HodlerView) convertView.getTag();
		}
		if (getItemViewType(position)==TYPE_FUJIN) {
			hView.tvTitle.setText(title.get(position));
			hView.tvAddress.setText(address.get(position));
			
		}else {
			hView.tvTitle.setText(title.get(position));
			
		}
		if (selected.get(position)) {
			hView.iv.setVisibility(View.VISIBLE);
		}else {
			hView.iv.setVisibility(View.GONE);
		}
 
		return convertView;
	}
	class HodlerView{
		TextView tvTitle,tvAddress;
		ImageView iv;
	}



}
